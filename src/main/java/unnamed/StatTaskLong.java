/*
 * Runnable whose run executes the UserActionLogRequest passed to its constructor.
 */
package unnamed;

final class StatTaskLong implements Runnable {

	private final UserActionLogRequest logRequest;

	StatTaskLong(UserActionLogRequest logRequest) {
		this.logRequest = logRequest;
	}

	@Override
	public final void run() {
		logRequest.execute();
	}
}
