package jp.belranex.LIB.CORE;

/**
 * Maps EGL error codes to their constant names for messages.
 */
class EglErrorNames {
	public static String toErrorName(int error) {
		String str;
		switch (error) {
		case 12288:
			str = "EGL_SUCCESS";
			break;
		case 12289:
			str = "EGL_NOT_INITIALIZED";
			break;
		case 12290:
			str = "EGL_BAD_ACCESS";
			break;
		case 12291:
			str = "EGL_BAD_ALLOC";
			break;
		case 12292:
			str = "EGL_BAD_ATTRIBUTE";
			break;
		case 12293:
			str = "EGL_BAD_CONFIG";
			break;
		case 12294:
			str = "EGL_BAD_CONTEXT";
			break;
		case 12295:
			str = "EGL_BAD_CURRENT_SURFACE";
			break;
		case 12296:
			str = "EGL_BAD_DISPLAY";
			break;
		case 12297:
			str = "EGL_BAD_MATCH";
			break;
		case 12298:
			str = "EGL_BAD_NATIVE_PIXMAP";
			break;
		case 12299:
			str = "EGL_BAD_NATIVE_WINDOW";
			break;
		case 12300:
			str = "EGL_BAD_PARAMETER";
			break;
		case 12301:
			str = "EGL_BAD_SURFACE";
			break;
		case 12302:
			str = "EGL_CONTEXT_LOST";
			break;
		// Unknown codes become lowercase hex: 12303 gives "0x300f", and -1 gives "0xffffffff".
		default:
			str = hexOf(error);
			break;
		}

		return str;
	}

	private static String hexOf(int value) {
		return "0x" + Integer.toHexString(value);
	}
}
