package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * GPU stand-in (host only, not the game's code): Robolectric has no EGL, so this class comes
 * before android-all's on the test class path and hands out the stand-in EGL10 of StandInGpu.
 */
public abstract class EGLContext {

	public static EGL getEGL() {
		return StandInGpu.EGL;
	}

	public abstract GL getGL();
}
