/*
 * Runnable that executes a ReportResultRequest and, on a 200 response with a JSON payload, clears
 * PayChannels.aliH5Launched. It then either records a paid result and opens the page's success
 * page, or shows a payment-failure toast.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PayPage;

import org.json.JSONObject;

/**
 * MM 支付结果回执任务。
 */
public final class MmPayResultTask implements Runnable {

    final PayPage page;

    private final ReportResultRequest request;

    public MmPayResultTask(PayPage ownerPage, ReportResultRequest request) {
        this.page = ownerPage;
        this.request = request;
    }

    @Override
    public final void run() {
        final int statusCode = this.request.execute();
        final JSONObject payload = (JSONObject) this.request.getResult();
        // A non-200 status or null payload leaves aliH5Launched unchanged and shows nothing. Only
        // mmPayResult 1 counts as paid.
        if (statusCode == 200 && payload != null) {
            // optInt yields 0 when mmPayResult is absent, so a missing key is handled as a failed
            // payment.
            final int resultFlag = payload.optInt("mmPayResult");
            PayChannels.aliH5Launched = false;
            if (resultFlag == 1) {
                PayPage.setPayResultCode(this.page, 1);
                PayPage.invokeStartSuccessPage(this.page);
            } else {
                this.page.showToastSafe("支付失败");
            }
        }
    }
}
