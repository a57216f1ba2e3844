/*
 * Runnable that fires a VIP growth request on the page's proxy and ignores its result code.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.UserCenterPage;

public final class UserCenterRefreshTask implements Runnable {
   final UserCenterPage page;

   public UserCenterRefreshTask(UserCenterPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      (new VipGrowthRequest(this.page.getMainActivityProxy())).execute();
   }
}
