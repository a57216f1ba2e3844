/*
 * Handles a pick in the pay-card page's dropdown. It copies the chosen history entry into the
 * amount text, sets that text's color and dismisses the popup.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.usercenter.sdk.activity.PayCardPage;

public final class CardDropdownClickListener implements android.widget.AdapterView.OnItemClickListener {
    final PayCardPage page;

    public CardDropdownClickListener(PayCardPage paycardpage) {
        page = paycardpage;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position i indexes the page's account history list, so that list must be in the order
        // the popup shows.
        PayCardPage.getAmountText(page).setText((CharSequence) PayCardPage.getAccountHistory(page).get(i));
        PayCardPage.getAmountText(page).setTextColor(-11974327);
        PayCardPage.getPopupWindow(page).dismiss();
    }
}
