/*
 * UI step posted by BigPicLoader that shows the bitmap the loader stored on the page, then
 * dismisses the page's loading dialog.
 */
package unnamed;

import android.widget.ImageView;

import com.priravan.usercenter.sdk.activity.ChatBigPicPage;

final class BigPicDisplayRunnable implements Runnable {
    final BigPicLoader loader;
    private final ImageView imageView;

    BigPicDisplayRunnable(BigPicLoader bigpicloader, ImageView imageview) {
        loader = bigpicloader;
        imageView = imageview;
    }

    /**
     * The bitmap is read back from the page, not passed in.
     */
    public final void run() {
        imageView.setImageBitmap(ChatBigPicPage.getBitmap(loader.page));
        loader.page.dismissLoadingDialog();
    }
}
