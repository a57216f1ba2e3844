/*
 * Sends a recharge request built from the page's pay description and the given type.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.PayRechargePage;

import org.json.JSONObject;

public final class PayRechargeRequest implements Runnable {

	final PayRechargePage page;

	private final int type;

	public PayRechargeRequest(PayRechargePage page, int type) {
		this.page = page;
		this.type = type;
	}

	public final void run() {
		RechargePayRequest rechargePayRequest = new RechargePayRequest(this.page
				.getMainActivityProxy(), PayRechargePage.getPayInfo(this.page).getPayDesc(), this.type,
				null);
		// A 200 result passes the JSON result to the page as message 1.
		if (rechargePayRequest.execute() == 200) {
			JSONObject jsonObject = (JSONObject) rechargePayRequest.getResult();
			this.page.postMessage(1,
					jsonObject);

		} else {
			// Any other code shows the returned message, or the fixed fallback text when it is
			// empty. It then makes the pay button clickable again.
			String message = rechargePayRequest.getMessage();
			if (TextUtils.isEmpty(message)) {
				message = "支付失败请稍候重试";
			}
			this.page
					.showToastSafe(message);
			PayRechargePage.getPayButton(this.page).setClickable(true);
		}
	}
}
