/*
 * Runnable that, each time it runs, calls refreshStatus on the held update page; it keeps no other
 * state.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GameUpdatePage;

/**
 * File  : GameUpdateRetryTask.java
 * Desc: 刷新更新状态任务
 */
public final class GameUpdateRetryTask
        implements Runnable {

    final GameUpdatePage page;

    public GameUpdateRetryTask(GameUpdatePage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        GameUpdatePage.refreshStatus(this.page);
    }
}
