/*
 * Checks that TouchInput stores touches in game coordinates through GameDisplay and only exposes
 * them after update. A press and release that both come between two updates still show for one
 * frame, and reset drops a pending press.
 */
package jp.belranex.LIB.CORE;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.app.kumamonmon.GameRunner;

import jp.belranex.Entry.GameDisplay;

@RunWith(GameRunner.class)
public class TouchInputTest {
	private final TouchInput input = new TouchInput();

	/**
	 * Builds a one-pointer MotionEvent at the current uptime, hands it to onTouch and recycles it.
	 */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		input.onTouch(null, event);
		event.recycle();
	}

	@Test
	public void touchesAreKeptInGameCoordinatesAndLatchedPerFrame() {
		// 1280x2000 over 640x960: scale 2, bars of 40 above and below.
		GameDisplay.getInstance().setup(1280, 2000, 640, 960);
		touch(MotionEvent.ACTION_DOWN, 200, 440);
		input.update();
		assertEquals(1, input.getTouchAction());
		// Screen 200,440 becomes (200 - 0)/2 = 100 and (440 - 40)/2 = 200.
		assertEquals(100, input.getTouchX());
		assertEquals(200, input.getTouchY());
		touch(MotionEvent.ACTION_MOVE, 600, 1040);
		// The move is not visible until the next update.
		assertEquals(100, input.getTouchX());
		input.update();
		assertEquals(1, input.getTouchAction());
		assertEquals(300, input.getTouchX());
		// 600/2 = 300 and (1040 - 40)/2 = 500.
		assertEquals(500, input.getTouchY());
		touch(MotionEvent.ACTION_UP, 600, 1040);
		input.update();
		assertEquals(0, input.getTouchAction());
	}

	@Test
	public void aTapBetweenTwoFramesShowsForOneFrame() {
		GameDisplay.getInstance().setup(640, 960, 640, 960);
		touch(MotionEvent.ACTION_DOWN, 50, 60);
		touch(MotionEvent.ACTION_UP, 50, 60);
		input.update();
		// The release arrived before this frame, but the press still shows as action 1 once.
		assertEquals(1, input.getTouchAction());
		input.update();
		assertEquals(0, input.getTouchAction());
		touch(MotionEvent.ACTION_DOWN, 50, 60);
		input.reset();
		input.update();
		// After reset the earlier press never reaches a frame.
		assertEquals(0, input.getTouchAction());
	}
}
