/*
 * Runs MyGLSurfaceView and its render thread under Robolectric through its surface callbacks, with
 * a renderer that records each call. It checks that the surface is created on a thread named
 * GLThread, and that in RENDERMODE_WHEN_DIRTY frames come only on request. Queued events run on
 * that thread. While paused no frame is drawn. A recreated surface brings a fresh
 * onSurfaceCreated, and requestExitAndWait ends the thread.
 */
package jp.belranex.LIB.CORE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.app.kumamonmon.GameRunner;

@RunWith(GameRunner.class)
public class RenderThreadTest {
	/**
	 * Written on the render thread and read on the test thread, so calls is a Vector and redSize
	 * is volatile.
	 */
	private final Vector<String> calls = new Vector<String>();
	private volatile int redSize = -1;

	private final GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			int[] value = new int[1];
			EGL10 egl = (EGL10) EGLContext.getEGL();
			// Reads how many red bits the config passed to onSurfaceCreated has on the current
			// display.
			egl.eglGetConfigAttrib(egl.eglGetCurrentDisplay(), config, EGL10.EGL_RED_SIZE, value);
			redSize = value[0];
			calls.add("created " + Thread.currentThread().getName());
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			calls.add("changed " + w + "x" + h);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			calls.add("draw");
		}
	};

	/**
	 * Polls every 10 ms until the condition holds, returning false once the given seconds have
	 * passed; the condition is tested before the deadline, so one that turns true at the last
	 * moment still counts.
	 */
	private static boolean within(int seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (end < System.currentTimeMillis()) {
				return false;
			}
			Thread.sleep(10);
		}
		return true;
	}

	private int draws() {
		int count = 0;
		// Counts over a snapshot array so the render thread can keep appending while the test
		// reads.
		for (String call : calls.toArray(new String[0])) {
			count += call.equals("draw") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void rendersOnRequestRunsEventsPausesAndExits() throws Exception {
		MyGLSurfaceView view = new MyGLSurfaceView(RuntimeEnvironment.getApplication());
		view.setTranslucent(false);
		view.setRenderer(renderer);
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 320, 480);
		// Surface creation and the size change alone give exactly one frame, before any
		// requestRender.
		assertTrue(within(5, () -> draws() == 1));
		assertEquals("created GLThread", calls.get(0));
		assertEquals("changed 320x480", calls.get(1));
		// The opaque view is expected to end up with a config of 5 red bits.
		assertEquals(5, redSize);

		view.requestRender();
		assertTrue(within(5, () -> draws() == 2));
		String[] ranOn = new String[1];
		view.queueEvent(() -> ranOn[0] = Thread.currentThread().getName());
		assertTrue(within(5, () -> "GLThread".equals(ranOn[0])));

		view.onPause();
		view.requestRender();
		Thread.sleep(200);
		// A render requested while paused draws nothing within 200 ms, and resuming gives the
		// third frame.
		assertEquals(2, draws());
		view.onResume();
		assertTrue(within(5, () -> draws() == 3));

		view.surfaceDestroyed(view.getHolder());
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 640, 960);
		assertTrue(within(5, () -> calls.contains("changed 640x960")));
		// Destroying and recreating the surface calls onSurfaceCreated a second time.
		assertEquals(2, calls.stream().filter(c -> c.startsWith("created")).count());

		RenderThread thread = view.mGLThread;
		thread.requestExitAndWait();
		thread.join(5000);
		// The thread must have ended within the 5 s join.
		assertFalse(thread.isAlive());
	}
}
