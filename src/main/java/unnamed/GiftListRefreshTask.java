/*
 * Runnable that, when run, makes the gift page's adapter redraw its list from the current data.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.VIPGiftPage;

public final class GiftListRefreshTask implements Runnable {
   final VIPGiftPage page;

   public GiftListRefreshTask(VIPGiftPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      VIPGiftPage.getAdapter(this.page).notifyDataSetChanged();
   }
}
