/*
 * Image load listener for one feedback category icon. It sets the drawable as the view background
 * only when the reported URL equals the category's icon URL.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.priravan.usercenter.sdk.activity.FeedbackCenterPage;

public final class FeedbackIconCallback implements ImageLoadListener {
    final FeedbackCenterPage page;
    private final QuestionCategory item;
    private final ImageView imageView;

    public FeedbackIconCallback(FeedbackCenterPage feedbackcenterpage, QuestionCategory questioncategory, ImageView imageview) {
        page = feedbackcenterpage;
        item = questioncategory;
        imageView = imageview;
    }

    /**
     * This path posts the change through the page, while onImageLoaded sets the background
     * directly on the calling thread.
     */
    public final void onImageDisplayed(Drawable drawable, String s) {
        if (s.equals(item.iconUrl))
            page.post( new FeedbackIconRunnable(this, imageView, drawable));
    }

    public final void onImageLoaded( Drawable drawable, String url) {
        if (url.equals(item.iconUrl))
            imageView.setBackgroundDrawable(drawable);
    }
}
