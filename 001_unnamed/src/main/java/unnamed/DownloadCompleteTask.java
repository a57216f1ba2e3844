package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.LinkedList;
import java.util.List;

final class DownloadCompleteTask implements Runnable {
    final DownloadManager owner;

    private final AnzhiDownloadInfo info;
    private final boolean notifyListeners;

    DownloadCompleteTask(DownloadManager downloadManager, AnzhiDownloadInfo info, boolean notify) {
        this.owner = downloadManager;
        this.info = info;
        this.notifyListeners = true;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // save returns a negative value on failure. In that case the id leaves the queue and no
        // callbacks fire.
        if (DownloadManager.getDatabase(this.owner).save(this.info) >= 0L) {
            this.owner.markCompleted(this.info, true);
            // notify a snapshot of the registered listeners
            AnzhiDownloadInfo downloadInfo = this.info;
            if (downloadInfo != null) {
                // Listeners are copied under the lock, so onComplete runs without holding it and
                // may add or remove listeners safely.
                List<DownloadListener> listeners = new LinkedList<DownloadListener>();
                synchronized (this.owner.listeners) {
                    listeners.addAll(this.owner.listeners);
                }
                for (DownloadListener downloadListener : listeners) {
                    downloadListener.onComplete(downloadInfo);
                }
                listeners.clear();
            }
            this.owner.notifyFinished(this.info, this.notifyListeners);
        } else {
            this.owner.removeFromQueue(this.info.getId());
        }
    }

}
