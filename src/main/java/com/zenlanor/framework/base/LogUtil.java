/*
 * Forwards to android.util.Log, debug through d and info through log, only while the process-wide
 * volatile flag is on; String.valueOf turns a null message into the text null.
 */
package com.zenlanor.framework.base;

import android.util.Log;

/**
 * Logging that stays silent until setDebug(true).
 */
public final class LogUtil {

	private static volatile boolean mDebug = false;

	private LogUtil() {
	}

	public static void setDebug(boolean debug) {
		mDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (mDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void log(String tag, String msg) {
		if (mDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
