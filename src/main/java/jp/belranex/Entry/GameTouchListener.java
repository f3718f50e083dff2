/*
 * Forwards touch events from the GL view to the layout's TouchInput under its lock, but only while
 * the update loop is running. Otherwise, or after release clears the input, it returns false and
 * leaves the event unconsumed.
 */
package jp.belranex.Entry;

import android.view.MotionEvent;
import android.view.View;

class GameTouchListener implements View.OnTouchListener {
	final GameLayout view;

	GameTouchListener(GameLayout view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if (view.running) {
			synchronized (view.lock) {
				if (view.touchInput != null) {
					ret = view.touchInput.onTouch(v, event);
				}
			}
		}
		return ret;
	}
}
