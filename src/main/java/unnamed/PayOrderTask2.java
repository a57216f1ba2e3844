/*
 * Places a recharge order for the chosen amount index, using the recharge page's pay description.
 * On status 200 the returned order JSON is posted to the page as message 1. Otherwise an error
 * toast is shown and the pay button is made clickable again.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.PayRechargePage;

import org.json.JSONObject;

public final class PayOrderTask2 implements Runnable {
	
	private final int amountIndex;
	final PayRechargePage page;
	
	public PayOrderTask2(PayRechargePage page,int amountIndex) {
		this.page = page;
		this.amountIndex = amountIndex;
	} 
	
	@Override
	public void run() {
		PayRechargeOrderRequest request = new PayRechargeOrderRequest(page.getProxy(), 
				PayRechargePage.getPayInfo(page).getPayDesc(), amountIndex, null);
		// Any status other than 200 counts as failure.
		if(request.execute() == 200) {
			JSONObject json = (JSONObject)request.getResult();
			page.postMessage(1, json);
		} else {
			String msg = request.getMessage();
			if(TextUtils.isEmpty(msg)) {
				// This fixed text is used only when the request supplied no message.
				msg = "支付失败请稍候重试";
			}
			page.showToastSafe(msg);
			// Restores the pay button so the user can try again after a failure.
			PayRechargePage.getPayButton(page).setClickable(true);
		}
		
	}

}
