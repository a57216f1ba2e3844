package com.priravan.plugin.util;

import android.util.Log;

/**
 * Log output of the plug-in framework.
 */
public final class LogPluginUtils {
	private static final String TAG = "Plugin_framework";

	private LogPluginUtils() {
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}
}
