/*
 * Overlays a bordered web view on the game screen, placed from the bottom-left by a left margin
 * and a spacer below it. setup() builds a horizontal container holding a margin view and a column
 * with the bordered AdWebView over a spacer. Sizing and the first load are deferred to a
 * ResizeTask posted on the web view. setVisibility() drives the web view: hiding disables
 * JavaScript, pauses refresh and blanks the page, while showing reloads url, resumes refresh and
 * plays a zoom-in. reset() and release() destroy the web view, so setup() must run again before
 * the overlay can show an ad.
 */
package jp.belranex.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.belranex.Entry.GameDisplay;

/**
 * ゲーム上に重ねて表示される広告オーバーレイビュー。
 *
 * <p>FrameLayout を拡張し、枠付きの WebView を配置します。
 * バナー広告とインタースティシャル広告のベースクラスです。</p>
 *
 */
public class AdOverlay extends FrameLayout {

	/**
	 * Created in setup() and nulled by reset() or release(); the methods here test it for null
	 * before use.
	 */
	AdWebView webView;                  // WebViewを格納
	private LinearLayout container;     // 親レイアウト
	private SquareView spacer;          // 縦位置調整用の余白

	/**
	 * Starts at -9999, which matches no visibility constant, so the first show always animates.
	 */
	private int visibilityState;  // 前回のビジビリティ

	/**
	 * May stay null until setUrl(); both showing and ResizeTask load whatever it holds.
	 */
	String url;                         // 広告リンク

	private LinearLayout webParent;     // WebView の枠

	/**
	 * @param context アプリケーションコンテキスト
	 */
	public AdOverlay(Context context) {
		super(context);
		container = null;
		spacer = null;
		url = null;
		webView = null;
		webParent = null;
		visibilityState = -9999;
	}

	/**
	 * 親レイアウトを構築します。
	 */
	private void createContainer(Context context)  {
		// 親要素レイアウトの構築
		this.removeAllViews();
		// Children were cleared just above, so calling setup() again replaces the layout rather
		// than stacking a second one; bottom gravity pins the ad to the lower edge.
		LinearLayout topLayout = new LinearLayout(context);
		FrameLayout.LayoutParams layoutParams
			= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.FILL_PARENT);
		topLayout.setLayoutParams(layoutParams);

		topLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(topLayout);
		container = topLayout;
	}

	/**
	 * AdOverlay を設定します。
	 * @param context
	 * @param offsetX  左余白
	 * @param offsetY  スペーサーの初期高さ
	 * @param width    広告の幅
	 * @param height   デザイン時の広告の高さ
	 * @param designWidth  デザイン時の幅
	 */
	public void setup(Context context, int offsetX, int offsetY, int width, int height, int designWidth) {
		createContainer(context);
		float scale = GameDisplay.getInstance().getScale();
		int w = (int)(width * scale);
		// Height keeps the design aspect ratio: width 320 with a 320 by 50 design at scale 2 gives
		// w = 640 and h = 2 * 50 = 100.
		int h = (int)(scale * (1f * width / designWidth * height));

		// 左余白
		View leftMargin = new View(context);
		// offsetX is used as raw pixels, so callers pass a value that already includes any
		// scaling.
		leftMargin.setLayoutParams(new LinearLayout.LayoutParams(offsetX, 5));
		container.addView(leftMargin);

		LinearLayout child = new LinearLayout(context);
		child.setOrientation(LinearLayout.VERTICAL);
		child.setBackgroundColor(Color.TRANSPARENT);
		container.addView(child);

		// 枠
		LinearLayout border = new LinearLayout(context);
		border.setOrientation(LinearLayout.HORIZONTAL);
		border.setBackgroundColor(Color.BLACK);
		border.setGravity(Gravity.CENTER);
		// The frame is 10 pixels larger than the ad, leaving a 5-pixel black edge on each side
		// once the web view is centred.
		border.setLayoutParams(new FrameLayout.LayoutParams(w + 10, h + 10));
		border.setVisibility(View.GONE);
		child.addView(border);
		webParent = border;

		webView = new AdWebView(context);
		// Posting delays sizing and the first load until the web view's queue runs, after it has
		// been attached.
		webView.post(new ResizeTask(this, height, w, h));
		webView.setVisibility(View.GONE);
		border.addView(webView);

		spacer = new SquareView(context, offsetY);
		// setOffset(0) overwrites the spacer height given above with the display's Y offset minus
		// one scaled unit.
		setOffset(0);
		child.addView(spacer);
	}

	/**
	 * スペーサーの高さを、指定されたオフセットに合わせて変更します。
	 * @param h        オフセット高さ
	 */
	public void setOffset(int h){

		if(spacer != null){
			float scale = GameDisplay.getInstance().getScale();
			// For h = 51 at scale 2 with a display Y offset of 10, the spacer is (51 - 1) * 2 + 10
			// = 110 pixels.
			spacer.setSize((int) ((h - 1) * scale + (GameDisplay.getInstance().getOffsetY())));
			invalidate();
		}
	}

	/**
	 * @param link 次に表示するリンク、すでに表示中なら，何もしない
	 */
	public void setUrl(String link) {

		// A null link throws here; setting the same address again does nothing.
		if( !link.equals(url) ){
			// 変化した際だけ
			url = link;
			// 表示中なら読み込み直す
			if(webView != null && this.getVisibility() == View.VISIBLE) {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Pauses refresh before destroying the web view, so a pending RefreshTask run does not reload
	 * it.
	 */
	public void reset(){
		if(webView != null){
			webView.clearCache(true);
			webView.pause();
			webView.stopLoading();
			webView.loadUrl(null);
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		if(container != null) container.removeAllViews();
		container = null;
	}

	public void release() {
		// 破棄するもの
		if(webView != null) {
			webView.clearCache(true);
			webView.stopLoading();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}

		if(container != null) container.removeAllViews();
		container = null;
	}

	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		if(webView != null && webParent != null){
			if(visibility != View.VISIBLE){
				webView.getSettings().setJavaScriptEnabled(false);
				webView.pause();
				webView.stopLoading();
				webView.loadUrl(null);
				webView.setVisibility(View.GONE);
				webParent.setVisibility(View.GONE);
				// Recording the hidden state makes the next show differ from it, so animateIn()
				// plays again.
				visibilityState = visibility;
			}
			else {
				webView.getSettings().setJavaScriptEnabled(true);
				// url is loaded even if unchanged, so each show restarts the page.
				webView.loadUrl(url); // ロード後にアニメーション
				webView.resume();
				webParent.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
				animateIn();
			}
		}
	}

	/**
	 * ビューを表示化した時に拡大アニメーションを行う
	 */
	private void animateIn() {
		int visibility = getVisibility();
		Log.d("ViewOverlay", "animWebV visible" + visibility);
		if(visibility == View.VISIBLE){
			// VISIBLEに変更されたら
			if(visibility != visibilityState) {
				// 前回から状態が変化した時だけ拡大アニメーションをかける
				ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				// Grows from zero to full size about the centre over 500 ms and keeps the final
				// frame.
				animation.setDuration(500);
				animation.setStartTime(System.currentTimeMillis());
				animation.setFillAfter(true);
				webView.startAnimation(animation);
			}

		}
		// Because the state is stored each time, a second VISIBLE call without a hide in between
		// does not animate again.
		visibilityState = visibility;
	}
}
