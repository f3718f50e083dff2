/*
 * Builds and tears down the EGL context for RenderThread, reading the client version from the view
 * on each call, so the version must be set before the thread first creates its context.
 */
package jp.belranex.LIB.CORE;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the render thread's context, asking for the view's client version when one is set.
 */
class ContextFactory implements GLSurfaceView.EGLContextFactory {
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	final MyGLSurfaceView view;

	ContextFactory(MyGLSurfaceView view) {
		this.view = view;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attribs = null;
		// A version of 0 leaves attribs null and EGL uses its default; a version of 2 gives the
		// list {key, 2, EGL_NONE}, ended by EGL_NONE.
		if (view.mEGLContextClientVersion != 0) {
			attribs = new int[] { EGL_CONTEXT_CLIENT_VERSION, view.mEGLContextClientVersion, EGL10.EGL_NONE };
		}
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		// A failure throws out of RenderThread.finishEgl before the display is terminated.
		if (!egl.eglDestroyContext(display, context)) {
			throw new RuntimeException("eglDestroyContext failed: "
					+ EglErrorNames.toErrorName(egl.eglGetError()));
		}
	}
}
