/*
 * Inserts a download record through the manager's DAO and, if that succeeds, adds it to the cache,
 * calls onStarted on every registered listener and then passes it to prepareDownload with the
 * stored notify flag. If the insert result is negative, the app's slot is released instead, so
 * nothing is cached or announced.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.LinkedList;
import java.util.List;

final class DownloadCompleteTask implements Runnable {
    final AppDownloadManager owner;

    private final AnzhiDownloadInfo info;
    private final boolean notifyListeners;

    DownloadCompleteTask(AppDownloadManager downloadManager, AnzhiDownloadInfo info, boolean notify) {
        this.owner = downloadManager;
        this.info = info;
        this.notifyListeners = notify;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // Any result of 0 or more counts as success. Only a negative return from insert takes the
        // release branch.
        if (AppDownloadManager.getDao(this.owner).insert(this.info) >= 0L) {
            this.owner.addToCache(this.info, true);
            // notify a snapshot of the registered listeners
            AnzhiDownloadInfo downloadInfo = this.info;
            if (downloadInfo != null) {
                // Listeners are copied under the lock, so onStarted runs without holding it and
                // may add or remove listeners safely.
                List<DownloadListener2> listeners = new LinkedList<DownloadListener2>();
                synchronized (this.owner.listeners) {
                    listeners.addAll(this.owner.listeners);
                }
                for (DownloadListener2 downloadListener : listeners) {
                    downloadListener.onStarted(downloadInfo);
                }
                // This empties only the local copy; owner.listeners keeps its entries.
                listeners.clear();
            }
            this.owner.prepareDownload(this.info, this.notifyListeners);
        } else {
            this.owner.releaseSlot(this.info.getAppId());
        }
    }

}
