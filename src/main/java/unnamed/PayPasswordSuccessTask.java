/*
 * Runs the set-pay-password request. Only on a 200 result does it close input, record in
 * preferences that a pay password exists, finish pages and show the server's message; any other
 * result does nothing.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.SetPayPasswordPage;

public final class PayPasswordSuccessTask implements Runnable {
   final SetPayPasswordPage page;
   private final SetPayPasswordRequest response;

   public PayPasswordSuccessTask(SetPayPasswordPage page, SetPayPasswordRequest response) {
      this.page = page;
      this.response = response;
   }

   @Override
   public void run() {
      int code = this.response.execute();
      if(code == 200) {
         this.page.closeInput();
         PrefsStore prefsStore = PrefsStore.getInstance(this.page.getApplicationContext());
         prefsStore.setHasPayPass(true);
         // A logged-in user leaves every page; otherwise only this page closes.
         if(this.page.getMainActivityProxy().isLoggedIn()) {
            this.page.finishAllPage();
         } else {
            this.page.finishPage();
         }

         String message = this.response.getMessage();
         this.page.showToastSafe(message);
      }
   }
}
