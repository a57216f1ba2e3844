/*
 * Uploads a header image in the background. The page's request JSON and fixed fields go into the
 * form, the same image stream is attached under two file keys, and after the upload call returns
 * the page receives message 10001 with the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class HeaderUploadTask implements Runnable {
   final UserDetailPage page;
   private final Bitmap bitmap;
   private final ByteArrayOutputStream imageStream;

   public HeaderUploadTask(UserDetailPage page, ByteArrayOutputStream imageStream, Bitmap bitmap) {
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
      files.put("header", this.imageStream);
      files.put("headersrc", this.imageStream);

      try {
         ImageUploader.uploadPhoto(params, files, this.page);
         // Reached only if uploadPhoto did not throw. An exception skips this message and is only
         // logged.
         this.page.sendHandlerMessageWithObject(10001, this.bitmap);
      } catch (Exception e) {
         Logger.error("", e);
      }
   }
}
