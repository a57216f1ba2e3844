/*
 * Sends one profile field update from the nickname page. On 200 it toasts the server message,
 * returns the type and value as result data with code -1 (RESULT_OK), closes input and finishes
 * the page.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.UpdateNickPage;

public final class UpdateNickTask implements Runnable {
   final UpdateNickPage page;
   private final int type;
   private final String value;

   public UpdateNickTask(UpdateNickPage page, int type, String value) {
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
         this.page.showToastSafe(message);
         Intent result = new Intent();
         result.putExtra("KEY_TYPE", this.type);
         result.putExtra("KEY_PARAMS", this.value);
         this.page.setResultCode(-1);
         this.page.setResultData(result);
         this.page.closeInput();
         this.page.finishPage();
      } else if(TextUtils.isEmpty(request.getMessage())) {
         this.page.showToastSafe("个人资料修改失败", 0);
      } else if(code != -1) {
         String message = request.getMessage();
         this.page.showToastSafe(message, 0);
      }
   }
}
