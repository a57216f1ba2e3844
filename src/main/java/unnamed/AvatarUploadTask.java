/*
 * Uploads a new avatar in the background. It builds the page's request JSON, adds fixed form
 * fields, puts the encoded image stream under the "header" key, installs an upload callback
 * holding the bitmap, then starts the upload.
 */
package unnamed;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class AvatarUploadTask implements Runnable {
   final UserDetailPage page;
   private final Bitmap bitmap;
   private final ByteArrayOutputStream imageStream;

   public AvatarUploadTask(UserDetailPage page, ByteArrayOutputStream imageStream, Bitmap bitmap) {
      this.page = page;
      this.imageStream = imageStream;
      this.bitmap = bitmap;
   }

   @Override
   public void run() {
      String requestJson = UserDetailPage.getRequestBody(this.page);
      Logger.debug("json = " + requestJson);
      Map files = new HashMap();
      Map params = new HashMap();
      params.put("reqJson", requestJson);
      params.put("phototype", "0");
      params.put("name", "header");
      files.put("header", this.imageStream);

      try {
         // The callback goes into the static listener field before the upload call. An exception
         // from either step is only logged.
         ImageUploader.listener = new AvatarUploadCallback(this, this.bitmap);
         ImageUploader.uploadPhoto(params, files, this.page);
      } catch (Exception e) {
         Logger.error("", e);
      }
   }
}
