/*
 * Links the pay page's coin checkbox to its amount field: checking it applies the maximum coin
 * amount, and unchecking it resets the coin input.
 */
package unnamed;

import android.widget.CompoundButton;

import com.priravan.usercenter.sdk.activity.PayPage;

final class TicketCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final PayPageContent owner;

	TicketCheckListener(PayPageContent param) {
		owner = param;
	}

	@Override
	public final void onCheckedChanged(
			CompoundButton compoundbutton, boolean flag) {
		if (flag) {
			PayPage.applyMaxAzb(owner.page);
		} else {
			PayPage.resetAzbInput(owner.page);
		}
	}
}
