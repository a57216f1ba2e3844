/*
 * Listener for the key load started from ImageLoadCallback.onImageLoaded. Each matching callback
 * posts a setter through the outer page that puts the drawable into the image view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class NestedLoadCallback implements ImageLoadListener {
    private final String expectedKey;
    private final String key;
    private final ImageView imageView;
    final ImageLoadCallback outer;

    /**
     * Here s is the url and s1 the key, the reverse of NestedCachedCallback. expectedKey is only
     * null-checked, and both callbacks match s against the key.
     */
    NestedLoadCallback(ImageLoadCallback imageloadcallback, String s, String s1, ImageView imageview) {
        outer = imageloadcallback;
        expectedKey = s;
        key = s1;
        imageView = imageview;
    }

    public final void onImageDisplayed(Drawable drawable, String s) {
        if (expectedKey != null && key.equals(s)) {
            outer.page.post(new CachedFrameSetter(this, imageView, drawable));
        }
    }

    public final void onImageLoaded(Drawable drawable, String s) {
        if (expectedKey != null && key.equals(s)) {
            outer.page.post(new LoadedFrameSetter(this, imageView, drawable));
        }
    }
}
