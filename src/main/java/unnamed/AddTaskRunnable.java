/*
 * Turns an app record into a download record and asks the manager for a slot keyed by the app id.
 * When a slot is granted it sets the temporary apk path and state, caches the record and schedules
 * a CompleteDownloadRunnable under the task's start time.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the runnable of add new task to cache.
 */
final class AddTaskRunnable implements Runnable {

	final AppDownloadManager parent;

	private final AnzhiAppInfo appInfo;

	AddTaskRunnable(final AppDownloadManager parent, final AnzhiAppInfo appInfo) {
		this.parent = parent;
		this.appInfo = appInfo;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		AppDownloadManager manager = this.parent;
		AnzhiAppInfo app = this.appInfo;
		if (app != null) {
			AnzhiDownloadInfo info = AnzhiDownloadInfo.fromAppInfo(app);
			int slot = manager.tryAcquireSlot(app.getId());
			Logger.verbose("added " + slot);
			// A slot of 0 drops the request; 1 gives state 1, and any other nonzero value, such as
			// 2, gives state 2.
			if (slot != 0) {
				int waiting = slot == 1 ? 0 : 1;
				info.setApkPath(AppDownloadManager.addTempSuffix(manager
						.getApkPath(info.getStartTime(), info.getPackageName())));
				if (waiting != 0) {
					info.setState(2);
				} else {
					info.setState(1);
				}
				manager.addToCache(info, false);
				DelayedTaskExecutor.schedule(new CompleteDownloadRunnable(
						manager, info, true), info.getStartTime());
			}
		}
	}
}
