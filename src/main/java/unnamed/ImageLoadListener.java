package unnamed;

import android.graphics.drawable.Drawable;

/**
 * ImageLoader calls onImageLoaded at once, on the caller's thread, when the image is in its cache;
 * ImageLoadTask calls onImageDisplayed from its worker thread once it has loaded the image.
 */
public interface ImageLoadListener {
    void onImageDisplayed(Drawable drawable, String imgUrl);

    void onImageLoaded(Drawable drawable, String imgUrl);
}
