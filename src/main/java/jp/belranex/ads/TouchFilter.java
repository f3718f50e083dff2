/*
 * Swallows move events on the web view so its content cannot be dragged or scrolled, while down
 * and up events still reach it and taps keep working.
 */
package jp.belranex.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * WebView のタッチイベントをフィルタするクラス。
 *
 * <p>ACTION_MOVE のみ消費し、それ以外のタッチイベント（DOWN / UP / CANCEL）は WebView に渡します。</p>
 *
 */
class TouchFilter implements View.OnTouchListener {
	final AdWebView owner;
	TouchFilter(AdWebView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if( event.getAction() == MotionEvent.ACTION_MOVE) return true;
		return false;
	}

}
