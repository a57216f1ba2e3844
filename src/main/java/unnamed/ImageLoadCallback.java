/*
 * Listener for the chat big-picture image. It shows the image loaded for url, then starts a second
 * load for key. NestedCachedCallback handles that load when the displayed path fired, and
 * NestedLoadCallback when the loaded path fired.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.priravan.usercenter.sdk.activity.ChatBigPicPage;

public final class ImageLoadCallback implements ImageLoadListener {
    final ChatBigPicPage page;
    private final String url;
    private final ImageView imageView;
    private final String key;

    public ImageLoadCallback(ChatBigPicPage chatbigpicpage, String s, ImageView imageview, String s1) {
        page = chatbigpicpage;
        url = s;
        imageView = imageview;
        key = s1;
    }

    public final void onImageDisplayed(final Drawable drawable, String s) {
        if (url.equals(s)) {
            // Called on the load task's worker thread: the view is set on the UI thread.
            page.post(new Runnable() {
                public final void run() {
                    imageView.setImageDrawable(drawable);
                }
            });
            // The key load starts only when the reported URL matched.
            ImageLoader.getInstance(page.getActivity()).load(key, new NestedCachedCallback(this, key, url, imageView), false);
        }
    }

    /**
     * Here the view is set directly without posting. Unlike onImageDisplayed, the key load starts
     * even when the URL does not match.
     */
    public final void onImageLoaded(Drawable drawable, String s) {
        if (url.equals(s)) {
            imageView.setImageDrawable(drawable);
        }
        ImageLoader.getInstance(page.getActivity()).load(key, new NestedLoadCallback(this, url, key, imageView), false);
    }
}
