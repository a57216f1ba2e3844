package unnamed;

import android.graphics.drawable.Drawable;

/**
 * ImageLoadTask calls onImageLoaded from its worker thread.
 */
public interface ImageLoadListener {
    void onImageDisplayed(Drawable drawable, String imgUrl);

    void onImageLoaded(Drawable drawable, String imgUrl);
}
