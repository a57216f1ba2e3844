/*
 * Resends a failed text message, whose text is in senderName, to the page's group and reports the
 * outcome. Code 200 marks the message read and posts 1; any other code posts 2. The dialog is
 * dismissed on both paths.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

final class ResendTask implements Runnable {
    final ResendClickListener parent;
    private final ChatMessage message;
    private final CustomDialog dialog;

    ResendTask(ResendClickListener parent, ChatMessage message, CustomDialog dialog) {
        this.parent = parent;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The page is reached through the listener chain parent.parent.adapter.page.
        SendMessageRequest request = new SendMessageRequest(this.parent.parent.adapter.page.getMainActivityProxy(), OnlineChatPage.getGroupId(this.parent.parent.adapter.page), this.message.senderName);
        if (request.getCode() == 200) {
            // Setting isRead before the refresh message hides the warning icon when the row is next bound.
            this.message.isRead = true;
            this.parent.parent.adapter.page.sendHandlerMessage(1);
            this.dialog.dismiss();
            return;
        }
        this.parent.parent.adapter.page.sendHandlerMessage(2);
        this.dialog.dismiss();
    }
}
