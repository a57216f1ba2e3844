/*
 * Opens the unlock confirmation dialog for the row's current ticket. It stores the buttons and the
 * dialog on the view holder so that their listeners and UnlockResultHandler can reach them.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.priravan.usercenter.plugin.R;

final class ShowUnlockDialogListener implements View.OnClickListener {
    final CountDownUpdater holder;

    ShowUnlockDialogListener(CountDownUpdater holder) {
        this.holder = holder;
    }

    public final void onClick(View view) {
        final CertificateViewHolder holder = this.holder.holder;
        // A fresh layout, buttons and dialog are built on every tap, replacing the ones stored
        // before.
        View v = holder.owner.proxy.inflate(R.layout.unlock_certificate_layout);
        holder.cancelButton = (Button) v
                .findViewWithTag("azplg_unlock_certificate_layout_btn_unlock_cancle");
        holder.unlockButton = (Button) v.findViewWithTag(
                "azplg_unlock_certificate_layout_btn_unlock_continue");
        ViewStyles.applyBlueButton(holder.cancelButton,
                holder.owner.proxy.getCurrentPage());
        ViewStyles.applyGreenButton(holder.unlockButton,
                holder.owner.proxy.getCurrentPage());
        holder.cancelButton.setText("取消");
        holder.unlockButton.setText("解锁");
        holder.cancelButton.setOnClickListener(new UnlockDialogCancelListener(holder));
        holder.unlockButton.setOnClickListener(new UnlockConfirmListener(holder));
        // The dialog is built on the owner's page and has no close button and no outside-touch
        // dismissal; Cancel closes it, and so does UnlockResultHandler after a successful unlock.
        holder.unlockDialog = new CustomDialog(holder.owner.page,
                "温馨提示", v);
        holder.unlockDialog.setShowCloseButton(false);
        holder.unlockDialog.setCanceledOnTouchOutside(false);
        // An exception from show() is caught and dropped, leaving no dialog and no message.
        try {
            holder.unlockDialog.show();
        } catch (Exception e) {
        }
    }
}
