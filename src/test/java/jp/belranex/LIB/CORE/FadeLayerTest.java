/*
 * Checks FadeLayer's timed fades: start takes a mode, a callback and a duration in ms, and update
 * moves alpha by elapsed time and calls the callback once the fade ends. Mode 1 ends opaque, mode
 * 4 ends clear, and a zero duration sets the end alpha at once. A new start is refused while a
 * timed fade runs.
 */
package jp.belranex.LIB.CORE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class FadeLayerTest {

	private static void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	@Test
	public void modeOneFadesToOpaqueOverTheDurationAndTellsItsSourceOnce() throws Exception {
		FadeLayer layer = new FadeLayer(4);
		AtomicInteger done = new AtomicInteger();
		assertTrue(layer.start(1, done::incrementAndGet, 1000));
		sleep(200);
		layer.update();
		assertTrue(layer.getAlpha() > 0.0F && layer.getAlpha() < 1.0F);
		assertEquals(0, done.get());
		sleep(900);
		layer.update();
		// A second update after the end does not call the callback again.
		layer.update();
		assertEquals(1.0F, layer.getAlpha(), 0.0F);
		assertEquals(1, done.get());
	}

	@Test
	public void modeFourClearsAndZeroDurationIsAtOnce() {
		FadeLayer layer = new FadeLayer(1);
		assertEquals(1.0F, layer.getAlpha(), 0.0F);
		AtomicInteger done = new AtomicInteger();
		// Zero duration sets alpha to 0 inside start, yet the callback still waits for the next
		// update.
		assertTrue(layer.start(4, done::incrementAndGet, 0));
		assertEquals(0.0F, layer.getAlpha(), 0.0F);
		layer.update();
		assertEquals(1, done.get());
		assertEquals(0x000000, layer.getColor());
	}

	@Test
	public void aStartIsRefusedWhileATimedFadeRuns() throws Exception {
		FadeLayer layer = new FadeLayer(4);
		assertTrue(layer.start(1, null, 200));
		// A 200 ms fade is still running, so this start returns false; after 250 ms the same call
		// is accepted.
		assertFalse(layer.start(4, null, 0));
		sleep(250);
		assertTrue(layer.start(4, null, 0));
		assertEquals(0.0F, layer.getAlpha(), 0.0F);
	}
}
