/*
 * Base unit of work run by a TaskWorker: execute moves PENDING to RUNNING and calls doInBackground
 * on the calling thread. It then calls onPostExecute and sets FINISHED, unless cancel was called
 * meanwhile, in which case onCancelled runs instead. matches lets TaskPool.cancelTasks select
 * running tasks by arguments.
 */
package unnamed;

public abstract class Task {
    /**
     * Volatile because cancel may run on another thread while a worker executes the task.
     */
    public volatile Status state = Status.PENDING;
    /**
     * Passed by TaskPool.enqueue to isBusy.
     */
    public Object result;

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected abstract boolean matches(Object... param);

    public void cancel() {
        state = Status.CANCELLED;
    }

    public boolean isCancelled() {
        return state == Status.CANCELLED;
    }

    /**
     * Returns true only when doInBackground actually ran; a task cancelled before starting gets
     * onCancelled and false.
     */
    public boolean execute() {
        boolean executed = false;

        switch (state) {
        case RUNNING:
            Logger.warn("Cannot execute task: the task is already running.");
            break;

        case FINISHED:
            Logger.warn("Cannot execute task: "
                    + "the task has already been executed (a task can be executed only once)");
            break;

        case CANCELLED:
            onCancelled();
            break;

        case PENDING:
            // mark task as running
            state = Status.RUNNING;

            // execute task
            Object result = doInBackground();

            // report task status and result
            if (Status.CANCELLED != state) {
                onPostExecute(result);
                state = Status.FINISHED;
            } else {
                onCancelled();
            }

            executed = true;
            break;
        }

        return executed;
    }

    protected void onCancelled() {

    }
}
