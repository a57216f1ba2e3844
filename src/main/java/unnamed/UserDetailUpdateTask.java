/*
 * Sends one profile update from the detail page. On 200 it toasts the server message and posts a
 * message whose code is the update type, carrying the value.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

public final class UserDetailUpdateTask implements Runnable {
   final UserDetailPage page;
   private final int type;
   private final String value;

   public UserDetailUpdateTask(UserDetailPage page, int type, String value) {
      this.page = page;
      this.type = type;
      this.value = value;
   }

   @Override
   public void run() {
      UpdateUserInfoRequest request = new UpdateUserInfoRequest(this.page.getMainActivityProxy(), this.type, this.value);
      int code = request.execute();
      if(code == 200) {
         String message = request.getMessage();
         this.page.showToastSafe(message, 0);
         this.page.sendHandlerMessageWithObject(this.type, this.value);
      } else if(TextUtils.isEmpty(request.getMessage())) {
         this.page.showToastSafe("个人资料修改失败", 0);
      } else if(code != -1) {
         String message = request.getMessage();
         this.page.showToastSafe(message, 0);
      }

   }
}
