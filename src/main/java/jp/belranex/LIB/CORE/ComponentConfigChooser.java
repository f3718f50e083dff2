/*
 * Picks the first configuration that meets two tests. Its depth and stencil sizes must be at least
 * the requested values, and its red, green, blue and alpha sizes must equal the requested values
 * exactly. Attributes are read through one reused one-element buffer, and an attribute EGL fails
 * to report counts as 0. When nothing qualifies, null comes back and the base class turns that
 * into an exception.
 */
package jp.belranex.LIB.CORE;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ComponentConfigChooser extends BaseConfigChooser {
	/**
	 * Receives each eglGetConfigAttrib result. Every attribute query on this instance shares this
	 * one buffer.
	 */
	private final int[] attribBuf = new int[1];

	protected int redSize;

	protected int greenSize;

	protected int blueSize;

	protected int alphaSize;

	protected int depthSize;

	protected int stencilSize;

	public ComponentConfigChooser(MyGLSurfaceView view,
			int red, int green, int blue, int alpha,
			int depth, int stencil) {
		// Key/value pairs for red, green, blue, alpha, depth and stencil, using the keys read back
		// in chooseMatchingConfig, ending with EGL_NONE.
		super(view, new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE,
				green, EGL10.EGL_BLUE_SIZE, blue, EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE,
				depth, EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_NONE });
		this.redSize = red;
		this.greenSize = green;
		this.blueSize = blue;
		this.alphaSize = alpha;
		this.depthSize = depth;
		this.stencilSize = stencil;
	}

	/**
	 * Returns the value EGL wrote into attribBuf when the query succeeds, otherwise defaultValue
	 * unchanged.
	 */
	private int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {
		if (egl.eglGetConfigAttrib(display, config,
				attribute, this.attribBuf)) {
			defaultValue = this.attribBuf[0];
		}

		return defaultValue;
	}

	@Override
	public EGLConfig chooseMatchingConfig(EGL10 egl,
			EGLDisplay display, EGLConfig[] configs) {
		int count = configs.length;
		int index = 0;
		while (true) {
			if (index >= count)
				return null;
			EGLConfig config = configs[index];
			int depth = getConfigAttrib(egl, display, config,
					EGL10.EGL_DEPTH_SIZE, 0);
			int stencil = getConfigAttrib(egl, display, config,
					EGL10.EGL_STENCIL_SIZE, 0);
			// Depth and stencil may exceed the request. Testing them first skips the four colour
			// queries for configs already rejected.
			if ((depth < this.depthSize) || (stencil < this.stencilSize)) {
				index++;
				continue;
			}
			int red = getConfigAttrib(egl, display, config,
					EGL10.EGL_RED_SIZE, 0);
			int green = getConfigAttrib(egl, display, config,
					EGL10.EGL_GREEN_SIZE, 0);
			int blue = getConfigAttrib(egl, display, config,
					EGL10.EGL_BLUE_SIZE, 0);
			int alpha = getConfigAttrib(egl, display, config,
					EGL10.EGL_ALPHA_SIZE, 0);
			// Colour sizes must match exactly. A request for 5, 6, 5, 0 rejects an 8, 8, 8, 8
			// config even though it has more bits per channel.
			if ((red != this.redSize) || (green != this.greenSize)
					|| (blue != this.blueSize) || (alpha != this.alphaSize)) {
				index++;
				continue;
			}
			return config;
		}
	}
}
