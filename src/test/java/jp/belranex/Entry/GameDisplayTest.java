/*
 * Checks that GameDisplay fits the 640x960 game area with one uniform scale, centres the leftover
 * as bars, and converts game and screen coordinates both ways.
 */
package jp.belranex.Entry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameDisplayTest {

	@Test
	public void oneScaleAndCentredBars() {
		GameDisplay d = GameDisplay.getInstance();
		// 1080/640 = 1.6875 is smaller than 1920/960 = 2, so it becomes the scale; 960 rows scale
		// to 1620, and the 300 left over give a 150 bar above and below.
		d.setup(1080, 1920, 640, 960);
		assertEquals(1.6875f, d.getScale(), 1e-6);
		assertEquals(0, d.getOffsetX(), 1e-6);
		assertEquals(150, d.getOffsetY(), 1e-4);
		assertEquals(150 + 1.6875f * 960, d.toScreenY(960), 1e-3);
		assertEquals(320, d.toGameX(d.toScreenX(320)), 1e-3);

		// Now the height ratio 960/960 = 1 is the smaller one, and 2000 - 640 = 1360 leaves 680 on
		// each side.
		d.setup(2000, 960, 640, 960);
		assertEquals(1.0f, d.getScale(), 1e-6);
		assertEquals(680, d.getOffsetX(), 1e-4);
		assertEquals(0, d.toGameX(680), 1e-4);
		assertEquals(480, d.toGameY(480), 1e-4);
	}
}
