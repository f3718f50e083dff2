package jp.belranex.LIB.CORE;

import android.util.Log;

/**
 * Writes the engine's messages and exceptions to android.util.Log.
 */
public class Logger {
	private static final String TAG = "belranex";

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(Throwable e) {
		Log.w(TAG, e.toString(), e);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
