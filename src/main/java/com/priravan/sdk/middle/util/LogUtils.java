package com.priravan.sdk.middle.util;

import android.util.Log;

/**
 * Logcat wrapper of the SDK layer: silent until setDebugable(true), which the debug flag file turns
 * on (AnzhiUcenterInner.initPluginLog).
 */
public class LogUtils {

	private static String sTag = "LogUtils";
	private static boolean sDebugable = false;

	public static void setTag(String tag) {
		sTag = tag;
	}

	public static void setDebugable(boolean debugable) {
		sDebugable = debugable;
	}

	public static void v(String msg) {
		if (sDebugable) {
			Log.v(sTag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (sDebugable) {
			Log.e(sTag, String.valueOf(msg));
		}
	}

	public static void e(Throwable tr) {
		if (sDebugable) {
			Log.e(sTag, "", tr);
		}
	}

	public static void e(String msg, Throwable tr) {
		if (sDebugable) {
			Log.e(sTag, String.valueOf(msg), tr);
		}
	}
}
