/*
 * Tab loader for the strategy list that passes view creation, data fetching and the has-data check
 * straight to static helpers on the strategy page.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.StrategyListPage;

public final class StrategyTab extends PageLoader {
   final StrategyListPage page;

   @Override
   public View createView() {
      return StrategyListPage.buildView(this.page);
   }

   public StrategyTab(StrategyListPage page, MainActivityProxy proxy) {
      super(proxy);
      this.page = page;
   }

   @Override
   public boolean loadData() {
      return StrategyListPage.fetchStrategyList(this.page);
   }

   /**
    * Unlike GiftTab, this loader overrides hasData.
    */
   @Override
   public boolean hasData() {
      return StrategyListPage.hasStrategies(this.page);
   }
}
