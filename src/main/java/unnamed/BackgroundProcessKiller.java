package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 多任务杀进程：按服务器下发的 KILL_BACKGROUND 配置（SWITCH、INTERVAL、MONITOR_KILL_PKG），
 * 定时结束监控列表中应用的后台进程
 */
public final class BackgroundProcessKiller {

	/**
	 * The running timer, or null when the kill switch is stopped.
	 */
	public static Timer timer;

	private BackgroundProcessKiller() {
	}

	/**
	 * Starts (or restarts) the timer. It runs every KILL_PROGRESS_TIMES milliseconds, at least once
	 * a second, and does its work only while the switch is 1.
	 */
	public static synchronized void startKillSwitch(Context context) {
		stopKillSwitch();
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		int interval = SdkPreferences.getInstance(appContext).getKillProgressTimes();
		if (interval < 1000) {
			interval = 1000;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				killMonitoredProcesses(appContext);
			}
		}, interval, interval);
	}

	public static synchronized void stopKillSwitch() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static synchronized boolean isTimerActive() {
		return timer != null;
	}

	/**
	 * The monitor list is the JSON array of package names stored by ConfigRequest. The host's own
	 * package is never killed.
	 */
	static void killMonitoredProcesses(Context context) {
		SdkPreferences prefs = SdkPreferences.getInstance(context);
		if (prefs.getKillProgress() != 1) {
			return;
		}
		String monitorList = prefs.getMonitorList();
		if (TextUtils.isEmpty(monitorList)) {
			return;
		}
		try {
			JSONArray packages = new JSONArray(monitorList);
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (int i = 0; i < packages.length(); i++) {
				String pkg = packages.optString(i);
				if (!TextUtils.isEmpty(pkg) && !pkg.equals(context.getPackageName())) {
					am.killBackgroundProcesses(pkg);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
