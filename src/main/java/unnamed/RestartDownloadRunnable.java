/*
 * Restarts a task under the manager's per-app lock by setting the given state in the cache and the
 * database. On success it refreshes the cache, notifies listeners and prepares the download;
 * otherwise it frees the task's slot.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the restart download task runnable.
 */
final class RestartDownloadRunnable implements Runnable {
    private final int status;

    private final AnzhiDownloadInfo task;

    final AppDownloadManager parent;

    /**
     * construct a new RestartDownloadRunnable.
     *
     * @param mgr
     *            the parent.
     * @param task
     *            the task.
     * @param status
     *            the status.
     */
    RestartDownloadRunnable(AppDownloadManager mgr, AnzhiDownloadInfo task, int status) {
        this.parent = mgr;
        this.task = task;
        this.status = status;
    }

    @Override
    public final void run() {
        parent.lockApp(this.task.getStartTime());

        AppDownloadManager.updateCacheState(parent, task, status, true, false);
        int record = AppDownloadManager.getDao(parent).update("download_state",
                status, "aid", new Object[] { this.task.getStartTime() });

        // A negative update result means the state was not stored, so the slot is released instead
        // of starting the download.
        if (record >= 0) {
            AppDownloadManager.updateCacheState(parent, task, status, true, true);
            parent.notifyStateChanged(task, status);
            parent.prepareDownload(task, false);
        } else {
            parent.releaseSlot(this.task.getStartTime());
        }
        parent.unlockApp(this.task.getStartTime());
    }
}
