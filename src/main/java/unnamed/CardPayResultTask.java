/*
 * Runs a recharge order request and turns its JSON result into navigation. A status equal to
 * PayRechargeOrderRequest.METHOD_NUM_ALTERNATE opens the success page with the order id and the
 * card pay type. Any other outcome shows an error toast and posts the same text to the page with
 * what 0. execute() is called and its result read inside run(), so the request runs on whichever
 * thread calls run().
 */
package unnamed;

import android.content.Intent;

import com.priravan.usercenter.sdk.activity.PayCardPage;
import com.priravan.usercenter.sdk.activity.PaySuccessPage;

import org.json.JSONObject;

public final class CardPayResultTask implements Runnable
{
    final PayCardPage page;
    private final PayRechargeOrderRequest task;

    public CardPayResultTask(PayCardPage paramPayCardPage, PayRechargeOrderRequest paramCardPayRequest)
    {
        this.page = paramPayCardPage;
        this.task = paramCardPayRequest;
    }

    @Override
    public final void run()
    {
        this.task.execute();
        JSONObject localObject = (JSONObject)this.task.getResult();
        try
        {
            if (localObject != null && localObject.optInt("status") == PayRechargeOrderRequest.METHOD_NUM_ALTERNATE)
            {
                Intent localIntent = new Intent();
                localIntent.putExtra("order_info", localObject.optString("orderId"));
                localIntent.putExtra(PaySuccessPage.payTypeKey, "CARD");
                this.page.startPage(PaySuccessPage.class, localIntent);
            }
            else
            {
                // With no JSON result, the message comes from the request's own error message
                // instead of the errMsg field.
                String localObject2 = localObject != null ? localObject.optString("errMsg") : this.task.getErrorMessage();
                if (StringUtils.isEmptyOrNull(localObject2, false))
                    localObject2 = "";
                this.page.showToastSafe(localObject2);
                this.page.postMessage(0, (Object)localObject2);
            }
        }
        catch (Exception localException)
        {
            Logger.error(localException);
        }
    }
}
