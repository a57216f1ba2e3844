/*
 * Runs a consume payment request for a game purchase and routes its JSON result. Status 1 opens
 * the success page with the order id, the card pay type and IS_GAMEPAY set to true. Any other
 * status shows the errMsg field as a toast and posts it to the page with what 0.
 */
package unnamed;

import android.content.Intent;

import com.priravan.usercenter.sdk.activity.PayCardPage;
import com.priravan.usercenter.sdk.activity.PaySuccessPage;

import org.json.JSONObject;

public final class GamePayResultTask implements Runnable
{
    final PayCardPage page;
    private final ConsumePayRequest task;

    public GamePayResultTask(PayCardPage paramPayCardPage, ConsumePayRequest paramConsumePayRequest)
    {
        this.page = paramPayCardPage;
        this.task = paramConsumePayRequest;
    }

    @Override
    public final void run()
    {
        this.task.execute();
        JSONObject localObject = (JSONObject)this.task.getResult();
        // Any exception thrown while reading the result or starting the page is logged, and
        // nothing else happens.
        try
        {
            if (localObject.optInt("status") == 1)
            {
                Intent localIntent = new Intent();
                localIntent.putExtra("order_info", localObject.optString("orderId"));
                localIntent.putExtra(PaySuccessPage.payTypeKey, "CARD");
                localIntent.putExtra("IS_GAMEPAY", true);
                this.page.startPage(PaySuccessPage.class, localIntent);
            }
            else
            {
                String localObject2 = localObject.optString("errMsg");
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
