/*
 * Hides the ball view on the UI thread and, when built with isRemove true, also removes its window
 * through removeBall.
 */
package unnamed;

import android.view.View;

final class HideBallOnLogout implements Runnable {
    HideBallOnLogout(GiftBallOverlay manager, boolean isRemove) {
        this.manager = manager;
        removeOnHide = isRemove;
    }

    @Override
    public final void run() {
        Logger.log("xiaoming 退出游戏或者却换账号隐藏礼券悬浮球");
        manager.ballView.setVisibility(View.GONE);
        if (removeOnHide) {
            manager.removeBall();
        }
    }

    final GiftBallOverlay manager;
    private final boolean removeOnHide;
}
