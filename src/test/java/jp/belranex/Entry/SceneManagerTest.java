/*
 * Drives SceneManager by hand through its numbered phases with a scene that logs its lifecycle
 * calls, checking when boot, resume, pause and destroy run relative to advance, draw and the fade.
 * A start moves 1 on advance and 2 on draw, and the next advance boots the first scene. Phases 4
 * and 5 then lead to -1, the running state. A scene change waits in phase 0 for the fade-out and
 * in phase 1 for a drawn frame before the old scene is torn down.
 */
package jp.belranex.Entry;

import static com.app.kumamonmon.GameHost.peek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashSet;
import java.util.Vector;

import javax.microedition.khronos.egl.StandInGpu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.app.kumamonmon.GameRunner;

import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.LIB.scene.SceneBase;
import jp.belranex.input.SpriteRenderer;
import jp.belranex.input.TextureManager;

@RunWith(GameRunner.class)
public class SceneManagerTest {
	private final Vector<String> log = new Vector<String>();

	/**
	 * Appends each lifecycle call as "name call" to the shared log, keeps the last update delta in
	 * time, and asks the manager for a swap by setting the inherited _changeScene through
	 * changeTo.
	 */
	private class Recorder extends SceneBase {
		final String name;
		long time;

		Recorder(String name) {
			this.name = name;
		}

		void changeTo(SceneBase next) {
			_changeScene = next;
		}

		@Override
		public void scene_boot(FadeOverlayView overlay, SpriteRenderer sp) {
			log.add(name + " boot");
		}

		@Override
		public void scene_resume(Context ctx) {
			log.add(name + " resume");
		}

		@Override
		public void scene_pause(Context ctx) {
			log.add(name + " pause");
		}

		@Override
		public void scene_destroy() {
			log.add(name + " destroy");
		}

		@Override
		public void scene_update(FadeOverlayView overlay, SpriteRenderer sp, long delta) {
			log.add(name + " update");
			time = delta;
		}
	}

	@Test
	public void theSwapWaitsForTheFadeOutAndADrawnFrame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FadeOverlayView fade = new FadeOverlayView(context);
		Recorder first = new Recorder("first");
		SceneManager manager = new SceneManager(first);
		manager.buildBorder(640, 960);
		// Empties the texture store's pendingLoads set, reached by reflection, before the phases
		// are driven.
		HashSet<?> pending = peek(TextureManager.getInstance(), "store", "pendingLoads");
		pending.clear();

		manager.advance(context, fade);
		assertEquals(1, manager.phase);
		// The first phase change waits for a draw, not for another advance.
		manager.draw(StandInGpu.GL);
		assertEquals(2, manager.phase);
		manager.advance(context, fade);
		assertEquals("[first boot, first resume]", log.toString());
		manager.advance(context, fade);
		assertEquals(4, manager.phase);
		manager.updateScene(fade, 33, 0, 0, 0);
		assertEquals(5, manager.phase);
		manager.advance(context, fade);
		assertEquals(-1, manager.phase);
		manager.updateScene(fade, 33, 0, 0, 0);
		manager.updateScene(fade, 33, 0, 0, 0);
		// The scene's last delta is 66, twice the 33 passed on each call.
		assertEquals(66, first.time);

		Recorder second = new Recorder("second");
		first.changeTo(second);
		manager.updateScene(fade, 33, 0, 0, 0);
		// The update picks up the requested change and the advance starts the fade-out, putting
		// the manager in phase 0.
		manager.advance(context, fade);
		assertEquals(0, manager.phase);
		log.clear();
		for (int i = 0; i < 5; i++) {
			fade.updateColor();
			manager.draw(StandInGpu.GL);
			manager.advance(context, fade);
		}
		// Five quick frames neither leave phase 0 nor touch either scene, so the fade-out is timed
		// by the clock rather than counted in frames.
		assertEquals(0, manager.phase);
		assertEquals("[]", log.toString());
		Thread.sleep(350);
		// After 350 ms of real time, one updateColor on the overlay alone moves the phase to 1, so
		// the fade's completion sets it.
		fade.updateColor();
		assertEquals(1, manager.phase);
		manager.advance(context, fade);
		assertEquals(1, manager.phase);
		manager.draw(StandInGpu.GL);
		manager.advance(context, fade);
		// The old scene is paused and destroyed before the new one boots and resumes, and only
		// after a frame has been drawn.
		assertEquals("[first pause, first destroy, second boot, second resume]", log.toString());
		assertTrue(manager.isBusy());
		manager.destroy();
	}
}
