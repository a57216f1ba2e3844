package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

final class DownloadRestartTask implements Runnable {
    final DownloadManager owner;

    private final AnzhiDownloadInfo info;
    private final int state;

    DownloadRestartTask(DownloadManager downloadManager, AnzhiDownloadInfo info, int state) {
        this.owner = downloadManager;
        this.info = info;
        this.state = 1;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // beginOperation and endOperation bracket the update for this id. endOperation runs after
        // either branch, but not if an exception escapes.
        this.owner.beginOperation(this.info.getId());
        if (DownloadManager.getDatabase(this.owner).update("download_state",
                this.state, "aid", new Object[] { this.info.getId() }) >= 0) {
            DownloadManager.applyState(this.owner, this.info, this.state, true, true);
            this.owner.notifyStateChanged(this.info, this.state);
            this.owner.notifyFinished(this.info, true);
        } else {
            this.owner.removeFromQueue(this.info.getId());
        }
        this.owner.endOperation(this.info.getId());
    }

}
