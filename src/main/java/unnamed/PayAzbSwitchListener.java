/*
 * Checkbox listener that writes each new checked state straight to PrefsStore as the mm-closed
 * flag, reaching the store through the owning page's activity.
 */
package unnamed;

import android.widget.CompoundButton;

import com.priravan.usercenter.sdk.activity.PayPage;

public final class PayAzbSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final PayPage page;

    public PayAzbSwitchListener(PayPage ownerPage) {
        this.page = ownerPage;
    }

    @Override
    public final void onCheckedChanged(CompoundButton unused, boolean flag) {
        PrefsStore.getInstance(this.page.getActivity()).setMmClosed(flag);
    }
}
