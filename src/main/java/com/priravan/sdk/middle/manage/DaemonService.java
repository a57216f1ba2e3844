package com.priravan.sdk.middle.manage;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service the plug-in starts for its downloads (see onStart). onBind returns null, so it can be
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
		setInstance(this);
	}

	/**
	 * What the plug-in sends: START_FOREGROUND with the download notification and its id,
	 * STOP_FOREGROUND when no download is active, and DOWNLOAD with the app id of a download to
	 * run, which goes to the plug-in's startAnzhiService.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		String opt = intent == null ? null : intent.getStringExtra(EXTRA_OPT);
		if (OPTION_START_FOREGROUND.equals(opt)) {
			startForegroundCompat(intent.getIntExtra(EXTRA_NOTI_ID, 0),
					(Notification) intent.getParcelableExtra(EXTRA_NOTIFICATION));
		} else if (OPTION_STOP_FOREGROUND.equals(opt)) {
			stopForegroundCompat();
		} else if (OPTION_DOWNLOAD.equals(opt)) {
			AnzhiSDK.getInstance().invoke("startAnzhiService", new Class[]{Context.class, long.class},
					new Object[]{getApplicationContext(), intent.getLongExtra(EXTRA_DOWNLOAD_APP_ID, 0)});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setInstance(null);
	}

	public static void startForegroundCompat(int id, Notification n) {
		DaemonService service = getInstance();
		if (service != null && n != null) {
			service.startForeground(id, n);
		}
	}

	public static void stopForegroundCompat() {
		DaemonService service = getInstance();
		if (service != null) {
			service.stopForeground(true);
		}
	}
}
