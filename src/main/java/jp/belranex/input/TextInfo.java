/*
 * Holds a text string, its glyph text and the Paint for it; TextureInfo.recycle clears all three.
 */
package jp.belranex.input;

import android.graphics.Paint;

/**
 * 文字データ格納
 */
public class TextInfo
{
	public String text     = null;
	public String glyphText = null;
	public Paint  paint    = null;
}
