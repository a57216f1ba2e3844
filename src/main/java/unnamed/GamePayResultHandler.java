/*
 * Runnable that sends a consume payment request and acts on its JSON result. Status 1 opens the
 * success page with the order id, pay type "CARD" and IS_GAMEPAY true. Otherwise the error text
 * comes from errMsg, or from the request's error message when there is no JSON result. It is shown
 * as a toast and sent to the page's handler as message 0.
 */
package unnamed;

import android.content.Intent;

import com.priravan.usercenter.sdk.activity.PayCardPage;
import com.priravan.usercenter.sdk.activity.PaySuccessPage;

import org.json.JSONObject;

public final class GamePayResultHandler implements Runnable {
    final PayCardPage page;
    private final ConsumePayRequest response;

    public GamePayResultHandler(PayCardPage paycardpage, ConsumePayRequest payByCardRequest) {
        page = paycardpage;
        response = payByCardRequest;
    }

    @Override
    public final void run() {
        response.execute();
        JSONObject localJSONObject = (JSONObject) response.getResult();
        try {
            // A null result falls into the error branch instead of being dereferenced.
            if (localJSONObject != null && localJSONObject.optInt("status") == 1) {
                String str = localJSONObject.optString("orderId");
                Intent localIntent = new Intent();
                localIntent.putExtra("order_info", str);
                localIntent.putExtra(PaySuccessPage.payTypeKey, "CARD");
                localIntent.putExtra("IS_GAMEPAY", true);
                page.startPage(PaySuccessPage.class, localIntent);
            } else {
                String str = localJSONObject != null ? localJSONObject.optString("errMsg") : response.getErrorMessage();
                if (StringUtils.isEmpty(str, false)) {
                    str = "";
                }
                page.showToastSafe(str);
                page.sendHandlerMessageWithObject(0, str);
            }
        } catch (Exception localException) {
            Logger.error(localException);
        }
    }
}
