/*
 * Turns an EGL error code into the name of its constant, for messages and logs. It covers
 * EGL_SUCCESS, the listed EGL10 error codes and EGL11's context-lost code. Any other value comes
 * back as lowercase hex with a 0x prefix, so the result is never null.
 */
package jp.belranex.LIB.CORE;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;

class EglErrorNames {
	public static String toErrorName(int error) {
		String str;
		switch (error) {
		case EGL10.EGL_SUCCESS:
			str = "EGL_SUCCESS";
			break;
		case EGL10.EGL_NOT_INITIALIZED:
			str = "EGL_NOT_INITIALIZED";
			break;
		case EGL10.EGL_BAD_ACCESS:
			str = "EGL_BAD_ACCESS";
			break;
		case EGL10.EGL_BAD_ALLOC:
			str = "EGL_BAD_ALLOC";
			break;
		case EGL10.EGL_BAD_ATTRIBUTE:
			str = "EGL_BAD_ATTRIBUTE";
			break;
		case EGL10.EGL_BAD_CONFIG:
			str = "EGL_BAD_CONFIG";
			break;
		case EGL10.EGL_BAD_CONTEXT:
			str = "EGL_BAD_CONTEXT";
			break;
		case EGL10.EGL_BAD_CURRENT_SURFACE:
			str = "EGL_BAD_CURRENT_SURFACE";
			break;
		case EGL10.EGL_BAD_DISPLAY:
			str = "EGL_BAD_DISPLAY";
			break;
		case EGL10.EGL_BAD_MATCH:
			str = "EGL_BAD_MATCH";
			break;
		case EGL10.EGL_BAD_NATIVE_PIXMAP:
			str = "EGL_BAD_NATIVE_PIXMAP";
			break;
		case EGL10.EGL_BAD_NATIVE_WINDOW:
			str = "EGL_BAD_NATIVE_WINDOW";
			break;
		case EGL10.EGL_BAD_PARAMETER:
			str = "EGL_BAD_PARAMETER";
			break;
		case EGL10.EGL_BAD_SURFACE:
			str = "EGL_BAD_SURFACE";
			break;
		case EGL11.EGL_CONTEXT_LOST:
			str = "EGL_CONTEXT_LOST";
			break;
		default:
			// Integer.toHexString treats negatives as unsigned, so an unknown -1 becomes
			// 0xffffffff.
			str = hexOf(error);
			break;
		}

		return str;
	}

	private static String hexOf(int value) {
		return "0x" + Integer.toHexString(value);
	}
}
