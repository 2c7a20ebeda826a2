/*
 * Wraps android.util.Log: d and debug both log at debug level, under the tag pelvatix unless one
 * is given, and info logs at info level. String.valueOf turns a null message into "null" instead
 * of failing.
 */
package kr.co.pelvatix.mobile.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "pelvatix";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
