package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the runnable of start downloading task.
 */
final class StartDownloadRunnable implements Runnable {
	final AppDownloadManager parent;

	private final int state;

	private final AnzhiDownloadInfo info;

	StartDownloadRunnable(AppDownloadManager parent, AnzhiDownloadInfo info,
			int state) {
		this.parent = parent;
		this.info = info;
		this.state = state;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// lock the task's app first.
        parent.lockApp(this.info.getStartTime());
		// get the dao implementation.
		BaseDao dao = AppDownloadManager.getDao(parent);

		// The database row is updated first. The cache, listeners and download start follow only
		// when the row update succeeds.
		int result = dao.update("download_state", this.state, "aid",
				new Object[] { this.info.getStartTime() });
		// test whether change state success or not.
		if (result >= 0) {
			// update cache.
			AppDownloadManager.updateCacheState(this.parent, this.info, this.state, true,
					true);
			// notify lister.
			this.parent.notifyStateChanged(this.info, this.state);

			// start download.
			parent.prepareDownload(this.info, true);
		} else {
			// release quota for next one.
			parent.releaseSlot(this.info.getStartTime());
		}
        parent.unlockApp(this.info.getStartTime());
	}
}
