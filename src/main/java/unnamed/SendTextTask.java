/*
 * Sends typed text to the page's group and hands the result to the page's handler. Code 200 posts
 * 1 with a new ChatMessage stamped with the server time. Codes 219 and 201 post 9 and 16 with the
 * response message. Any other code posts 2 with a message stamped with the device time.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

public final class SendTextTask implements Runnable {
    final OnlineChatPage page;
    private final String text;

    public SendTextTask(OnlineChatPage page, String text) {
        this.page = page;
        this.text = text;
    }

    @Override
    public final void run() {
        SendMessageRequest request = new SendMessageRequest(page.getMainActivityProxy(), OnlineChatPage.getGroupId(page), text);
        int code = request.getCode();
        long serverTime = request.getServerTime();
        if (code == 200) {
            // The server time is divided by 1000 to give seconds, since the adapter multiplies
            // sendTime by 1000; for example, 1500000 becomes 1500.
            page.sendHandlerMessageWithObject(1, new ChatMessage(1000, text, serverTime / 1000L, "", "", 0));
        } else if (code == 219) {
            page.sendHandlerMessageWithObject(9, request.getMessage());
        } else if (code == 201) {
            page.sendHandlerMessageWithObject(16, request.getMessage());
        } else {
            page.sendHandlerMessageWithObject(2, new ChatMessage(1000, text, System.currentTimeMillis() / 1000L, "", "", 0));
        }
    }
}
