/*
 * Image-load listener for the user-center avatar. Whenever the loader reports a drawable, whether
 * displayed or freshly loaded, its bitmap is sent to the owning task's page as message 2, with the
 * bitmap as the message object.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class AvatarLoadCallback implements ImageLoadListener {
   final UserCenterAvatarTask task;

   AvatarLoadCallback(UserCenterAvatarTask task) {
      this.task = task;
   }

   @Override
   public void onImageDisplayed(Drawable drawable, String url) {
      Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      if(bitmap != null) {
         this.task.page.sendHandlerMessageWithObject(2, bitmap);
      }

   }

   @Override
   public void onImageLoaded(Drawable drawable, String url) {
      Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      if(bitmap != null) {
         this.task.page.sendHandlerMessageWithObject(2, bitmap);
      }

   }
}
