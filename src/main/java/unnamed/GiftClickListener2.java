/*
 * Handles a gift row's button click: it re-reads the gift at the position captured at bind time
 * from the adapter's gifts list, stores it on the holder, and passes it to GiftManager with the
 * current page and false.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftClickListener2 implements View.OnClickListener {
	final GiftHolder holder;
	private final int position;

	GiftClickListener2(GiftHolder paramGiftHolder, int paramInt) {
		this.holder = paramGiftHolder;
		this.position = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		this.holder.gift = (GiftbagInfo) this.holder.owner.gifts.get(this.position);
		GiftManager.getInstance().onGiftClicked(this.holder.owner.proxy.getCurrentPage(),
				this.holder.gift, false);
	}
}
