/*
 * Checks TouchButton's click rule and its fade-in. A click is a press inside the hit box followed
 * by a release, seen for one frame. Presses on the edge, outside, or moved out before release
 * never click. Re-enabling restarts the fade from alpha 0.
 */
package jp.belranex.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.app.kumamonmon.GameRunner;

@RunWith(GameRunner.class)
public class TouchButtonTest {

	/** 40x20 at scale 2, centred on 100,100: hit inside 60 < x < 140, 80 < y < 120. */
	private static TouchButton button() {
		TouchButton b = new TouchButton(new SpriteRenderer(), "btn.png", true, 100, 100, 50, 2.0f);
		b.setWidth(40).setHeight(20);
		return b;
	}

	@Test
	public void aClickIsAPressThenAReleaseInside() {
		TouchButton b = button();
		b.onTouch(0, 1, 100, 100);
		assertFalse(b.isClicked());
		b.onTouch(33, 0, 0, 0);
		// The release after an inside press gives the click; the next frame clears it.
		assertTrue(b.isClicked());
		b.onTouch(66, 0, 0, 0);
		assertFalse(b.isClicked());

		b.onTouch(100, 1, 120, 110);
		b.consumeClick();
		b.onTouch(133, 0, 0, 0);
		// consumeClick during the press does not cancel the click its release produces.
		assertTrue(b.isClicked());
		b.consumeClick();
		assertFalse(b.isClicked());
	}

	@Test
	public void pressesOutsideOrLeavingTheButtonDoNotClick() {
		TouchButton b = button();
		// x 140 is on the edge, and the bounds are strict, so this press misses.
		b.onTouch(0, 1, 140, 100);
		b.onTouch(33, 0, 0, 0);
		assertFalse(b.isClicked());
		b.onTouch(66, 1, 100, 100);
		b.onTouch(100, 1, 100, 130);
		b.onTouch(133, 0, 0, 0);
		// The press started inside, but it moved to y 130 outside the box before release, so no
		// click.
		assertFalse(b.isClicked());
		b.onTouch(166, 0, 100, 100);
		// A release with no press before it never clicks.
		assertFalse(b.isClicked());
	}

	@Test
	public void aFadeInAfterAFadeOutStartsFromItsOwnStartState() {
		TouchButton b = button();
		b.update(1000);
		b.update(3000);
		assertEquals(255, b.getAlpha());
		b.setEnabled(false);
		b.setEnabled(true);
		// Disable then enable restarts the fade from alpha 0 at y 102, not from the state it had
		// reached.
		assertEquals(0, b.getAlpha());
		assertEquals(102, b.getY());
	}
}
