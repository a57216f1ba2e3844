/*
 * Wraps a runnable as a pool task that runs it at background thread priority, returns no result
 * and does nothing after it finishes.
 */
package unnamed;

/**
 * this class wraps a runnable as a task.
 */
public final class RunnableTask2 extends Task {

    private Runnable task;

    private TaskCallback doSomething;

    @Override
    protected final Object doInBackground() {
        /*
         * set the thread priority to background.
         */
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    public RunnableTask2(Runnable task, TaskCallback doSomething) {
        this.task = task;
        this.doSomething = doSomething;
    }

	@Override
	protected final boolean matches(Object... args) {
		// Matching is by object identity, so only the same runnable instance matches, and null,
		// empty or non-runnable arguments never match.
		if (args != null && args.length > 0 && args[0] instanceof Runnable) {
			return ((Runnable) args[0]) == this.task;
		} else {
			return false;
		}
	}

}
