/*
 * Task that runs a Runnable at the lowest thread priority, with no post-execute step. Its matches
 * always returns false, so TaskPool.cancelTasks never cancels it while it runs.
 */
package unnamed;

import android.os.Process;

final class SerialRunnableTask extends Task {
    private final Runnable runnable;
    private final TaskCallback callback;

    SerialRunnableTask(final Runnable runnable, final TaskCallback callback) {
        this.runnable = runnable;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        runnable.run();
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
    }

    @Override
    protected final boolean matches(Object... params) {
        return false;
    }
}
