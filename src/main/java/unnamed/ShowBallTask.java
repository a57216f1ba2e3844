/*
 * Shows the ball, reports it, and when longShowSwitch is 0 schedules its auto-hide.
 */
package unnamed;

import android.view.View;

import java.util.Timer;

final class ShowBallTask implements Runnable {
    ShowBallTask(GiftBallOverlay manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Logger.log("xiaoming 显示礼券悬浮球");
        StatCodes.reportEvent(manager.proxy, StatCodes.eventCode132_100);
        manager.ballView.setVisibility(View.VISIBLE);
        if (manager.longShowSwitch == 0) {
            manager.hideTimer = new Timer();
            // The delay comes from the preference GIFTBALL_SHOW_TIME, 5000 ms by default; each
            // show replaces hideTimer with a new Timer.
            manager.hideTimer.schedule(new HideTimerTask(this), PrefsStore.getInstance(manager.activity)
                    .getInt2("GIFTBALL_SHOW_TIME", 5000));
        }
    }

    final GiftBallOverlay manager;
}
