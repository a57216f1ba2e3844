/*
 * Runnable that submits a ConsumePayRequest and routes the outcome back to the page. On success it
 * either finishes the payment directly or hands the JSON result to the page's handler; on failure
 * it makes the pay button clickable again and shows a toast.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.PayPage;

import org.json.JSONObject;

public final class PayResultTask implements Runnable {

	final PayPage page;

	private final ConsumePayRequest request;

	public PayResultTask(PayPage ownerPage, ConsumePayRequest request) {
		this.page = ownerPage;
		this.request = request;
	}

	@Override
	public final void run() {
		int status = this.request.execute();
		if (status == 200) {
			this.page.dismissLoadingDialog();
			try {
				JSONObject result = (JSONObject) this.request.getResult();
				// With no selected pay type, the 200 response alone counts as paid; with one
				// selected, a cancelled payment drops the result silently.
				if(PayPage.getSelectedPayType(this.page)!=null){
					if(!PayPage.isPayCancelled(this.page)){
						int pluginType = result.optInt("pluginType");
						if (PayPage.getSelectedPayType(this.page).getPayDesc().equals("ZFB") && pluginType==3) {
							if(PayPage.getSelectedPayType(this.page)!=null){
								PayPage.getSelectedPayType(this.page).setChannelNum(result.optString("channelNum"));
							}
							PayPage.getPaymentItem(this.page).setOrderNo(result.optString("orderId"));
							PayPage.setPayResultCode(this.page,1);
							PayPage.invokeStartSuccessPage(this.page);
						} else {
							// Any other channel is completed by the page's handler, which receives
							// the raw JSON as message 0.
							this.page.sendHandlerMessageWithObject(0, result);
						}
					}
				}else {
					PayPage.getPaymentItem(this.page).setOrderNo(result.optString("orderId"));
					PayPage.setPayResultCode(this.page,1);
					PayPage.invokeStartSuccessPage(this.page);
				}
			} catch (Exception ignored) {
			}
		}else{//失败
			this.page.dismissLoadingDialog();
			PayPage.getPayButton(this.page).setClickable(true);
			String message = this.request.getMessage();
			if(TextUtils.isEmpty(message)){
				message="支付失败";
			}
			this.page.showToastSafe(message);
		}
	}
}
