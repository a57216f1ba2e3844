/*
 * Supplies the VIP tab content: loading goes through a static helper on the VIP page, and building
 * the view reads the page's VIP info, so that info must exist when the view is built.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.VipPage;

public final class VipTab extends PageLoader {
   final VipPage page;

   @Override
   public View createView() {
      // Status 0 uses the no-VIP view; any other status builds the VIP view.
      return VipPage.getVipInfo(this.page).vipLevel == 0 ? VipPage.createNoVipView(this.page) : VipPage.createVipView(this.page);
   }

   public VipTab(VipPage page, MainActivityProxy proxy) {
      super(proxy);
      this.page = page;
   }

   @Override
   public boolean loadData() {
      return VipPage.loadVipInfo(this.page);
   }
}
