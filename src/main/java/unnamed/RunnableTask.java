/*
 * Task that runs a Runnable at background thread priority and has no post-execute step; it matches
 * a cancel request whose first argument is that Runnable.
 */
package unnamed;

import android.os.Process;

public final class RunnableTask extends Task {
    private Runnable runnable;
    private TaskCallback callback;

    public RunnableTask(final Runnable runnable, final TaskCallback callback) {
        this.runnable = runnable;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
    }

    @Override
    protected final boolean matches(Object... params) {
        // Reference comparison, so an equal but distinct Runnable does not match.
        return params != null && params.length > 0 && (params[0] instanceof Runnable)
                && ((Runnable) params[0] == runnable);
    }
}
