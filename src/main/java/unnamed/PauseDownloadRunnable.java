/*
 * Pauses one download under the manager's per-app lock. It marks the cached state 3, cancels or
 * queues the transfer, and writes state 3 to the database. On success it refreshes the cache and
 * notifies listeners, then it may free the task's slot and resume the next waiting task.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the pause download task runnable.
 */
final class PauseDownloadRunnable implements Runnable {

    private final boolean delTmp;

    private final boolean queueEnabled;

    private final AnzhiDownloadInfo info;

    final AppDownloadManager parent;

    /**
     * construct a new download runnable.
     *
     * @param mgr
     *            the manager.
     * @param task
     *            the task.
     * @param delTmp
     *            delete tmp task queue.
     * @param queueEnabled
     *            queue switch.
     */
    PauseDownloadRunnable(AppDownloadManager mgr, AnzhiDownloadInfo task,
            boolean delTmp, boolean queueEnabled) {
        this.parent = mgr;
        this.info = task;
        this.delTmp = delTmp;
        this.queueEnabled = queueEnabled;
    }

    @Override
    public final void run() {
        parent.lockApp(this.info.getStartTime());

        // The state is read before it is overwritten, so a task that was in state 1 still gets its
        // transfer cancelled and its slot released.
        int ostatus = this.info.getState();

        AppDownloadManager.updateCacheState(parent, info, 3,
                true, false);

        if (delTmp || 1 == ostatus) {
            // When TaskQueue holds no matching transfer, the start time is added to the manager's
            // queue instead.
            if (!TaskQueue.cancel(this.info.getStartTime())) {
                parent.queue.add(this.info.getStartTime());
            }
        }

        // A negative row count leaves only the first cache update in place and skips notification,
        // but the slot release below still runs.
        int rows = AppDownloadManager.getDao(parent).update("download_state",
                3, "aid", new Object[]{this.info.getStartTime()});

        if (rows >= 0) {
            AppDownloadManager.updateCacheState(parent, info, 3,
                    true, true);
            parent.notifyStateChanged(info, 3);
        }

        if (delTmp || (ostatus == 1)) {
            // release reservation from queue.
            parent.releaseSlot(info.getStartTime());
            if (queueEnabled) {
                parent.resumeNextWaiting();
            }
        }
        parent.unlockApp(info.getStartTime());
    }

}
