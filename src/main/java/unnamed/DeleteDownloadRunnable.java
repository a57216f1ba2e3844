package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * Removes a download from the database, its thread rows, the cache and the disk, all while holding
 * the app lock.
 */
public final class DeleteDownloadRunnable implements Runnable {

	private final boolean delTmp;

	final AppDownloadManager parent;

	private final AnzhiDownloadInfo info;

	private final boolean queueEnabled;

	public DeleteDownloadRunnable(AppDownloadManager parent,
			AnzhiDownloadInfo info, boolean delTmp, boolean queueEnabled) {
		this.parent = parent;
		this.info = info;
		this.delTmp = delTmp;
		this.queueEnabled = queueEnabled;
	}

	@Override
	public final void run() {
		parent.lockApp(this.info.getStartTime());
		if (this.delTmp) {
			// The download thread is cancelled first, so nothing keeps writing files that are
			// deleted below.
			TaskQueue.cancel(this.info.getStartTime());
		}
		// get the dao implementation.
		BaseDao dao = AppDownloadManager.getDao(parent);

		// delete from persistence.
		int destroyed = dao.delete("aid",
				this.info.getStartTime());
		Logger.debug("del rows = " + destroyed);
		// test whether delete success or not.
		if (destroyed >= 0) {
			DownloadThreadDao tdao = DownloadThreadDao
					.getInstanceForContext(parent.context);
			tdao.deleteByAid(this.info.getStartTime());

			// delete from cache.
			parent.deleteFromCache(this.info, true);

			// delete from file system.
			parent.deleteApkFiles(this.info.getFilePath());
			// notify deleted.
			parent.notifyCancelled(this.info);
		}

		// The slot is released even when the delete failed, so waiting tasks are not blocked.
		if (this.delTmp) {
			// release reservation from queue.
			parent.releaseSlot(this.info.getStartTime());
			// resume the next waiting task.
			if (queueEnabled) {
				parent.resumeNextWaiting();
			}
		}
        parent.unlockApp(this.info.getStartTime());

	}

}
