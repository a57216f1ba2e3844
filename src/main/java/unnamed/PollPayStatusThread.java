/*
 * Sleeps five seconds on a separate thread, then syncs messages via NoticeManager for the task's
 * page proxy.
 */
package unnamed;

/**
 * <p>
 * 延迟拉取消息
 * </p>
 */
final class PollPayStatusThread extends Thread {

	final PaySuccessPageTask task;

	PollPayStatusThread(PaySuccessPageTask task) {
		this.task = task;
	}

	public final void run() {
		try {
			sleep(5000);
		} catch (InterruptedException e) {
		}
		NoticeManager
				.syncMessages(this.task.page.getMainActivityProxy());
	}
}
