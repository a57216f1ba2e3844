/*
 * Click listener on service-side pictures that opens ChatBigPicPage, passing the message body as
 * SMALLDRAWABLEURL and the title as BIGDRAWABLEURL.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.usercenter.sdk.activity.ChatBigPicPage;

final class OpenSmallPicListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    private final ChatMessage message;

    OpenSmallPicListener(ChatListAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("SMALLDRAWABLEURL", message.body);
        intent.putExtra("BIGDRAWABLEURL", message.title);
        adapter.page.startPage(ChatBigPicPage.class, intent);
    }
}
