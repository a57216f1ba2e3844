/*
 * Runnable that hands a code to the register page as message 1, with the code as the message
 * object.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.RegisterPage;

public final class PageMessageTask implements Runnable {
   final RegisterPage page;
   private final Integer messageCode;

   public PageMessageTask(RegisterPage page, Integer messageCode) {
      this.page = page;
      this.messageCode = messageCode;
   }

   @Override
   public void run() {
      this.page.sendHandlerMessageWithObject(1, this.messageCode);
   }
}
