package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the pre-processing progress of resume download.
 */
final class ResumeCheckRunnable implements Runnable {

	final AppDownloadManager parent;

	private final long id;

	/**
	 * construct a new check resume runnable.
	 *
	 * @param parent
	 * @param id
	 */
	ResumeCheckRunnable(AppDownloadManager parent, long id) {
		this.parent = parent;
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		AnzhiDownloadInfo info = this.parent.getInfo(this.id);
		if (info != null) {
			// Only states 4 and 10 can be resumed. Any other state leaves the task untouched.
			int state = info.getState();
			// additional check for download state.
			if (4 == state || 10 == state) {
				// calculate the slot reservation.
				int slot = parent.tryAcquireSlot(info.getStartTime());
				// test whether task can be resumed.
				if (0 != slot) {
					// Same slot mapping as when adding a task: 1 starts at once, any other
					// non-zero value waits as state 2.
					if (slot == 1) {
						state = 1;
					} else {
						state = 2;
					}
					this.parent.updateCache(info, state, false);
                    // Keyed by start time, so the resume can be cancelled through
                    // DelayedTaskExecutor before it runs.
                    DelayedTaskExecutor.schedule(new ResumeRunnable(this.parent, state, info), info.getStartTime());
				}
			}
		}
	}

}
