/*
 * Closes the chat page's input when the et_message_content field loses focus; gaining focus, and
 * focus changes on other views, do nothing.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.OnlineChatPage;

public final class MessageFocusListener implements View.OnFocusChangeListener {
    final OnlineChatPage page;

    public MessageFocusListener(OnlineChatPage page) {
        this.page = page;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && v.getId() == R.id.et_message_content) {
            page.closeInput();
        }
    }
}
