/*
 * Handles a click in the account dropdown of the card payment page by copying the chosen entry
 * into the account field, recoloring it and closing the popup.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.usercenter.sdk.activity.PayCardPage;

public final class AccountSelectListener implements AdapterView.OnItemClickListener {
    final PayCardPage page;

    public AccountSelectListener(PayCardPage param) {
        this.page = param;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The click position indexes the page's account list directly, so the dropdown must list
        // entries in the same order.
        PayCardPage.getAccountView(this.page).setText((CharSequence)PayCardPage.getAccountList(this.page).get(position));
        PayCardPage.getAccountView(this.page).setTextColor(-11974327);
        PayCardPage.getPopupWindow(this.page).dismiss();
    }
}
