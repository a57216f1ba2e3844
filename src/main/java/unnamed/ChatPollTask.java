/*
 * Timer task that fetches messages newer than the last one shown and appends them to the page's
 * shared list. It posts handler code 5 after appending, or code 6 when the result is null or the
 * code is not 200.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

import java.util.List;
import java.util.TimerTask;

public final class ChatPollTask extends TimerTask {
    final OnlineChatPage page;
    private FeedbackReplyRequest request;

    public ChatPollTask(OnlineChatPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        // The page's loading flag keeps runs from overlapping. A run that finds the flag set does
        // nothing, and the flag is cleared on both the success and failure paths.
        if (!OnlineChatPage.isLoadingHistory(page)) {
            OnlineChatPage.setLoadingHistory(page, true);
            // Fetch everything newer than the last message shown
            request = new FeedbackReplyRequest(page.getMainActivityProxy(), OnlineChatPage.getGroupId(page), ((ChatMessage) OnlineChatPage.getMessages(page).get(OnlineChatPage.getMessages(page).size() - 1)).sendTime, 9999, true);
            if (request.getCode() == 200) {
                OnlineChatPage.setLoadingHistory(page, false);
                List infos = (List) request.getResult();
                if (infos == null) {
                    page.sendHandlerMessage(6);
                    return;
                }
                // The append happens on the timer thread, before code 5 is posted.
                OnlineChatPage.getMessages(page).addAll(infos);
                page.sendHandlerMessage(5);
                return;
            }
            OnlineChatPage.setLoadingHistory(page, false);
            page.sendHandlerMessage(6);
        }
    }
}
