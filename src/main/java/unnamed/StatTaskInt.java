/*
 * Runnable whose run executes the UserActionLogRequest passed to its constructor.
 */
package unnamed;

final class StatTaskInt implements Runnable {

	private final UserActionLogRequest logRequest;

	StatTaskInt(UserActionLogRequest logRequest) {
		this.logRequest = logRequest;
	}

	@Override
	public final void run() {
		logRequest.execute();
	}
}
