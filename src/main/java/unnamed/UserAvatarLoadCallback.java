/*
 * Listener for a user's avatar image. When the reported URL matches the user's avatar URL and
 * yields a bitmap, the bitmap is cached on the user info and sent to the detail page as message
 * 10001. Both callbacks do the same.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class UserAvatarLoadCallback implements ImageLoadListener {
   final UserDetailLoadTask owner;
   private final UserInfo userInfo;

   UserAvatarLoadCallback(UserDetailLoadTask owner, UserInfo userInfo) {
      this.owner = owner;
      this.userInfo = userInfo;
   }

   @Override
   public void onImageDisplayed(Drawable drawable, String url) {
      if(url.equals(this.userInfo.avatarUrl)) {
         // Casting null gives null, so a missing drawable skips the rest without touching the user
         // info.
         BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
         if(bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if(bitmap != null) {
               this.userInfo.avatar = bitmap;
               this.owner.page.sendHandlerMessageWithObject(10001, bitmap);
            }
         }
      }

   }

   @Override
   public void onImageLoaded(Drawable drawable, String url) {
      if(url.equals(this.userInfo.avatarUrl)) {
         BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
         if(bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if(bitmap != null) {
               this.userInfo.avatar = bitmap;
               this.owner.page.sendHandlerMessageWithObject(10001, bitmap);
            }
         }
      }

   }
}
