/*
 * Runnable that NestedCachedCallback.onImageLoaded posts through the page; when run, it sets the
 * given drawable as the image view's content.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class LoadedImageSetter implements Runnable {
    final NestedCachedCallback owner;
    private final ImageView imageView;
    private final Drawable drawable;

    LoadedImageSetter(NestedCachedCallback nestedcachedcallback, ImageView imageview, Drawable drawable1) {
        owner = nestedcachedcallback;
        imageView = imageview;
        drawable = drawable1;
    }

    public final void run() {
        imageView.setImageDrawable(drawable);
    }
}
