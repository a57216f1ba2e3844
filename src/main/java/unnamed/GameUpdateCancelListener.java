/*
 * Cancel-button handler for the game update dialog: a click only dismisses the page's dialog and
 * starts no download.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.GameUpdatePage;

/**
 * File  : GameUpdateCancelListener.java
 * Desc: 弹窗取消事件监听
 */
public final class GameUpdateCancelListener implements View.OnClickListener {
    final GameUpdatePage page;

    public GameUpdateCancelListener(GameUpdatePage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        GameUpdatePage.getDialog(page).dismiss();
    }
}
