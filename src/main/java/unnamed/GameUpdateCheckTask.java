/*
 * Runnable that, each time it runs, calls refreshStatus on the held update page; it keeps no other
 * state.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GameUpdatePage;

/**
 * File  : GameUpdateCheckTask.java
 * Desc: 刷新更新状态任务
 */
public final class GameUpdateCheckTask
        implements Runnable {

    final GameUpdatePage page;

    public GameUpdateCheckTask(GameUpdatePage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        GameUpdatePage.refreshStatus(this.page);
    }
}
