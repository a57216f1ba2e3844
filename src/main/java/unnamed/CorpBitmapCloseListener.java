/*
 * Click handler that closes the avatar crop page it was built with by calling its finishPage.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.CorpBitmapPage;

public final class CorpBitmapCloseListener implements View.OnClickListener {
    final CorpBitmapPage page;

    public CorpBitmapCloseListener(CorpBitmapPage corpbitmappage) {
        page = corpbitmappage;
    }

    public final void onClick(View view) {
        page.finishPage();
    }
}
