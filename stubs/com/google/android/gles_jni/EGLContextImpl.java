package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.StandInGpu;
import javax.microedition.khronos.opengles.GL;

/**
 * GPU stand-in (host only): the context that EGL10.EGL_NO_CONTEXT and the stand-in EGL10 are made
 * of. Its GL is the stand-in GL10, with no native code behind it.
 */
public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return StandInGpu.GL;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(mEGLContext);
	}
}
