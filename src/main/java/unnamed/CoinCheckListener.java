/*
 * Reacts to the pay page's certificate checkbox: checking it enables the certificate row on the
 * page, and unchecking it does nothing here.
 */
package unnamed;

import android.widget.CompoundButton;

import com.priravan.usercenter.sdk.activity.PayPage;

final class CoinCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final PayPageContent owner;

	CoinCheckListener(PayPageContent paramPayPageContent) {
		owner = paramPayPageContent;
	}

	@Override
	public final void onCheckedChanged(
			CompoundButton compoundbutton, boolean flag) {
		if (flag) {
			PayPage.runEnableCertRow(owner.page);
		}
	}
}
