/*
 * Listener for the key load started from ImageLoadCallback.onImageDisplayed. Each matching
 * callback posts a setter through the outer page that puts the drawable into the image view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class NestedCachedCallback implements ImageLoadListener {
    private final String expectedKey;
    private final String key;
    private final ImageView imageView;
    final ImageLoadCallback outer;

    /**
     * The caller passes its key as s and its url as s1. So expectedKey holds the key, and the key
     * field holds the url.
     */
    NestedCachedCallback(ImageLoadCallback imageloadcallback, String s, String s1, ImageView imageview) {
        outer = imageloadcallback;
        expectedKey = s;
        key = s1;
        imageView = imageview;
    }

    public final void onImageDisplayed(Drawable drawable, String s) {
        // Both callbacks need expectedKey to be non-null. This one matches s against the url,
        // while onImageLoaded matches it against the key.
        if (expectedKey != null && key.equals(s)) {
            outer.page.post(new CachedImageSetter(this, imageView, drawable));
        }
    }

    public final void onImageLoaded(Drawable drawable, String s) {
        if (expectedKey != null && expectedKey.equals(s)) {
            outer.page.post(new LoadedImageSetter(this, imageView, drawable));
        }
    }
}
