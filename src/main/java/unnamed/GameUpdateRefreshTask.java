/*
 * Runnable that, when run, calls refreshStatus on the held update page and does nothing else.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GameUpdatePage;

/**
 * File  : GameUpdateRefreshTask.java
 * Desc: 刷新任务
 */
public final class GameUpdateRefreshTask
		implements Runnable {
	final GameUpdatePage page;

	public GameUpdateRefreshTask(GameUpdatePage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		GameUpdatePage.refreshStatus(page);
	}
}
