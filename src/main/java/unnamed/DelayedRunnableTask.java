package unnamed;

/**
 * this class wraps a runnable with an id as a task, without any result.
 */
public final class DelayedRunnableTask extends Task {

	Runnable runnable;

    private TaskCallback doSomething;

    @Override
    protected final Object doInBackground() {
        /*
         * set the thread priority to background.
         */
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    	// Clears the id once the runnable has finished, so isBusy turns false for it. The lock
    	// waits for the schedule call that records the id.
    	synchronized (DelayedTaskExecutor.class) {
    		DelayedTaskExecutor.spawnWorker().pendingIds.remove(this.result);
    	}
    }

    public DelayedRunnableTask(Runnable task, TaskCallback doSomething, long milliseconds) {
        this.runnable = task;
        this.doSomething = doSomething;
        // The id is kept in the inherited result field as a boxed Long. DelayedTaskExecutor reads
        // it back by casting to Long.
        this.result = milliseconds;
    }

	@Override
	protected final boolean matches(Object... args) {
		// Identity match on the wrapped runnable. Null or empty arguments never match.
		if (args != null && args.length > 0 && args[0] instanceof Runnable) {
			return ((Runnable) args[0]) == this.runnable;
		} else {
			return false;
		}
	}

}
