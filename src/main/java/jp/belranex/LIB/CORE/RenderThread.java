/*
 * Runs the GL loop. On each pass it takes the shared GLThreadManager lock, picks the one thing to
 * do next (run a queued event, drop a lost EGL, or create, resize and draw), then does it outside
 * the lock so callers are not held up while rendering. Caller methods only set flags and call
 * notifyAll; several then wait on the same lock until this thread has acted, such as seeing a
 * pause, letting go of the surface or exiting. EGL objects are made and destroyed only on this
 * thread, in startEgl and finishEgl, and finishEgl also runs when the loop ends.
 */
package jp.belranex.LIB.CORE;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread of MyGLSurfaceView. It sets up EGL once the view has a sized surface, calls the
 * renderer and runs queued events, all on this thread. Callers change its state under the shared
 * GLThreadManager lock; while paused or without a surface it draws nothing.
 */
class RenderThread extends Thread {
	final MyGLSurfaceView view;
	private final GLSurfaceView.Renderer renderer;
	/**
	 * One lock shared by every RenderThread, so each notifyAll wakes all waiters and each waiter
	 * re-checks its own condition.
	 */
	private final GLThreadManager manager = MyGLSurfaceView.sGLThreadManager;
	private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

	// Guarded by manager.
	boolean exited = false;
	private boolean shouldExit = false;
	private boolean requestPaused = false;
	private boolean paused = false;
	private boolean hasSurface = false;
	private boolean eglAlive = false;
	private int width = 0;
	private int height = 0;
	/**
	 * Starts true so the first pass with EGL up also calls onSurfaceChanged; finishEgl sets it
	 * again for the same reason.
	 */
	private boolean sizeChanged = true;
	private boolean requestRender = true;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	// Used on this thread only.
	private EGL10 egl = null;
	private EGLDisplay display = null;
	private EGLConfig config = null;
	private EGLContext context = null;
	private EGLSurface surface = null;
	private GL10 gl = null;

	RenderThread(MyGLSurfaceView view, GLSurfaceView.Renderer renderer) {
		super("GLThread");
		this.view = view;
		this.renderer = renderer;
	}

	@Override
	public void run() {
		try {
			guardedRun();
		} catch (InterruptedException e) {
			Logger.log(e);
		} finally {
			// finishEgl in finally releases EGL however the loop ends, and threadExiting then sets
			// exited, which lets surfaceDestroyed, onPause, onResume and requestExitAndWait stop
			// waiting.
			finishEgl();
			manager.threadExiting(this);
		}
	}

	private void guardedRun() throws InterruptedException {
		while (true) {
			Runnable event = null;
			boolean lost = false;
			boolean create = false;
			boolean changed = false;
			boolean draw = false;
			int w = 0;
			int h = 0;
			synchronized (manager) {
				while (true) {
					// Exit is checked before the queue, so events still queued at
					// requestExitAndWait never run.
					if (shouldExit) {
						return;
					}
					if (!eventQueue.isEmpty()) {
						event = eventQueue.remove(0);
						break;
					}
					// Copying the request here is the step that onPause and onResume wait for.
					if (paused != requestPaused) {
						paused = requestPaused;
						manager.notifyAll();
					}
					// The surface is gone but EGL is up, so the thread leaves the lock and tears
					// EGL down, which lets surfaceDestroyed return.
					if (!hasSurface && eglAlive) {
						lost = true;
						break;
					}
					// A width or height of 0 means no onWindowResize yet, so nothing is created or
					// drawn until both are positive.
					if (!paused && hasSurface && 0 < width && 0 < height) {
						create = !eglAlive;
						if (sizeChanged) {
							sizeChanged = false;
							changed = true;
							w = width;
							h = height;
						}
						// In RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, a
						// resize, surfaceCreated or onResume; in continuous mode every pass draws.
						if (changed || requestRender
								|| renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
							requestRender = false;
							draw = true;
						}
						if (create || draw) {
							break;
						}
					}
					// Nothing to do, so the thread sleeps until a caller changes state; an
					// interrupt here ends the thread through run.
					manager.wait();
				}
			}
			if (event != null) {
				event.run();
				continue;
			}
			if (lost) {
				finishEgl();
				continue;
			}
			if (create) {
				startEgl();
				// Called after every new EGL, including after a lost context, so the renderer must
				// rebuild its GL resources each time.
				renderer.onSurfaceCreated(gl, config);
			}
			if (changed) {
				renderer.onSurfaceChanged(gl, w, h);
			}
			if (draw) {
				renderer.onDrawFrame(gl);
				swap();
			}
		}
	}

