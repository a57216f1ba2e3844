package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the runnable of resume downloading task.
 */
final class ResumeRunnable implements Runnable {

	final AppDownloadManager parent;

	private final int state;

	private final AnzhiDownloadInfo info;

	ResumeRunnable(final AppDownloadManager parent, final int state,
			final AnzhiDownloadInfo info) {
		this.parent = parent;
		this.state = state;
		this.info = info;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// get the dao implementation.
		BaseDao dao = AppDownloadManager.getDao(this.parent);
		// The database is updated first, so the cache and listeners only see a state that was
		// persisted. A negative result releases the slot.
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
			this.parent.prepareDownload(this.info, false);
		} else {
			// release quota for next one.
			parent.releaseSlot(this.info.getStartTime());
		}
	}
}
