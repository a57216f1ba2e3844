package com.priravan.sdk.middle.manage;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service whose lifecycle methods only defer to the platform. onBind returns null, so it can be
 * started but not bound.
 */
public class DaemonService extends Service {

	private static DaemonService sInstance;

	public static final String EXTRA_OPT = "EXTRA_OPT";

	public static final String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";

	public static final String EXTRA_NOTI_ID = "EXTRA_NOTI_ID";

	public static final String EXTRA_DOWNLOAD_APP_ID = "EXTRA_DOWNLOAD_APP_ID";

	public static final String OPTION_START_FOREGROUND = "START_FOREGROUND";

	public static final String OPTION_STOP_FOREGROUND = "STOP_FOREGROUND";

	public static final String OPTION_DOWNLOAD = "DOWNLOAD";

	private static boolean sState = true;

	/**
	 * Returns the instance set through setInstance, which may be null; both accessors share the
	 * class lock.
	 */
	public static synchronized DaemonService getInstance() {
		return sInstance;
	}

	private static synchronized void setInstance(DaemonService serviceInstance) {
		DaemonService.sInstance = serviceInstance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void startForegroundCompat(int id, Notification n) {
	}

	public static void stopForegroundCompat() {
	}
}
