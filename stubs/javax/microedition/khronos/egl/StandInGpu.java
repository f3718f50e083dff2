/*
 * Builds EGL10 and GL10 as reflection proxies whose calls are dispatched by method name to egl or
 * gl.
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * GPU stand-in (host only, not the game's code): a plain device for Robolectric. Its EGL10 has a
 * fixed list of two configs (RGBA 8888 and RGB 565, both with depth 16), chooses and describes
 * them, creates contexts and window surfaces, remembers the current context and reports success.
 * Its GL10 hands out texture names and does nothing for drawing; glReadPixels leaves the buffer
 * as it is. No picture is kept.
 */
public final class StandInGpu {

	private static final int[][] CONFIGS = {
		{ EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
			EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0 },
		{ EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_ALPHA_SIZE, 0,
			EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0 },
	};

	private static final class Config extends EGLConfig {
		final int[] attribs;

		Config(int[] attribs) {
			this.attribs = attribs;
		}

		Integer get(int name) {
			for (int i = 0; i < attribs.length; i += 2) {
				if (attribs[i] == name) {
					return attribs[i + 1];
				}
			}
			return null;
		}

		/** Sizes in the request are minimums, as in EGL. */
		boolean matches(int[] request) {
			for (int i = 0; request != null && i + 1 < request.length && request[i] != EGL10.EGL_NONE; i += 2) {
				Integer have = get(request[i]);
				if (have != null && have < request[i + 1]) {
					return false;
				}
			}
			return true;
		}
	}

	private static final Config[] configs = { new Config(CONFIGS[0]), new Config(CONFIGS[1]) };
	private static final EGLDisplay display = new EGLDisplay() { };
	private static long nextContext = 1;
	private static int nextTexture = 1;
	private static EGLContext current = EGL10.EGL_NO_CONTEXT;

	private static Object egl(Method m, Object[] a) {
		switch (m.getName()) {
		case "eglGetDisplay":
			return display;
		case "eglInitialize":
			if (a[1] != null) {
				((int[]) a[1])[0] = 1;
				((int[]) a[1])[1] = 4;
			}
			return true;
		case "eglChooseConfig": {
			EGLConfig[] out = (EGLConfig[]) a[2];
			int count = 0;
			for (Config c : configs) {
				if (c.matches((int[]) a[1])) {
					if (out != null && count < (Integer) a[3]) {
						out[count] = c;
					}
					count++;
				}
			}
			if (out != null && count > (Integer) a[3]) {
				count = (Integer) a[3];
			}
			((int[]) a[4])[0] = count;
			return true;
		}
		case "eglGetConfigAttrib": {
			Integer value = ((Config) a[1]).get((Integer) a[2]);
			if (value == null) {
				return false;
			}
			((int[]) a[3])[0] = value;
			return true;
		}
		case "eglCreateContext":
			synchronized (StandInGpu.class) {
				return new EGLContextImpl(nextContext++);
			}
		case "eglCreateWindowSurface":
			return new EGLSurface() { };
		case "eglMakeCurrent":
			// One current context for the whole JVM, unlike EGL, where the current context is kept
			// per thread.
			current = (EGLContext) a[3];
			return true;
		case "eglGetCurrentContext":
			return current;
		case "eglGetError":
			// Always success here, unlike EGL, which reports the error of the last call.
			return EGL10.EGL_SUCCESS;
		default:
			return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
		}
	}

	private static Object gl(Method m, Object[] a) {
		if (m.getName().equals("glGenTextures")) {
			int[] names = (int[]) a[1];
			synchronized (StandInGpu.class) {
				for (int i = 0; i < (Integer) a[0]; i++) {
					names[(Integer) a[2] + i] = nextTexture++;
				}
			}
			return null;
		}
		Class<?> type = m.getReturnType();
		if (type == int.class) {
			return 0;
		}
		if (type == boolean.class) {
			return false;
		}
		if (type == String.class) {
			// glGetString gives an empty string here, unlike OpenGL ES, which names the vendor,
			// renderer and version.
			return "";
		}
		return null;
	}

	private static <T> T proxy(Class<T> type, final boolean isEgl) {
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object self, Method m, Object[] a) {
				if (m.getDeclaringClass() == Object.class) {
					return m.getName().equals("equals") ? self == a[0]
							: m.getName().equals("hashCode") ? System.identityHashCode(self) : "StandInGpu";
				}
				return isEgl ? egl(m, a) : gl(m, a);
			}
		};
		return type.cast(Proxy.newProxyInstance(StandInGpu.class.getClassLoader(), new Class<?>[] { type }, handler));
	}

	public static final EGL10 EGL = proxy(EGL10.class, true);
	public static final GL10 GL = proxy(GL10.class, false);
}
