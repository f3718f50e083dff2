/*
 * A full-screen, transparent layer whose image view is tinted by blending three fade layers: an
 * incoming one, an outgoing one and a pulse layer this view drives itself. Callers start fades
 * through the apply methods. Each updateColor call advances all three layers, sums their
 * alpha-weighted colours and their alphas, and posts a FadeRunnable to the main looper only when
 * the combined alpha (to thousandths) or colour changed. The alpha and color fields cache the last
 * recorded values, and setting them to -1 forces the next update to count as a change.
 */
package jp.belranex.LIB.CORE;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.input.TextureManager;

public class FadeOverlayView extends FrameLayout {
	ImageView imageView = null;

	public FadeOverlayView(Context context) {
		super(context);
		setBackgroundColor(Color.argb(0, 0, 0, 0));
		setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.imageView = new ImageView(context);
		this.imageView
				.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		this.imageView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		addView(this.imageView);

		this.inFadeLayer = new FadeLayer(4);
		this.outFadeLayer = new FadeLayer(1);
		this.pulseLayer = new FadeLayer(1);
		this.alpha = -1.0F;
		this.color = -1;
		this.dirty = true;
	}

	/**
	 * Last combined alpha recorded by updateColor, in 0..1. At -1 it becomes -1000 in thousandths,
	 * which no clamped value equals, so the next update always posts.
	 */
	float alpha = -1.0F;

	/**
	 * Last packed 0xRRGGBB recorded. The constructor sets -1, which no packed value equals.
	 */
	int color = 0;

	private FadeLayer inFadeLayer = null;

	private FadeLayer outFadeLayer = null;

	private FadeLayer pulseLayer = null;

	/**
	 * While set, every updateColor restarts the pulse layer in mode 1 with no duration. Once the
	 * texture manager reports idle, it instead starts the 2000-duration pulse once and clears the
	 * flag.
	 */
	private boolean dirty = false;

	public void resetInLayer() {
		if (this.inFadeLayer != null) {
			this.inFadeLayer.reset();
		}
	}

	public boolean applyInLayer(int mode, ColorSource source,
			int duration) {
		if (this.inFadeLayer != null) {
			return this.inFadeLayer.start(mode, source, duration);
		}
		return false;
	}

	/**
	 * Acts only when BaseActivity.isVsync() is true. It restarts the pulse immediately, forgets
	 * the cached values and sets dirty, so the longer pulse follows once textures are idle.
	 */
	public void startFadeOut() {
		if ((BaseActivity.isVsync()) && (this.pulseLayer != null)) {
			this.alpha = -1.0F;
			this.color = -1;
			this.pulseLayer.start(1, null, 0);
			this.dirty = true;
		}
	}

	public boolean applyOutLayer(int mode, ColorSource source,
			int duration) {
		if (this.outFadeLayer != null) {
			return this.outFadeLayer.start(mode, source, duration);
		}
		return false;
	}

	/**
	 * Forgets the cached values so the next updateColor posts even if nothing changed, and re-arms
	 * the pulse through dirty. Does nothing unless vsync is on.
	 */
	public void resetState() {
		if (BaseActivity.isVsync()) {
			this.alpha = -1.0F;
			this.color = -1;
			this.dirty = true;
		}
	}

	public void updateColor() {
		boolean changed = false;
		if (this.dirty) {
			if (TextureManager.getInstance().isIdle()) {
				this.dirty = false;
				this.pulseLayer.start(4, null, 2000);
			} else {
				this.pulseLayer.start(1, null, 0);
			}
		}
		float totalAlpha = 0;
		int red = 0;
		int green = 0;
		int blue = 0;
		if (this.inFadeLayer != null) {
			this.inFadeLayer.update();
			float layerAlpha = this.inFadeLayer.getAlpha();
			int layerColor = this.inFadeLayer.getColor();
			// Channels are scaled by the layer's alpha. Example: alpha 0.5 on 0xFF8000 gives red
			// 127, green 64 and blue 0.
			red = (int) (layerAlpha * (layerColor >> 16 & 0xFF));
			green = (int) (layerAlpha * (layerColor >> 8 & 0xFF));
			blue = (int) (layerAlpha * (layerColor & 0xFF));
			totalAlpha = layerAlpha;
		}
		if (this.outFadeLayer != null) {
			this.outFadeLayer.update();
			float layerAlpha = this.outFadeLayer.getAlpha();
			int layerColor = this.outFadeLayer.getColor();
			red += (int) (layerAlpha * (layerColor >> 16 & 0xFF));
			green += (int) (layerAlpha * (layerColor >> 8 & 0xFF));
			blue += (int) (layerAlpha * (layerColor & 0xFF));
			totalAlpha += layerAlpha;
		}
		if (this.pulseLayer != null) {
			this.pulseLayer.update();
			float layerAlpha = this.pulseLayer.getAlpha();
			int layerColor = this.pulseLayer.getColor();
			totalAlpha += layerAlpha;
			red += (int) (layerAlpha * (layerColor >> 16 & 0xFF));
			green += (int) (layerAlpha * (layerColor >> 8 & 0xFF));
			blue += (int) (layerAlpha * (layerColor & 0xFF));
		}
		// The summed alpha of the three layers is clamped to 0..1, so 0.7 plus 0.6 becomes 1.0.
		if (totalAlpha < 0.0F) {
			totalAlpha = 0.0F;
		}
		if (1.0F < totalAlpha) {
			totalAlpha = 1.0F;
		}
		// Alphas are compared in thousandths, so changes below 0.001 post nothing. For example,
		// 0.5004 and 0.5009 both become 500.
		int oldAlpha = (int) (1000.0F * this.alpha);
		int newAlpha = (int) (1000.0F * totalAlpha);
		if (oldAlpha != newAlpha) {
			this.alpha = totalAlpha;
			changed = true;
		}
		int rgb = (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
		if (this.color != rgb) {
			this.color = rgb;
			changed = true;
		}
		if (changed) {
			// Posting to the main looper keeps the view update on the UI thread, whichever thread
			// calls updateColor.
			new Handler(getContext().getMainLooper()).post(new FadeRunnable(this));
		}
	}

}
