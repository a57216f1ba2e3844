/*
 * Pairs an AsyncTask2 with the arguments carried in one handler message.
 */
package unnamed;

final class TaskMessage {
    final AsyncTask2 task;
    final Object[] params;

    TaskMessage(AsyncTask2 task, Object... params) {
        this.task = task;
        this.params = params;
    }
}
