/*
 * Listener for the coin checkbox that PayPageLoader wires up: checking calls invokeApplyFullCoin,
 * and unchecking calls invokeCancelCoinInput on the loader's page.
 */
package unnamed;

import android.widget.CompoundButton;

import com.priravan.usercenter.sdk.activity.PayPage;

final class PayPageToggleListener implements CompoundButton.OnCheckedChangeListener {
    final PayPageLoader loader;

    PayPageToggleListener(PayPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onCheckedChanged(CompoundButton switcher, boolean isChecked) {
        if (isChecked) {
            PayPage.invokeApplyFullCoin(this.loader.page);
        } else {
            PayPage.invokeCancelCoinInput(this.loader.page);
        }
    }
}
