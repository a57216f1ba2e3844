/*
 * Click handler that closes the big-picture page it was built with by calling its finishPage.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.ChatBigPicPage;

public final class BigPicCloseListener implements View.OnClickListener {
    final ChatBigPicPage page;

    public BigPicCloseListener(ChatBigPicPage chatbigpicpage) {
        page = chatbigpicpage;
    }

    public final void onClick(View view) {
        page.finishPage();
    }
}
