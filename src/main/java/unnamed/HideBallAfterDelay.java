/*
 * Hides the ball view on the UI thread, reaching the overlay through the timer task's
 * ShowBallTask.
 */
package unnamed;

import android.view.View;

final class HideBallAfterDelay implements Runnable {
    HideBallAfterDelay(HideTimerTask task) {
        timerTask = task;
    }

    @Override
    public final void run() {
        Logger.log("xiaoming 5s之后隐藏礼券悬浮球");
        timerTask.showTask.manager.ballView.setVisibility(View.GONE);
    }

    final HideTimerTask timerTask;
}
