package jp.belranex.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 広告コンテンツを読み込む WebView クラス。
 *
 * <p>WebView を継承し、ネットワーク接続チェック・JavaScript 有効化・
 * スケール調整等を行います。タッチイベントはフィルタにより
 * ACTION_MOVE のみ消費され、スクロールは無効です。</p>
 *
 */
public class AdWebView extends WebView {
	/** 一時停止フラグ（true の場合リフレッシュ停止） */
	public boolean paused = false;

	/** リフレッシュタスク用 Handler */
	Handler handler = new Handler();

	/** 定期リフレッシュタスク */
	RefreshTask refresher = new RefreshTask(this, this);

	/** 広告マーカー（外部から設定） */
	public AdMarker marker = null;

	/** リフレッシュ間隔を取得する URL */
	public String url = GameConfig.refreshUrl;

	/** リフレッシュ間隔（ミリ秒） */
	int refreshInterval = 5000;

	/** 最後にロードした URL */
	String lastUrl = null;

	/** 保留中の URL */
	String nextUrl = null;

	/** アプリケーションコンテキスト */
	Context context;

	/**
	 * WebView を初期化します。ネットワーク未接続の場合は非表示になります。
	 * @param context アプリケーションコンテキスト
	 */
	public AdWebView(Context context) {
		super(context);
		this.context = context;
		NetworkChecker check = new NetworkChecker(context);
		// In the layout editor, or with no connection, the view is hidden and none of the settings
		// below are applied.
		if( isInEditMode() || !check.isOnline() ){
			// エディットモードまたはオフラインの場合は表示しない
			this.setVisibility(GONE);
		}
		else{
			// Color 0 is fully transparent, so whatever is behind the view shows through around
			// the page.
			this.setBackgroundColor(0);
			WebSettings settings = this.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(false);
			this.setHorizontalScrollBarEnabled(false);
			this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// スクロール操作を無効にする
			this.setOnTouchListener(new TouchFilter(this));
		}
	}

	/**
	 * リフレッシュを一時停止します。
	 */
	public void pause(){
		paused = true;
	}

	/**
	 * デザイン解像度に対して最適なスケールに調整します。
	 * @param designWidth デザイン解像度の幅
	 * @param designHeight デザイン解像度の高さ
	 */
	synchronized public void applyScale(int designWidth, int designHeight){
		ViewGroup.LayoutParams layoutparams = getLayoutParams();
		// The height keeps the design aspect ratio. Width 640 with a 320x50 design gives height
		// 100.
		layoutparams.height = (int)((float)layoutparams.width * designHeight) / designWidth;
		setLayoutParams(layoutparams);
		// The initial scale is a percentage of the design width. A 640 wide view with design width
		// 320 gives 200.
		setInitialScale((int)((float)layoutparams.width / designWidth * 100));
	}

	/**
	 * リフレッシュタスクをスケジュールします。
	 * @param view 対象の WebView
	 * @param delay 遅延ミリ秒（0 で即時実行）
	 */
	public void scheduleRefresh(WebView view, int delay) {
		// Removing the task first keeps at most one refresh pending, so repeated calls do not
		// stack timers.
		handler.removeCallbacks(refresher);
		handler.postDelayed(refresher, delay);
	}

	/**
	 * 一時停止中のリフレッシュを再開します。
	 */
	public void resume() {
		paused = false;
		scheduleRefresh(this, 0);
	}

	@Override
	public void loadUrl(String url){
		super.loadUrl(url);
		// This is recorded after the load is requested, whatever the argument was.
		lastUrl = url;
	}
}
