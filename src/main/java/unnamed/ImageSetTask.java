/*
 * Runnable posted by ScreenShotImageCallback that shows a loaded screenshot. It clears the view's
 * foreground image, then uses the drawable as the background.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageSetTask implements Runnable {
   final ScreenShotImageCallback callback;
   private final Drawable drawable;
   private final ImageView imageView;

   ImageSetTask(ScreenShotImageCallback callback, ImageView imageView, Drawable drawable) {
      this.callback = callback;
      this.imageView = imageView;
      this.drawable = drawable;
   }

   @Override
   public void run() {
      // Clearing first keeps an earlier image from drawing on top of the new background.
      this.imageView.setImageDrawable((Drawable)null);
      this.imageView.setBackgroundDrawable(this.drawable);
   }
}
