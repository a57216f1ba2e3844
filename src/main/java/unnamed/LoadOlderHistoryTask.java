/*
 * Requests messages relative to the oldest shown message, using 10 and false. It hands the list to
 * the page with code 3, or posts 4 on a null result or a non-200 code; the handler changes the
 * list.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

import java.util.List;

public final class LoadOlderHistoryTask implements Runnable {
    final OnlineChatPage page;

    public LoadOlderHistoryTask(OnlineChatPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        // Index 0 requires a non-empty message list.
        FeedbackReplyRequest request = new FeedbackReplyRequest(page.getMainActivityProxy(), OnlineChatPage.getGroupId(page), ((ChatMessage) OnlineChatPage.getMessages(page).get(0)).sendTime, 10, false);
        if (request.getCode() == 200) {
            List messages = (List) request.getResult();
            if (messages == null) {
                page.sendHandlerMessage(4);
                return;
            }
            page.sendHandlerMessageWithObject(3, messages);
            return;
        }
        page.sendHandlerMessage(4);
    }
}
