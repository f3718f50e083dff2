/*
 * Lays out a string as one sprite per character and reveals it like a typewriter. setText stores
 * new text and flags a rebuild. The next update, called each frame with the current time, builds
 * the sprites and requests a text texture for each distinct character not yet acquired. Each
 * update then advances the reveal point, fades characters in over a five-character tail, and
 * positions visible sprites. Lines wrap at newlines or at maxCharsPerLine and are offset from
 * originX by the style's alignment. clearGlyphs destroys the sprites and releases every acquired
 * texture key. All public methods synchronise on the instance.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import jp.belranex.input.SpriteRenderer;
import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.TextureManager;

public class TextLayout {
	protected int originX = 0;

	protected int originY = 0;

	protected int depth = 0;

	protected String text = null;

	protected char[] chars = null;

	protected long startTime = 0L;

	protected long startOffset = 0L;

	protected float secondsPerChar = 0.0F;

	private boolean needsRebuild = false;

	private boolean finished = false;

	private TextStyle style = null;

	private TextMetrics metrics = null;

	/**
	 * Each glyph texture is drawn centred. The style's alignment is applied to the line layout
	 * through align instead.
	 */
	private final Paint paint = new Paint();

	private SpriteRenderer host = null;

	private ArrayList glyphs = null;

	/**
	 * Texture keys acquired and not yet released. Only clearGlyphs empties it, so keys persist
	 * across setText calls and rebuilds.
	 */
	private HashSet addedKeys = null;

	private Paint.Align align;

	public TextLayout(SpriteRenderer host, int originX,
			int originY, int depth, float secondsPerChar,
			TextMetrics metrics, TextStyle style) {
		this.host = host;
		this.glyphs = new ArrayList();
		this.addedKeys = new HashSet();
		this.originX = originX;
		this.originY = originY;
		this.depth = depth;
		this.metrics = metrics;
		this.style = style;
		this.secondsPerChar = secondsPerChar;
		this.paint.setAntiAlias(true);
		this.paint.setColor(this.style.color);
		this.paint.setTypeface(this.style.typeface);
		this.align = this.style.align;
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.paint.setTextSize(this.style.textSize);
	}

	/**
	 * Destroys every sprite, then releases each acquired key once. needsRebuild is not set, so
	 * nothing is shown again until setText receives different text.
	 */
	public synchronized void clearGlyphs() {
		TextureManager textureManager = TextureManager.getInstance();
		int count = this.glyphs.size();
		for (int index = 0;; index++) {
			if (index >= count) {
				this.glyphs.clear();
				Iterator iterator = this.addedKeys.iterator();
				while (iterator.hasNext()) {
					textureManager.release((String) iterator.next());
				}
				break;
			}
			RegisteredSprite sprite = (RegisteredSprite) this.glyphs
					.get(index);
			if (sprite != null) {
				sprite.destroy();
			}
		}
		this.addedKeys.clear();
	}

	public synchronized void update(long now) {
		// The flag is cleared first, so the rebuild runs once per text change, and only when a
		// host exists.
		if ((this.needsRebuild) && (this.host != null) && (this.chars != null)) {
			this.needsRebuild = false;
			TextureManager textureManager = TextureManager.getInstance();
			int count = this.glyphs.size();
			for (int index = 0; index < count; index++) {
				RegisteredSprite sprite = (RegisteredSprite) this.glyphs
						.get(index);
				if (sprite != null) {
					sprite.destroy();
				}
			}
			this.glyphs.clear();
			int length = this.chars.length;
			// One sprite per char, including '\n'. Each starts at alpha 0.
			for (int index = 0; index < length; index++) {
				RegisteredSprite sprite = null;
				if (index < this.glyphs.size()) {
					sprite = (RegisteredSprite) this.glyphs.get(index);
				}
				if (sprite == null) {
					sprite = new RegisteredSprite(this.host, false);
					this.glyphs.add(sprite);
				}
				sprite.setAlpha(0);
				sprite.setDepth(this.depth);
				sprite.setVisible(true);
			}
			int glyphCount = this.glyphs.size();
			for (int index = 0; index < glyphCount; index++) {
				RegisteredSprite sprite = (RegisteredSprite) this.glyphs
						.get(index);
				if (index < this.chars.length) {
					String character = String.valueOf(this.chars[index]);
					// The key joins the paint's hash code and the character, for example
					// "12345__A" for hash 12345. A key already in addedKeys is not acquired again,
					// so repeated letters share one texture.
					String key = this.paint.hashCode() + "__" + character;
					if (!this.addedKeys.contains(key)) {
						this.addedKeys.add(key);
						textureManager.acquireText(key, character, this.paint);
					}
					sprite.setTexture(key);
				} else {
					sprite.setTexture("");
				}
			}
		}

		if (this.chars != null) {
			int length = this.chars.length;
			// number of characters revealed so far, plus the 5-character fade tail
			int revealed = length + 5;
			float rate = this.secondsPerChar;
			if (!this.finished) {
				// With rate 0 there is no typewriter effect: revealed stays at length + 5, and the
				// check below marks the text finished at once.
				if (0.0F != rate) {
					// The offset is fixed on the first timed update as startTime + now, so
					// startTime delays the reveal. With startTime 500, elapsed time stays negative
					// for 500 ms, revealed is negative and every alpha clamps to 0.
					if (0L == this.startOffset) {
						this.startOffset = (this.startTime + now);
					}
					// With rate 0.05, 1000 ms elapsed gives 20 characters.
					revealed = (int) ((now - this.startOffset) / 1000.0F / rate);
				}
				// Once the tail has passed the last character, finished skips the timing on later
				// frames, and revealed stays at length + 5.
				if (length + 5 <= revealed) {
					revealed = length + 5;
					this.finished = true;
				}
			}
			int fadeStart = revealed - 5;
			float width = measureWidth();
			// A width of 0 means some glyph texture has no size yet. Positioning then waits for a
			// later frame, and the sprites keep the alpha 0 set at rebuild.
			if (!(width <= 0.0F)) {
				float alignOffset = 0.0F;
				// CENTER shifts every line left by half the widest line's width, RIGHT by the
				// whole width, and LEFT not at all. All lines share the widest line's offset.
				if (this.align == Paint.Align.CENTER) {
					alignOffset = width / 2.0F;
				} else if (this.align == Paint.Align.RIGHT) {
					alignOffset = width;
				}
				float x = 0.0F - alignOffset;
				float y = 0.0F;
				int lineChars = 0;
				for (int index = 0;; index++) {
					if (index >= length + 5) {
						return;
					}
					RegisteredSprite sprite = null;
					if (index < this.glyphs.size()) {
						sprite = (RegisteredSprite) this.glyphs.get(index);
					}
					int alpha;
					if (sprite != null) {
						// This reduces to 255 * (revealed - index) / 5. With revealed 12, indices
						// up to 7 get 255, then 8 gets 204, 11 gets 51, and 12 onward get 0.
						alpha = (int) (255.0F * (5 - (index - fadeStart)) / 5.0F);
						if (alpha < 0) {
							alpha = 0;
						} else if (255 < alpha) {
							alpha = 255;
						}
						sprite.setAlpha(alpha);
						// Only characters that have started fading in are laid out, so x advances
						// just over revealed text.
						if ((index < length) && (alpha > 0)) {
							// A newline moves down by its own sprite's height times
							// lineHeightScale, returns x to the line start and hides its sprite.
							if (this.chars[index] == '\n') {
								lineChars = 0;
								y = sprite.getHeight()
										* this.metrics.lineHeightScale + y;
								x = -alignOffset;
								sprite.setVisible(false);
							} else {
								// These are the same wrapping rules measureWidth uses, so the
								// alignment offset matches the laid-out lines.
								if (this.metrics.maxCharsPerLine <= lineChars) {
									y += sprite.getHeight()
											* this.metrics.lineHeightScale;
									x = -alignOffset;
									lineChars = 0;
								}
								float drawX = this.originX + x;
								// y marks the line's centre, so each sprite is raised by half its
								// height.
								float drawY = this.originY + y
										- sprite.getHeight()
										/ 2.0F;
								sprite.setX((int) drawX).setY(
										(int) drawY);
								x = sprite.getWidth()
										* this.metrics.widthScale + x;
								lineChars += 1;
							}
						}
					}
				}
			}

		}
	}

	public synchronized void setText(String text, long startTime) {
		if ((this.text == null) || (!this.text.equals(text))) {
			this.text = text;
			this.chars = this.text.toCharArray();
			this.startTime = startTime;
			this.startOffset = 0L;
			this.needsRebuild = true;
			this.finished = false;
			int count = this.glyphs.size();
			for (int index = 0;; index++) {
				if (index >= count) {
					this.glyphs.clear();
					break;
				}
				RegisteredSprite sprite = (RegisteredSprite) this.glyphs
						.get(index);
				if (sprite != null) {
					sprite.destroy();
				}
			}
		}
	}

	/**
	 * Returns the widest line's width, summing sprite widths times widthScale and wrapping as
	 * update does. It returns 0 if any counted sprite has no size yet. Each sum is truncated to
	 * int: widths 10 and 10 at scale 0.95 give 9, then 18.
	 */
	public synchronized float measureWidth() {
		int result;

		if (this.glyphs != null) {
			int count = this.glyphs.size();
			int index = 0;
			int maxWidth = 0;
			int lineWidth = 0;
			int lineChars = 0;
			// Bounded by both lists, so glyphs that are not built yet are not read.
			while ((index < count) && (index < this.chars.length)) {
				if (this.chars[index] == '\n') {
					if (maxWidth < lineWidth) {
						maxWidth = lineWidth;
					}
					lineWidth = 0;
					lineChars = 0;
				} else {
					if (this.metrics.maxCharsPerLine <= lineChars) {
						if (maxWidth < lineWidth) {
							maxWidth = lineWidth;
						}
						lineWidth = 0;
						lineChars = 0;
					}

					RegisteredSprite sprite = (RegisteredSprite) this.glyphs
							.get(index);
					if (sprite != null) {
						int width = sprite.getWidth();
						int height = sprite.getHeight();
						// glyph textures not ready yet
						if ((width <= 0) || (height <= 0)) {
							return 0.0F;
						}
						lineWidth = (int) (lineWidth + width * this.metrics.widthScale);
						lineChars++;
					}
				}
				index++;
			}
			if (maxWidth < lineWidth) {
				maxWidth = lineWidth;
			}
			result = maxWidth;
		} else {
			result = 0;
		}
		return result;

	}
}
