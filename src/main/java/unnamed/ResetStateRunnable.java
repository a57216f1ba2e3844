package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the runnable restarting a task and resetting the checking flag.
 */
final class ResetStateRunnable implements Runnable {
    private final boolean restart;

	final AppDownloadManager parent;

    private final long id;

    /**
     * construct a new ResetStateRunnable with given parent.
     *
     * @param parent the parent download manager.
     * @param id the unique identity of the task.
     * @param restart the restart flag.
     */
    ResetStateRunnable(AppDownloadManager parent, long id, boolean restart) {
        this.id = id;
        this.parent = parent;
        this.restart = restart;
    }

    @Override
    public final void run() {
        AnzhiDownloadInfo task = this.parent.getInfo(id);
        if (task != null) {
            // The thread count is reset to -1 before the download is started again.
            task.setThreadCount(-1);
            this.parent.resumeDownload(task);
        }
        // reset state.
        parent.checking.set(false);
    }
}
