/*
 * Receives an order query state, clears PayChannels.prepayId, and maps the state to a page result
 * code. SUCCESS sets 1 and opens the success page without calling handlePayState. NOTPAY, CLOSED
 * and PAYERROR set 2, and anything else sets 4, before PayPage.handlePayState receives that code
 * and the raw state.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PayPage;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

public final class PayStateListener implements CheckOderManager.QueryPayListener {

    final PayPage page;

    public PayStateListener(PayPage ownerPage) {
        this.page = ownerPage;
    }

    @Override
    public final void getPayState(String state) {
        PayChannels.prepayId = null;
        if ("SUCCESS".equalsIgnoreCase(state)) {
            PayPage.setPayResultCode(this.page, 1);
            PayPage.invokeStartSuccessPage(this.page);
            return;
        }
        if ("NOTPAY".equalsIgnoreCase(state)) {
            PayPage.setPayResultCode(this.page, 2);
        } else if ("CLOSED".equalsIgnoreCase(state)) {
            PayPage.setPayResultCode(this.page, 2);
        } else if ("PAYERROR".equalsIgnoreCase(state)) {
            PayPage.setPayResultCode(this.page, 2);
        } else {
            // Also reached when state is null, since equalsIgnoreCase(null) returns false.
            PayPage.setPayResultCode(this.page, 4);
        }
        PayPage.handlePayState(this.page, PayPage.getPayResultCode(this.page), state);
    }
}
