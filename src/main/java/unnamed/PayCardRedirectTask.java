/*
 * Runnable that executes a ValidatePayPasswordRequest and acts on its status. A 200 opens
 * PayCardPage carrying the page's payment item, -1 does nothing, and any other status shows the
 * request's message as a toast.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.PayCardPage;
import com.priravan.usercenter.sdk.activity.PayPage;

public final class PayCardRedirectTask implements Runnable {

    final PayPage page;

    private final ValidatePayPasswordRequest request;

    public PayCardRedirectTask(PayPage ownerPage, ValidatePayPasswordRequest request) {
        this.page = ownerPage;
        this.request = request;
    }

    @Override
    public final void run() {
        int status = this.request.execute();
        if (status == 200) {
            Intent intent = new Intent();
            // PAY_TYPE is fixed at 1, and the payment item is read from the page when the task
            // runs, not when it is built.
            intent.putExtra("PAY_TYPE", 1);
            intent.putExtra("PAY_ITEM", PayPage.getPaymentItem(this.page));
            this.page.startPage(PayCardPage.class, intent);
            return;
        }
        if (status == -1) {
            return;
        }
        String message = this.request.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = "支付密码错误";
        }
        this.page.showToastSafe(message);
    }
}
