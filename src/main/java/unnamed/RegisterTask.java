/*
 * Registers an account in the background and routes the user afterwards. On success it resets the
 * failure counter, shows two toasts, starts the notice manager with the stored user info and
 * leaves by one of three routes. On a failure other than -1 it counts the attempt, shows the error
 * and tells the page which tab failed. In every case the register buttons are made clickable
 * again.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.LoginOrRegisterFailPage;
import com.priravan.usercenter.sdk.activity.RegisterPage;
import com.priravan.usercenter.sdk.activity.WebH5GameActivity;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.Stack;

public final class RegisterTask implements Runnable {
   final RegisterPage page;
   private final String userName;
   private final String password;
   private final String phone;
   private final String verifyCode;
   private final String inviteCode;
   private final String deviceId;

   public RegisterTask(RegisterPage page, String userName, String password, String phone, String verifyCode, String inviteCode, String deviceId) {
      this.page = page;
      this.userName = userName;
      this.password = password;
      this.phone = phone;
      this.verifyCode = verifyCode;
      this.inviteCode = inviteCode;
      this.deviceId = deviceId;
   }

   @Override
   public void run() {
      RegisterRequest2 request = new RegisterRequest2(this.page.getMainActivityProxy(), this.userName, this.password, this.phone, this.verifyCode, this.inviteCode, this.deviceId, RegisterPage.getFromType(this.page));
      int code = request.execute();
      if(code == 200) {
         // A success clears the failure count kept on the page.
         RegisterPage.setLastPageIndex(this.page, 0);
         String successText = this.page.getString(R.string.anzhi_user_reg_success);
         this.page.showToastSafe(successText, 0);
         String tipText = this.page.getString(R.string.anzhi_normal_reg_tip2);
         this.page.showToastSafe(tipText, 1);
         UserInfo userInfo = (UserInfo)request.getResult();
         NoticeManager.start(SdkPreferences.getInstance(this.page.getApplicationContext()).getUserInfo(), this.page, this.page.getMainActivityProxy(), 200, "登录成功", false);
         Intent intent = this.page.getIntent();
         // Arriving from a pushed gift opens that gift's detail page, passing the parcelled gift
         // info.
         if(intent != null && "PUSH_GIFT".equals(intent.getStringExtra("FROM_TAG"))) {
            GiftbagInfo giftInfo = (GiftbagInfo)intent.getParcelableExtra("GIFTINFO");
            Intent giftIntent = new Intent();
            giftIntent.putExtra("GIFTINFO", giftInfo);
            giftIntent.putExtra("FROM_TAG", 3);
            giftIntent.putExtra("IS_FROM_VIP", false);
            this.page.startPage(GiftDetailPage.class, giftIntent, true);
         } else if(RegisterPage.getFromType(this.page) == 1) {
            // For from type 1, every page except the H5 game page is finished. The stack is copied
            // to an array first, and the loop walks that copy.
            Stack pageStack = this.page.getMainActivityProxy().getPageStack();
            if(pageStack != null && pageStack.size() > 0) {
               PluginPage[] pages = new PluginPage[pageStack.size()];
               pageStack.toArray(pages);

               // close every page except the H5 game
               for(int index = 0; index < pages.length; ++index) {
                  if(!(pages[index] instanceof WebH5GameActivity)) {
                     pages[index].finishPage();
                  }
               }
            }
         } else {
            // Any other origin finishes all pages.
            this.page.finishAllPage();
         }
      } else if(code != -1) {
         // Example: after four failures the count becomes 5 and the fail page opens. Every later
         // failure opens it again, since the check is >= 5.
         int nextIndex = RegisterPage.getLastPageIndex(this.page) + 1;
         RegisterPage.setLastPageIndex(this.page, nextIndex);
         if(RegisterPage.getLastPageIndex(this.page) >= 5) {
            this.page.startPage(LoginOrRegisterFailPage.class, null, true);
         }

         String message = request.getMessage();
         // An empty server message falls back to a local failure text.
         if(TextUtils.isEmpty(message)) {
            message = this.page.getString(R.string.anzhi_register_fail_2);
         }

         this.page.showToastSafe(message, 0);
         // Sends message 18 when the current tab is the name tab, otherwise 19; both carry the
         // text.
         if(RegisterPage.getCurrentTab(this.page) == RegisterPage.getNameTabIndex(this.page)) {
            this.page.sendHandlerMessageWithObject(18, message);
         } else {
            this.page.sendHandlerMessageWithObject(19, message);
         }
      }

      // Runs after every outcome, including -1, which shows nothing.
      RegisterPage.getNameRegisterButton(this.page).setClickable(true);
      RegisterPage.getTelRegisterButton(this.page).setClickable(true);
   }
}
