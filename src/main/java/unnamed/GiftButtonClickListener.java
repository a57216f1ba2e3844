/*
 * Handles taps on a gift row's state button: it drops taps too close to the previous one, records
 * the tapped gift on the adapter, then shows a toast for type 0 or passes the gift to
 * GiftbagManager.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftButtonClickListener implements View.OnClickListener {

    final GiftItemHolder2 holder;

    private final GiftbagInfo gift;

    GiftButtonClickListener(GiftItemHolder2 parent, GiftbagInfo gift) {
        holder = parent;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within 300 ms.
        if (holder.owner.lastClickTime == 0) {
            holder.owner.lastClickTime = System.currentTimeMillis();
        } else {
            // The timestamp belongs to the adapter and is shared by every row and by onChildClick;
            // a last click at 1000 and a tap at 1250 give 250 < 300, so the tap is dropped.
            if (System.currentTimeMillis() - holder.owner.lastClickTime < 300) {
                return;
            }
        }
        // The adapter's onPackageChecked reads this later to rerun handleGift for this gift.
        holder.owner.selectedGift = holder.gift;
        holder.owner.lastClickTime = System.currentTimeMillis();

        if (gift.getGiftType() == 0) {
            holder.owner.proxy.showToastSafe("礼包发放完毕");
        } else if (gift.getGiftType() != 4) {
            if (holder.owner.proxy.getCurrentPage() instanceof ActionBarPage) {
                if (PackageVersions.getInstance(holder.owner.proxy.getActivity())
                        .isInstalled(gift.getPackageName())) {
                    ((ActionBarPage)
                            holder.owner.proxy.getCurrentPage()).showLoadingDialog(false);
                }
            }

            GiftbagManager.getInstance().handleGift(
                    holder.owner.proxy.getCurrentPage(), holder.gift, true);
        } else {
            GiftbagManager.getInstance().handleGift(
                    holder.owner.proxy.getCurrentPage(), holder.gift, true);
        }
    }
}
