/*
 * Runnable that executes its stored UserActionLogRequest, so the request can be handed to a
 * thread.
 */
package unnamed;

final class StatTaskIntString implements Runnable {

	private final UserActionLogRequest logRequest;

	StatTaskIntString(UserActionLogRequest logRequest) {
		this.logRequest = logRequest;
	}

	@Override
	public final void run() {
		logRequest.execute();
	}
}
