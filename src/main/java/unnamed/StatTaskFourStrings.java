/*
 * Runnable that executes the UserActionLogRequest it was given, letting it be passed to a thread.
 */
package unnamed;

final class StatTaskFourStrings implements Runnable {

	private final UserActionLogRequest logRequest;

	StatTaskFourStrings(UserActionLogRequest logRequest) {
		this.logRequest = logRequest;
	}

	@Override
	public final void run() {
		logRequest.execute();
	}
}
