/*
 * Selects an EGL configuration by asking EGL twice: first for how many configurations match the
 * attribute list, then for that many configurations. A subclass then filters them through
 * chooseMatchingConfig. The attribute list is fixed at construction and gains an OpenGL ES 2
 * renderable-type entry when the owning view's client version is 2. Every failure, including no
 * match and a null choice, throws IllegalArgumentException instead of returning null.
 */
package jp.belranex.LIB.CORE;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {
	protected int[] configSpec;

	final MyGLSurfaceView view;

	public BaseConfigChooser(MyGLSurfaceView view,
			int[] configSpec) {
		this.view = view;
		// view must already be assigned here, because buildConfigSpec reads its client version.
		this.configSpec = buildConfigSpec(configSpec);
	}

	/**
	 * args must end with EGL_NONE. That last slot is overwritten with the type key, and the
	 * terminator moves two slots on. Example: a 13-entry list becomes 15 entries, with
	 * EGL_RENDERABLE_TYPE at index 12, the ES2 bit at 13 and EGL_NONE at 14. Any other version
	 * returns the array unchanged.
	 */
	private int[] buildConfigSpec(int[] args) {
		if (view.mEGLContextClientVersion == 2) {
			// insert EGL_RENDERABLE_TYPE = EGL_OPENGL_ES2_BIT before EGL_NONE
			int length = args.length;
			int[] extended = new int[length + 2];
			System.arraycopy(args, 0, extended, 0, length - 1);
			extended[(length - 1)] = EGL10.EGL_RENDERABLE_TYPE;
			extended[length] = EGL14.EGL_OPENGL_ES2_BIT;
			extended[(length + 1)] = EGL10.EGL_NONE;
			args = extended;
		}

		return args;
	}

	abstract EGLConfig chooseMatchingConfig(EGL10 egl10,
			EGLDisplay eglDisplay, EGLConfig[] configs);

	@Override
	public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eglDisplay) {
		// The first call passes a null array, so it only reports the match count in
		// configCount[0], which sizes the second call.
		int[] configCount = new int[1];
		if (!egl10.eglChooseConfig(eglDisplay, this.configSpec, null, 0,
				configCount)) {
			throw new IllegalArgumentException("eglChooseConfig failed");
		}
		int numConfigs = configCount[0];

		if (numConfigs <= 0) {
			throw new IllegalArgumentException(
					"No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		if (!egl10.eglChooseConfig(eglDisplay, this.configSpec, configs,
				numConfigs, configCount)) {
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}
		EGLConfig config = chooseMatchingConfig(egl10, eglDisplay, configs);
		if (config == null)
			throw new IllegalArgumentException("No config chosen");
		return config;
	}
}