	private RuntimeException eglFailure(String function) {
		return new RuntimeException(function + " failed: "
				+ EglErrorNames.toErrorName(egl.eglGetError()));
	}

	private void startEgl() {
		egl = (EGL10) EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (display == EGL10.EGL_NO_DISPLAY) {
			throw eglFailure("eglGetDisplay");
		}
		if (!egl.eglInitialize(display, new int[2])) {
			throw eglFailure("eglInitialize");
		}
		synchronized (manager) {
			eglAlive = true;
		}
		// A throw from here on leaves run, whose finally still calls finishEgl to release what was
		// made.
		config = view.mEGLConfigChooser.chooseConfig(egl, display);
		context = view.mEGLContextFactory.createContext(egl, display, config);
		// Both null and EGL_NO_CONTEXT count as failure; the field is cleared so finishEgl does
		// not try to destroy it.
		if (context == null || context == EGL10.EGL_NO_CONTEXT) {
			context = null;
			throw eglFailure("createContext");
		}
		surface = view.mEGLWindowSurfaceFactory.createWindowSurface(egl, display, config, view.getHolder());
		if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
			surface = null;
			throw eglFailure("createWindowSurface");
		}
		if (!egl.eglMakeCurrent(display, surface, surface, context)) {
			throw eglFailure("eglMakeCurrent");
		}
		gl = (GL10) context.getGL();
	}

	/**
	 * A lost context is torn down; finishEgl marks the size changed, so the next pass builds a new
	 * one and tells the renderer again.
	 */
	private void swap() {
		if (!egl.eglSwapBuffers(display, surface)) {
			int error = egl.eglGetError();
			Logger.log("RenderThread", "eglSwapBuffers: " + EglErrorNames.toErrorName(error));
			if (error == EGL11.EGL_CONTEXT_LOST) {
				finishEgl();
			}
		}
	}

	private void finishEgl() {
		if (egl != null && display != null) {
			if (surface != null) {
				// The context is unbound from this thread before its surface and the context
				// itself are destroyed.
				egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				view.mEGLWindowSurfaceFactory.destroySurface(egl, display, surface);
				surface = null;
			}
			if (context != null) {
				view.mEGLContextFactory.destroyContext(egl, display, context);
				context = null;
			}
			egl.eglTerminate(display);
			display = null;
		}
		gl = null;
		synchronized (manager) {
			eglAlive = false;
			// Makes the next pass after a fresh startEgl call onSurfaceChanged with the last known
			// size.
			sizeChanged = true;
			manager.notifyAll();
		}
	}

	public void surfaceCreated() {
		synchronized (manager) {
			hasSurface = true;
			requestRender = true;
			manager.notifyAll();
		}
	}

	/**
	 * Returns once this thread has let go of the surface.
	 */
	public void surfaceDestroyed() {
		synchronized (manager) {
			hasSurface = false;
			manager.notifyAll();
			// Blocks the surface callback until this thread has run finishEgl or exited, so EGL
			// lets go of the surface before the callback returns.
			while (eglAlive && !exited) {
				waitOnManager();
			}
		}
	}

	public void onWindowResize(int w, int h) {
		synchronized (manager) {
			width = w;
			height = h;
			sizeChanged = true;
			requestRender = true;
			manager.notifyAll();
		}
	}

	/**
	 * Returns once this thread has seen the pause; no frame is drawn until onResume.
	 */
	public void onPause() {
		synchronized (manager) {
			requestPaused = true;
			manager.notifyAll();
			// Returns once the loop has copied requestPaused, not when a frame in progress ends.
			while (!paused && !exited) {
				waitOnManager();
			}
		}
	}

	public void onResume() {
		synchronized (manager) {
			requestPaused = false;
			requestRender = true;
			manager.notifyAll();
			while (paused && !exited) {
				waitOnManager();
			}
		}
	}

	public void requestRender() {
		synchronized (manager) {
			requestRender = true;
			manager.notifyAll();
		}
	}

	public void setRenderMode(int mode) {
		synchronized (manager) {
			renderMode = mode;
			manager.notifyAll();
		}
	}

	public int getRenderMode() {
		synchronized (manager) {
			return renderMode;
		}
	}

	public void queueEvent(Runnable r) {
		synchronized (manager) {
			eventQueue.add(r);
			manager.notifyAll();
		}
	}

	public void requestExitAndWait() {
		synchronized (manager) {
			shouldExit = true;
			manager.notifyAll();
			while (!exited) {
				waitOnManager();
			}
		}
	}

	private void waitOnManager() {
		try {
			manager.wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
