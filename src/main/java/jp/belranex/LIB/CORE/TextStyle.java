package jp.belranex.LIB.CORE;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * How a TextLayout paints its glyphs and aligns its block.
 */
public class TextStyle {
	public final int color;
	public final float textSize;
	public final Typeface typeface;
	public final Paint.Align align;

	public TextStyle(int color, float textSize, Typeface typeface, Paint.Align align) {
		this.color = color;
		this.textSize = textSize;
		this.typeface = typeface;
		this.align = align;
	}
}
