package jp.belranex.LIB.CORE;

import android.view.MotionEvent;
import android.view.View;

import jp.belranex.Entry.GameDisplay;

/**
 * Keeps the latest touch in game coordinates. update latches it for one frame, so every reader in
 * that frame sees the same values. Callers serialise access through GameLayout's lock.
 */
public class TouchInput {
	private int lastX = 0;
	private int lastY = 0;
	private boolean down = false;
	/**
	 * Set by a press and cleared by update, so a press that also ends before the next update
	 * still shows for one frame.
	 */
	private boolean pressedSinceUpdate = false;

	private int touchX = 0;
	private int touchY = 0;
	private int touchAction = 0;

	public boolean onTouch(View view, MotionEvent event) {
		GameDisplay display = GameDisplay.getInstance();
		lastX = (int) display.toGameX(event.getX());
		lastY = (int) display.toGameY(event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down = true;
			pressedSinceUpdate = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			down = false;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Action is 1 while pressed and 0 otherwise.
	 */
	public void update() {
		touchX = lastX;
		touchY = lastY;
		touchAction = (down || pressedSinceUpdate) ? 1 : 0;
		pressedSinceUpdate = false;
	}

	public int getTouchX() {
		return touchX;
	}

	public int getTouchY() {
		return touchY;
	}

	public int getTouchAction() {
		return touchAction;
	}

	public void reset() {
		down = false;
		pressedSinceUpdate = false;
		touchAction = 0;
	}

	public void release() {
		reset();
	}
}
