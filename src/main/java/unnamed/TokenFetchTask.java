/*
 * Fetches a random login name. On 200 the result is stored on the page as the pending value and
 * sent as message 16; otherwise message 17 carries the server message.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.RegisterPage;

public final class TokenFetchTask implements Runnable {
   final RegisterPage page;

   public TokenFetchTask(RegisterPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      RandomLoginNameRequest request = new RandomLoginNameRequest(this.page.getMainActivityProxy());
      int code = request.execute();
      String message = request.getMessage();
      if(code == 200) {
         RegisterPage.setPendingToken(this.page, (String)request.getResult());
         // The value is read back from the page, so the message carries exactly what was stored.
         String token = RegisterPage.getPendingToken(this.page);
         this.page.sendHandlerMessageWithObject(16, token);
      } else {
         this.page.sendHandlerMessageWithObject(17, message);
      }
   }
}
