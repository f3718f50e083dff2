/*
 * Reports whether the device has an active network that is connected or still connecting.
 * AdWebView uses it to decide whether to set up its web view at all, and a connection still in
 * progress counts as online.
 */
package jp.belranex.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク接続状態をチェックするクラス。
 *
 * <p>ConnectivityManager を使用してアクティブなネットワーク接続の有無を判定します。</p>
 *
 */
public class NetworkChecker {
	Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	/**
	 * インターネット接続が有効かどうかを判定します。
	 * @return 接続中なら true
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

}
