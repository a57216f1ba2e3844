/*
 * Runs when the pay-card dropdown popup closes. It puts the value field back on its normal input
 * background and sets the arrow view to the down-arrow drawable.
 */
package unnamed;

import android.widget.PopupWindow;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.PayCardPage;

public final class CardDropdownDismissListener implements PopupWindow.OnDismissListener {
    final PayCardPage page;

    public CardDropdownDismissListener(PayCardPage paycardpage) {
        page = paycardpage;
    }

    @Override
    public final void onDismiss() {
        PayCardPage.getValueLayout(page).setBackgroundDrawable(page.getDrawable(R.drawable.bg_input));
        PayCardPage.getArrowView(page).setImageDrawable(page.getDrawable(R.drawable.anzhi_down_arrow));
    }
}
