/*
 * Listener for the cer checkbox built by PayPageLoader: checking it calls
 * PayPage.invokeEnableCerArea on the loader's page, and unchecking does nothing here.
 */
package unnamed;

import android.widget.CompoundButton;

import com.priravan.usercenter.sdk.activity.PayPage;

final class PayPageCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PayPageLoader loader;

    PayPageCheckListener(PayPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onCheckedChanged(CompoundButton switcher, boolean isChecked) {
        if (isChecked) {
            PayPage.invokeEnableCerArea(this.loader.page);
        }
    }
}
