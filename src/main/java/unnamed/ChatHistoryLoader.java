/*
 * Page loader for the chat screen. createView builds the chat view, and loadData fetches the
 * group's first messages and stores them on the page.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.OnlineChatPage;

import java.util.List;

public final class ChatHistoryLoader extends PageLoader {
    final OnlineChatPage page;

    public ChatHistoryLoader(OnlineChatPage page, MainActivityProxy context) {
        super(context);
        this.page = page;
    }

    @Override
    public final View createView() {
        return OnlineChatPage.buildChatView(page);
    }

    @Override
    public final boolean loadData() {
        boolean isSuccess = false;
        // Called with 0L, 10 and false; LoadOlderHistoryTask passes the same 10 and false, but
        // with the sendTime of the oldest message shown.
        FeedbackReplyRequest request = new FeedbackReplyRequest(page.getMainActivityProxy(), OnlineChatPage.getGroupId(page), 0L, 10, false);
        if (request.getCode() == 200) {
            OnlineChatPage.setMessages(page, (List) request.getResult());
            if (OnlineChatPage.getMessages(page) != null) {
                isSuccess = true;
                // Polling starts only after the list is non-null, because ChatPollTask reads the
                // list's last element.
                OnlineChatPage.startPolling(page);
            }
        }
        return isSuccess;
    }
}
