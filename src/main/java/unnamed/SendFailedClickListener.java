/*
 * Turns a tap on a failed message's warning icon into a modal dialog. A layout is inflated and its
 * two buttons are styled and labelled. The cancel button gets a CancelDialogListener and the
 * resend button gets a ResendClickListener, and both are given the same dialog instance.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.priravan.usercenter.plugin.R;

final class SendFailedClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    private final ChatMessage message;

    SendFailedClickListener(ChatListAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        // The buttons are found by tag in dialog_send_message_failed.
        View layout = adapter.page.inflate(R.layout.dialog_send_message_failed);
        Button cancelBtn = (Button) layout.findViewWithTag("azplg_dialog_send_message_failed_btn_send_cancle");
        Button resendBtn = (Button) layout.findViewWithTag("azplg_dialog_send_message_failed_btn_send_again");
        ViewStyles.applyGreyButton(cancelBtn, adapter.page);
        ViewStyles.applyBlueButton(resendBtn, adapter.page);
        cancelBtn.setText("取消");
        resendBtn.setText("重发");
        CustomDialog dialog = new CustomDialog(adapter.page, "温馨提示", layout);
        cancelBtn.setOnClickListener(new CancelDialogListener(this, dialog));
        // Only the resend listener gets the message, so the retry acts on the row that was tapped,
        // and that listener dismisses the dialog itself.
        resendBtn.setOnClickListener(new ResendClickListener(this, message, dialog));
        // The dialog cannot be dismissed by back or an outside touch, so only its two buttons
        // close it.
        dialog.setShowCloseButton(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
