/*
 * Background task that loads a scaled bitmap for a URL, stores it on the page and then posts a
 * BigPicDisplayRunnable to show it.
 */
package unnamed;

import android.widget.ImageView;

import com.priravan.usercenter.sdk.activity.ChatBigPicPage;

public final class BigPicLoader implements Runnable {
    private final String url;
    private final ImageView imageView;
    final ChatBigPicPage page;

    public BigPicLoader(ChatBigPicPage chatbigpicpage, String s, ImageView imageview) {
        page = chatbigpicpage;
        url = s;
        imageView = imageview;
    }

    /**
     * Storing comes before posting, because the display step reads the bitmap back from the page
     * instead of receiving it.
     */
    public final void run() {
        ChatBigPicPage.setBitmap(page, SystemInfo.loadScaledBitmap(page.getActivity(), url));
        page.post(new BigPicDisplayRunnable(this, imageView));
    }
}
