/*
 * Runnable that asks the game-update page to refresh its status, so the refresh can be posted or
 * scheduled.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GameUpdatePage;

/**
 * 游戏更新界面刷新任务
 */
public final class GameUpdateLoadTask implements Runnable {
	
	final GameUpdatePage page;	// 游戏更新界面对象
	
	/**
	 * 构造器
	 * @param page 游戏更新界面对象
	 */
	public GameUpdateLoadTask(GameUpdatePage page){
		this.page = page;
	}
	
	@Override
	public final void run() {
		GameUpdatePage.refreshStatus(page);
	}
}
