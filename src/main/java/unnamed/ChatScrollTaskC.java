/*
 * Runnable that selects the last row of the page's chat list, at index adapter count minus one.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

public final class ChatScrollTaskC implements Runnable {
    final OnlineChatPage page;

    public ChatScrollTaskC(OnlineChatPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        OnlineChatPage.getChatList(page).setSelection(OnlineChatPage.getChatAdapter(page).getCount() - 1);
    }
}
