/*
 * Writes a new download_state for one app. If the write succeeds, it copies the state into the
 * manager's cache, tells listeners and prepares the download. A negative update result releases
 * the app's slot instead. Unlike the restart task, it runs without lockApp or unlockApp.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

final class DownloadStartTask implements Runnable {
    final AppDownloadManager owner;

    private final int state;
    private final AnzhiDownloadInfo info;

    DownloadStartTask(AppDownloadManager downloadManager,
            int state, AnzhiDownloadInfo info) {
        this.owner = downloadManager;
        this.state = state;
        this.info = info;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // Only a negative count means failure, so an update that matches 0 rows still takes the
        // success branch.
        if (AppDownloadManager.getDao(this.owner).update("download_state",
                this.state, "aid", new Object[] { this.info.getAppId() }) >= 0) {
            AppDownloadManager.updateCacheState(this.owner, this.info, this.state, true, true);
            this.owner.notifyStateChanged(this.info, this.state);
            this.owner.prepareDownload(this.info, true);
        } else {
            this.owner.releaseSlot(this.info.getAppId());
        }
    }

}
