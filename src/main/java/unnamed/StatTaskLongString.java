/*
 * Runnable that executes its stored UserActionLogRequest, so the request can be handed to a
 * thread.
 */
package unnamed;

final class StatTaskLongString implements Runnable {

	private final UserActionLogRequest logRequest;

	StatTaskLongString(UserActionLogRequest logRequest) {
		this.logRequest = logRequest;
	}

	@Override
	public final void run() {
		logRequest.execute();
	}
}
