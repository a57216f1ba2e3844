/*
 * Runnable posted by FeedbackIconCallback.onImageDisplayed. When run, it sets the drawable as the
 * view's background, not as its image content.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class FeedbackIconRunnable implements Runnable {
    final FeedbackIconCallback owner;
    private final ImageView imageView;
    private final Drawable drawable;

    FeedbackIconRunnable(FeedbackIconCallback feedbackiconcallback, ImageView imageview, Drawable drawable1) {
        owner = feedbackiconcallback;
        imageView = imageview;
        drawable = drawable1;
    }

    public final void run() {
        imageView.setBackgroundDrawable(drawable);
    }
}
