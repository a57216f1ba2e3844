/*
 * Click listener on user-side pictures that opens ChatBigPicPage. A picture sent from this device
 * passes its local path in extra as SENDPICPATH; any other passes body and title as the small and
 * big URLs.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.usercenter.sdk.activity.ChatBigPicPage;

final class PicClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    private final ChatMessage message;

    PicClickListener(ChatListAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        if (message.isSelf) {
            Intent intent = new Intent();
            intent.putExtra("SENDPICPATH", message.extra);
            adapter.page.startPage(ChatBigPicPage.class, intent);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SMALLDRAWABLEURL", message.body);
        intent.putExtra("BIGDRAWABLEURL", message.title);
        adapter.page.startPage(ChatBigPicPage.class, intent);
    }
}
