package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * the runnable of complete downloading task.
 */
final class CompleteDownloadRunnable implements Runnable {

	final AppDownloadManager parent;

	// passed on when preparing the download; always true.
	private final boolean foreground;

	private final AnzhiDownloadInfo info;

	/**
	 * construct a new complete runnable.
	 *
	 * @param parent
	 * @param info
	 * @param foreground
	 */
	CompleteDownloadRunnable(AppDownloadManager parent, AnzhiDownloadInfo info,
			boolean foreground) {
		this.parent = parent;
		this.info = info;
		this.foreground = foreground;
	}

	@Override
	public final void run() {
		// get the dao implementation.
		BaseDao dao = AppDownloadManager.getDao(parent);
		// insert the model task.
		long rowid = dao.insert(this.info);
		// test whether insert success or not.
		if (rowid >= 0L) {
            // Cached only after the insert succeeded. SQLite reports a failed insert as -1.
            parent.addToCache(info, true);
			AnzhiDownloadInfo started = this.info;
			if (started != null) {
				// notify a copy of the listeners.
				List list = new LinkedList();
				// Listeners are copied under their lock, so callbacks run outside it and may add
				// or remove listeners without breaking the iteration.
				synchronized (parent.listeners) {
					list.addAll(parent.listeners);
				}
				for (DownloadListener2 listener : (List<DownloadListener2>) list) {
					listener.onStarted(started);
				}
				list.clear();
			}
			parent.prepareDownload(this.info, foreground);
        } else {
			// release quota for next one.
			parent.releaseSlot(this.info.getStartTime());
		}
	}
}
