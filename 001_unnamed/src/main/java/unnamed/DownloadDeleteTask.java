package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

public final class DownloadDeleteTask implements Runnable {
    final DownloadManager owner;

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
    public DownloadDeleteTask(DownloadManager downloadManager, AnzhiDownloadInfo info,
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
        // The whole delete is bracketed by beginOperation and endOperation for this id.
        this.owner.beginOperation(this.info.getId());
        // The task leaves the queue before its row is deleted.
        if (this.clearCache) {
            // remove task from queue
            DownloadTaskQueue.removeTaskById(this.info.getId());
        }
        rowDeleted = DownloadManager.getDatabase(this.owner).delete("aid", this.info.getId());
        Logger.e("del rows = " + rowDeleted);
        // Zero deleted rows still counts as success, so the stored record and cached state are
        // cleared even when no row existed.
        if (rowDeleted >= 0) {
            // delete the stored record
            DownloadRecordStore.getInstance(this.owner.context).removeRecord(
                    this.info.getId());
            this.owner.clearState(this.info, true);
            this.owner.removeRecord(this.info.getRecordKey());
            this.owner.afterDelete(this.info);
        }
        // restart only has effect together with clear. The id leaves the queue even if the delete
        // failed.
        if (this.clearCache) {
            this.owner.removeFromQueue(this.info.getId());
            if (this.restart) {
                this.owner.refresh();
            }
        }
        this.owner.endOperation(this.info.getId());
    }

}
