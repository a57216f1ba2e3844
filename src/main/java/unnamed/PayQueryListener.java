/*
 * Maps a payment state from the pay library's order query onto a result code on the recharge page.
 * SUCCESS gives 1 plus a jump to the success page. NOTPAY, CLOSED and PAYERROR give 2. Any other
 * string, null included, gives 4.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PayRechargePage;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

/**
 * 支付结果查询回调
 */
public final class PayQueryListener implements CheckOderManager.QueryPayListener {

	final PayRechargePage page;

	public PayQueryListener(PayRechargePage page) {
		this.page = page;
	}

	public final void getPayState(String state) {
		// The stored prepay id is cleared on every answer, before the state is checked.
		PayChannels.prepayId = null;
		if ("SUCCESS".equalsIgnoreCase(state)) {
			PayRechargePage.setPayResult(this.page, 1);
			PayRechargePage.callJumpToSuccess(this.page);
		} else if ("NOTPAY".equalsIgnoreCase(state)) {
			PayRechargePage.setPayResult(this.page, 2);
		} else if ("CLOSED".equalsIgnoreCase(state)) {
			PayRechargePage.setPayResult(this.page, 2);
		} else if ("PAYERROR".equalsIgnoreCase(state)) {
			PayRechargePage.setPayResult(this.page, 2);
		} else {
			PayRechargePage.setPayResult(this.page, 4);
		}
	}
}
