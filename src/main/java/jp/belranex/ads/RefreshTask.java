/*
 * Reloads the owning AdWebView, starts a fetch of the next interval, and schedules itself again
 * after the current interval. The fetched value arrives later, so it applies from the following
 * run. While paused it neither reloads nor reschedules, so resume() must post it again.
 */
package jp.belranex.ads;

import android.webkit.WebView;

/**
 * WebView を定期リフレッシュするタスククラス。
 *
 * <p>Handler.postDelayed で再スケジュールし、一定間隔で WebView をリロードします。
 * リフレッシュタイミングはサーバーから取得した値で動的に変更されます。</p>
 *
 */
public class RefreshTask implements Runnable {
	final AdWebView owner;
	private WebView view;

	public RefreshTask(AdWebView owner, WebView webview) {
		this.owner = owner;
		view = webview;
	}

	@Override
	public void run() {
		if( !owner.paused ){

			// webview
			view.reload();
			view.invalidate();

			// リフレッシュ間隔を取得
			HttpFetchTask task = new HttpFetchTask();
			task.setListener(new RefreshIntervalListener(this));
			if(!"".equals(owner.url)) task.execute(new String[]{owner.url});

			owner.scheduleRefresh(view, owner.refreshInterval);

		}
	}
}
