/*
 * Handles a tap on a gift row's state button: ignores taps that come too soon, records the row's
 * gift as the adapter's selection, then either shows a finished toast for type-0 gifts or hands
 * the gift to GiftbagManager.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftClickListener
  implements View.OnClickListener
{
  private final GiftbagInfo gift;
  private final int position;
  final GiftItemHolder holder;

  GiftClickListener(GiftItemHolder paramGiftItemHolder, GiftbagInfo paramGiftbagInfo, int paramInt)
  {
    this.holder = paramGiftItemHolder;
    this.gift = paramGiftbagInfo;
    this.position = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The throttle is shared through the adapter: the first tap only stamps the time, and any tap
    // within 300 ms of the last accepted one returns early.
    if (this.holder.adapter.lastClickTime == 0L){
      this.holder.adapter.lastClickTime = System.currentTimeMillis();
    }else if (System.currentTimeMillis() - this.holder.adapter.lastClickTime < 300L){
      return;
    }
    this.holder.adapter.selectedGift = this.holder.gift;

    this.holder.adapter.lastClickTime = System.currentTimeMillis();

    if (this.gift.getGiftType() == 0){
    	     this.holder.adapter.proxy.showToastSafe("礼包发放完毕");
    }else{
          // The loading dialog appears only for non-type-4 gifts whose package is installed, and
          // only on an ActionBarPage.
          if ((this.gift.getGiftType() != 4) && ((this.holder.adapter.proxy.getCurrentPage() instanceof ActionBarPage)) && (PackageVersions.getInstance(this.holder.adapter.proxy.getActivity()).isInstalled(this.gift.getPackageName()))){
              ((ActionBarPage)this.holder.adapter.proxy.getCurrentPage()).showLoadingDialog(false);
          }

      // True when the adapter item at this row's position reports code 0.
      boolean bool = ((ApiResult)this.holder.adapter.getItems().get(this.position)).code == 0;
      GiftbagManager.getInstance().handleGift(this.holder.adapter.proxy.getCurrentPage(), this.holder.gift, bool);
    }
  }
}
