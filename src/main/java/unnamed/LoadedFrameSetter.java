/*
 * Runnable that NestedLoadCallback.onImageLoaded posts through the page; when run, it sets the
 * given drawable as the image view's content.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class LoadedFrameSetter implements Runnable {
    final NestedLoadCallback owner;
    private final ImageView imageView;
    private final Drawable drawable;

    LoadedFrameSetter(NestedLoadCallback nestedloadcallback, ImageView imageview, Drawable drawable1) {
        owner = nestedloadcallback;
        imageView = imageview;
        drawable = drawable1;
    }

    public final void run() {
        imageView.setImageDrawable(drawable);
    }
}
