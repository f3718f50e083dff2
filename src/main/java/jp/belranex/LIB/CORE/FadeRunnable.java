package jp.belranex.LIB.CORE;

import android.graphics.Color;

/**
 * Posted by FadeOverlayView.updateColor: paints the overlay image with the summed colour and
 * alpha on the UI thread.
 */
class FadeRunnable implements Runnable {
	final FadeOverlayView view;

	FadeRunnable(FadeOverlayView view) {
		this.view = view;
	}

	@Override
	public void run() {
		float alpha = view.alpha;
		// -1 marks a state reset after this was posted; the next update posts again.
		if (alpha < 0.0F) {
			return;
		}
		int color = view.color;
		view.imageView.setBackgroundColor(Color.argb((int) (255 * alpha),
				color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF));
	}
}
