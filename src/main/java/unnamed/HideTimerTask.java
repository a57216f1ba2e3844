/*
 * Runs on the Timer's own thread when the show time ends, cancels that timer and posts the hide to
 * the UI thread.
 */
package unnamed;

import java.util.TimerTask;

final class HideTimerTask extends TimerTask {
    HideTimerTask(ShowBallTask task) {
        super();
        showTask = task;
    }

    @Override
    public final void run() {
        showTask.manager.hideTimer.cancel();
        showTask.manager.activity.runOnUiThread(new HideBallAfterDelay(this));
    }

    final ShowBallTask showTask;
}
