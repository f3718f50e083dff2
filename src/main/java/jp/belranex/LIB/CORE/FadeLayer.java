package jp.belranex.LIB.CORE;

/**
 * One black fade layer of FadeOverlayView. Mode 1 fades to opaque and mode 4 to clear, over the
 * given milliseconds; a new layer rests in the end state of its mode.
 */
public class FadeLayer {
	private float alpha;
	private float fromAlpha;
	private float toAlpha;
	private long startTime = 0L;
	private int duration = 0;
	private ColorSource source = null;

	public FadeLayer(int mode) {
		this.alpha = targetOf(mode);
		this.fromAlpha = this.alpha;
		this.toAlpha = this.alpha;
	}

	private static float targetOf(int mode) {
		return (1 == mode) ? 1.0F : 0.0F;
	}

	/**
	 * Starts from the current alpha. Refused while an earlier fade with a duration is still
	 * running; the caller tries again on a later frame.
	 */
	public synchronized boolean start(int mode, ColorSource source, int duration) {
		long now = System.currentTimeMillis();
		if ((0 < this.duration) && (now - this.startTime < this.duration)) {
			return false;
		}
		this.fromAlpha = this.alpha;
		this.toAlpha = targetOf(mode);
		this.startTime = now;
		this.duration = duration;
		this.source = source;
		if (0 == duration) {
			this.alpha = this.toAlpha;
		}
		return true;
	}

	public synchronized void reset() {
		this.alpha = 0.0F;
		this.fromAlpha = 0.0F;
		this.toAlpha = 0.0F;
		this.duration = 0;
		this.source = null;
	}

	/**
	 * Moves the alpha on by the time passed. The fade's source is told once, on the update that
	 * finds it ended.
	 */
	public void update() {
		ColorSource done = null;
		synchronized (this) {
			float t = 1.0F;
			if (0 < this.duration) {
				t = (System.currentTimeMillis() - this.startTime) / (float) this.duration;
				if (1.0F < t) {
					t = 1.0F;
				}
			}
			this.alpha = this.fromAlpha + (this.toAlpha - this.fromAlpha) * t;
			if (1.0F <= t) {
				done = this.source;
				this.source = null;
			}
		}
		if (done != null) {
			done.onFadeComplete();
		}
	}

	public synchronized float getAlpha() {
		return this.alpha;
	}

	/**
	 * The fade colour, as 0xRRGGBB.
	 */
	public int getColor() {
		return 0x000000;
	}
}
