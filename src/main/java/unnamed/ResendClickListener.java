package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

import java.io.File;

final class ResendClickListener implements View.OnClickListener {
    final SendFailedClickListener parent;
    private final ChatMessage message;
    private final CustomDialog dialog;

    ResendClickListener(SendFailedClickListener parent, ChatMessage message, CustomDialog dialog) {
        this.parent = parent;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A message without text is a picture; upload it again from its local path
        if (this.message.senderName.equals("")) {
            // The picture path dismisses the dialog at once. For text, ResendTask dismisses it
            // after the request.
            OnlineChatPage.uploadImage(this.parent.adapter.page, new File(this.message.extra), this.message);
            this.dialog.dismiss();
            return;
        }
        // The text resend runs through TaskRunner, not on the click thread.
        TaskRunner.execute(new ResendTask(this, this.message, this.dialog));
    }
}
