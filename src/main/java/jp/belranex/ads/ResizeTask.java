/*
 * Runs once, posted by AdOverlay.setup(). It gives the AdWebView its pixel size, fits the page
 * scale to a design resolution, then loads the overlay's url and starts refreshing.
 */
package jp.belranex.ads;

import android.widget.LinearLayout;

/**
 * 広告の表示領域をリサイズするタスククラス。
 * 
 * <p>
 * WebView のサイズを設定し、広告の種類に応じたデザイン解像度でスケールを調整します。
 * </p>
 * 
 */
class ResizeTask implements Runnable {
	final AdOverlay owner;

	private final int heightHint;
	private final int width;
	private final int height;
	int scaleX;
	int scaleY;

	ResizeTask(AdOverlay owner, int heightHint, int width, int height) {
		this.owner = owner;

		this.heightHint = heightHint;
		this.width = width;
		this.height = height;
		this.scaleX = 0;
		this.scaleY = 0;
	}

	@Override
	public void run() {
		// デザイン時の高さが 200 未満ならバナー用の解像度
		if (heightHint < 200) {
			// A design height under 200 picks the banner resolution, so a banner's 50 maps to the
			// footer size and an interstitial's 250 to the panel size.
			this.scaleX = GameConfig.designWidth;
			this.scaleY = GameConfig.footerHeight;
		} else {
			this.scaleX = GameConfig.panelWidth;
			this.scaleY = GameConfig.panelHeight;
		}
		owner.webView.setLayoutParams(new LinearLayout.LayoutParams(this.width,
				this.height));
		owner.webView.applyScale(this.scaleX, this.scaleY);
		owner.webView.loadUrl(owner.url);
		owner.webView.resume();

	}
}
