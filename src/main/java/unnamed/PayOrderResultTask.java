/*
 * Handles the result of a consume payment request for the pay page, closing the loading dialog in
 * both outcomes. With code 200 and a selected pay type, the JSON is posted to the page with what 0
 * unless the payment was cancelled. With code 200 and no pay type selected, the order id is
 * recorded, the result is marked 1 and the success page opens. Other codes re-enable the pay
 * button and toast the request's message.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.PayPage;

import org.json.JSONObject;

public final class PayOrderResultTask implements Runnable
{
    final PayPage page;
    private final ConsumePayRequest task;

    public PayOrderResultTask(PayPage paramPayPage, ConsumePayRequest paramConsumePayRequest)
    {
        this.page = paramPayPage;
        this.task = paramConsumePayRequest;
    }

    @Override
    public final void run()
    {
        if (this.task.execute() == 200)
        {
            this.page.dismissLoadingDialog();
            try
            {
                JSONObject localJSONObject = (JSONObject)this.task.getResult();
                if (PayPage.getSelectedPayType(this.page) != null)
                {
                    if (!PayPage.isPayCancelled(this.page))
                        this.page.postMessage(0, localJSONObject);
                }
                else
                {
                    PayPage.getPaymentItem(this.page).setOrderNo(localJSONObject.optString("orderId"));
                    PayPage.setPayResultSuccess(this.page, 1);
                    PayPage.launchSuccessPage(this.page);
                }
            }
            catch (Exception localException1)
            {
                // failures while handling the result are ignored
            }
        }
        else
        {
            this.page.dismissLoadingDialog();
            // Made clickable again so another payment attempt can be started after a failed
            // request.
            PayPage.getPayButton(this.page).setClickable(true);
            String str2 = this.task.getMessage();
            String str1 = str2;
            if (TextUtils.isEmpty(str2))
                str1 = "";
            this.page.showToastSafe(str1);
        }
    }
}
