package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

final class DownloadRestartTask implements Runnable {
    final AppDownloadManager owner;

    private final AnzhiDownloadInfo info;
    private final int state;

    DownloadRestartTask(AppDownloadManager downloadManager, AnzhiDownloadInfo info, int state) {
        this.owner = downloadManager;
        this.info = info;
        this.state = state;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // lockApp and unlockApp bracket the update for this id. unlockApp runs after
        // either branch, but not if an exception escapes.
        this.owner.lockApp(this.info.getAppId());
        if (AppDownloadManager.getDao(this.owner).update("download_state",
                this.state, "aid", new Object[] { this.info.getAppId() }) >= 0) {
            AppDownloadManager.updateCacheState(this.owner, this.info, this.state, true, true);
            this.owner.notifyStateChanged(this.info, this.state);
            this.owner.prepareDownload(this.info, true);
        } else {
            this.owner.releaseSlot(this.info.getAppId());
        }
        this.owner.unlockApp(this.info.getAppId());
    }

}
