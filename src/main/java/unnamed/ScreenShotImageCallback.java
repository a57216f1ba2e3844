/*
 * Image-load listener bound to one screenshot URL and view. Results for any other URL are ignored.
 * A displayed result is posted to the page through ImageSetTask, and a loaded result is applied
 * directly.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.priravan.usercenter.sdk.activity.ScreenShotPage;

public final class ScreenShotImageCallback implements ImageLoadListener {
   final ScreenShotPage page;
   private final String imageUrl;
   private final ImageView imageView;

   public ScreenShotImageCallback(ScreenShotPage page, String imageUrl, ImageView imageView) {
      this.page = page;
      this.imageUrl = imageUrl;
      this.imageView = imageView;
   }

   @Override
   public void onImageDisplayed(Drawable drawable, String url) {
      // The URL check keeps a load started for another image from landing in this view.
      if(url.equals(this.imageUrl)) {
         this.page.post(new ImageSetTask(this, this.imageView, drawable));
      }
   }

   @Override
   public void onImageLoaded(Drawable drawable, String url) {
      if(url.equals(this.imageUrl)) {
         this.imageView.setImageDrawable((Drawable)null);
         this.imageView.setBackgroundDrawable(drawable);
      }
   }
}
