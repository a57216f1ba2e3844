/*
 * Closes the game-update dialog when the bound view is clicked.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.GameUpdatePage;

/**
 * 游戏更新取消按钮点击侦听器
 */
public final class GameUpdateDismissListener implements View.OnClickListener {
	
	final GameUpdatePage page;	// 游戏更新页面
	
	/**
	 * 构造器
	 * @param page 游戏更新页面
	 */
	public GameUpdateDismissListener(GameUpdatePage page){
		this.page = page;
	}
	
	@Override
	public final void onClick(View v) {
		// The dialog is fetched from the page at click time, not cached here.
		GameUpdatePage.getDialog(page).dismiss();// 关闭弹框
	}
}
