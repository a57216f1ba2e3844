/*
 * Confirm-button handler for the game update dialog: a click hands the page's current update info
 * to the app download manager, then dismisses the dialog.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.GameUpdatePage;

/**
 * File  : GameUpdateConfirmListener.java
 * Desc: 弹窗确认事件监听
 */
public final class GameUpdateConfirmListener implements View.OnClickListener {
    final GameUpdatePage page;

    public GameUpdateConfirmListener(GameUpdatePage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        // The update info is read while the dialog is still open, before dismissal.
        AppDownloadManager.getInstance(this.page.getActivity()).download(GameUpdatePage.getUpdateInfo(this.page));
        GameUpdatePage.getDialog(this.page).dismiss();
    }
}
