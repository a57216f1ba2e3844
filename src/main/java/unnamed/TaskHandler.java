/*
 * Handler fed by AsyncTask2. Message 1 delivers a result and marks the task FINISHED unless it was
 * cancelled, 2 forwards progress arguments and 3 calls only the static cancel hook.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {
    TaskHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {
        TaskMessage taskMessage = (TaskMessage) msg.obj;
        switch (msg.what) {
        case 1:
            if (Status.CANCELLED != taskMessage.task.state) {
                // params[0] is the single result packed by AsyncTask2.onPostExecute.
                taskMessage.task.onPostResult(taskMessage.params[0]);
                taskMessage.task.state = Status.FINISHED;
            }
            break;
        case 3:
            AsyncTask2 task = taskMessage.task;
            AsyncTask2.onCancelMessage();
            break;
        case 2:
            taskMessage.task.onProgressUpdate(taskMessage.params);
            break;
        }
    }
}
