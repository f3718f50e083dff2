package jp.belranex.LIB.CORE;

/**
 * Line layout of a TextLayout: characters per line before a wrap, and the factors applied to each
 * glyph's width and to the line height.
 */
public class TextMetrics {
	public final int maxCharsPerLine;
	public final float widthScale;
	public final float lineHeightScale;

	public TextMetrics(int maxCharsPerLine, float widthScale, float lineHeightScale) {
		this.maxCharsPerLine = maxCharsPerLine;
		this.widthScale = widthScale;
		this.lineHeightScale = lineHeightScale;
	}
}
