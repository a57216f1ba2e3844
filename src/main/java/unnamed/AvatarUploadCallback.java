/*
 * Receives the result of an avatar upload started by the upload task, reports it on the user
 * detail page, and passes the local bitmap to the page's handler when the upload succeeds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

/**
 * Code 200 sends message 10001 with the bitmap; any other code only toasts.
 */
final class AvatarUploadCallback implements UploadListener {
   final AvatarUploadTask owner;
   private final Bitmap bitmap;

   AvatarUploadCallback(AvatarUploadTask owner, Bitmap bitmap) {
      this.owner = owner;
      this.bitmap = bitmap;
   }

   @Override
   public void onResult(int code) {
      if(code == 200) {
         // The bitmap sent is the one the task held when it built this callback, not an image read
         // back from the server.
         this.owner.page.sendHandlerMessageWithObject(10001, this.bitmap);
         this.owner.page.showToastSafe("头像上传成功");
      } else {
         this.owner.page.showToastSafe("头像上传失败");
      }

      // Runs after either outcome.
      UserDetailPage.getAvatarView(this.owner.page).setVisibility(View.VISIBLE);
   }
}
