/*
 * Runnable that, when run, calls refreshStatus on the held update page and does nothing else.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GameUpdatePage;

/**
 * File  : GameUpdateReloadTask.java
 * Desc: 刷新更新状态任务
 */
public final class GameUpdateReloadTask
		implements Runnable {
	final GameUpdatePage page;

	public GameUpdateReloadTask(GameUpdatePage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		GameUpdatePage.refreshStatus(page);
	}
}
