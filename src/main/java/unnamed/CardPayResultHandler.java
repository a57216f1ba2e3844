/*
 * Runnable that sends a card recharge request and acts on its JSON result. A status equal to
 * RechargePayRequest.MODE_ALT opens the success page with the order id and pay type "CARD". Any
 * other status shows errMsg, or an empty string if errMsg is empty, as a toast and sends it to the
 * page's handler as message 0. Exceptions raised while reading the result are only logged.
 */
package unnamed;

import android.content.Intent;

import com.priravan.usercenter.sdk.activity.PayCardPage;
import com.priravan.usercenter.sdk.activity.PaySuccessPage;

import org.json.JSONObject;

public final class CardPayResultHandler implements Runnable {
    final PayCardPage page;
    private final RechargePayRequest response;

    public CardPayResultHandler(PayCardPage paycardpage, RechargePayRequest rechargeRequest) {
        page = paycardpage;
        response = rechargeRequest;
    }

    @Override
    public final void run() {
        // The result is read only after execute returns, so execute has to fill it in before that.
        response.execute();
        JSONObject localJSONObject = (JSONObject) response.getResult();
        try {
            if (localJSONObject.optInt("status") == RechargePayRequest.MODE_ALT) {
                String str = localJSONObject.optString("orderId");
                Intent localIntent = new Intent();
                localIntent.putExtra("order_info", str);
                localIntent.putExtra(PaySuccessPage.payTypeKey, "CARD");
                page.startPage(PaySuccessPage.class, localIntent);
            } else {
                String str = localJSONObject.optString("errMsg");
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
