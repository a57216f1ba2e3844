/*
 * Wraps an OperationLogRequest2 so ParallelTaskPool can run its execute call as a Runnable.
 */
package unnamed;

final class ReportRunnable
		implements
		Runnable {
	private final OperationLogRequest2 task;
	final TextLinkPopup owner;

	ReportRunnable(TextLinkPopup owner, OperationLogRequest2 task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.execute();
	}
}
