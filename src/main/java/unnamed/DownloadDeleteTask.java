package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

public final class DownloadDeleteTask implements Runnable {
    final AppDownloadManager owner;

    private final AnzhiDownloadInfo info;
    private final boolean clearCache;
    private final boolean restart;

    /**
     * @param clear
     *            : set {@code true} to also remove the task from the task queue
     * @param restart
     *            : set {@code true} to refresh the download manager afterwards
     *            (only together with {@code clear})
     */
    public DownloadDeleteTask(AppDownloadManager downloadManager, AnzhiDownloadInfo info,
            boolean clear, boolean restart) {
        this.owner = downloadManager;
        this.info = info;
        this.clearCache = clear;
        this.restart = restart;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        int rowDeleted;
        // The whole delete is bracketed by lockApp and unlockApp for this id.
        this.owner.lockApp(this.info.getAppId());
        // The task leaves the queue before its row is deleted.
        if (this.clearCache) {
            // remove task from queue
            TaskQueue.cancel(this.info.getAppId());
        }
        rowDeleted = AppDownloadManager.getDao(this.owner).delete("aid", this.info.getAppId());
        Logger.e("del rows = " + rowDeleted);
        // Zero deleted rows still counts as success, so the stored record and cached state are
        // cleared even when no row existed.
        if (rowDeleted >= 0) {
            // delete the stored record
            DownloadThreadDao.getInstanceForContext(this.owner.context).deleteByAid(
                    this.info.getAppId());
            this.owner.deleteFromCache(this.info, true);
            this.owner.deleteApkFiles(this.info.getFilePath());
            this.owner.notifyCancelled(this.info);
        }
        // restart only has effect together with clear. The id leaves the queue even if the delete
        // failed.
        if (this.clearCache) {
            this.owner.releaseSlot(this.info.getAppId());
            if (this.restart) {
                this.owner.resumeNextWaiting();
            }
        }
        this.owner.unlockApp(this.info.getAppId());
    }

}
