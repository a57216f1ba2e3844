/*
 * Task whose result is posted as message 1 to one shared TaskHandler, so onPostResult runs on that
 * handler's thread rather than the worker thread that computed it.
 */
package unnamed;

public abstract class AsyncTask2 extends Task {
    private static TaskHandler handler = new TaskHandler();

    protected abstract void onPostResult(Object result);

    protected abstract void onProgressUpdate(Object... param);

    @Override
    protected final void onPostExecute(Object result) {
        handler.obtainMessage(1, new TaskMessage(this, result)).sendToTarget();
    }

    protected static void onCancelMessage() {
    }

    @Override
    protected final void onCancelled() {
    }
}
