/*
 * Runnable whose run executes the UserActionLogRequest passed to its constructor.
 */
package unnamed;

final class StatTaskNoArg implements Runnable {

	private final UserActionLogRequest logRequest;

	StatTaskNoArg(UserActionLogRequest logRequest) {
		this.logRequest = logRequest;
	}

	@Override
	public final void run() {
		logRequest.execute();
	}
}
