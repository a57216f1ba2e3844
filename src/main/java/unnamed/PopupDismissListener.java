/*
 * Resets the card page's input field background to bg_input and its arrow to the plain down arrow
 * whenever the page's popup window is dismissed.
 */
package unnamed;

import android.widget.PopupWindow;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.PayCardPage;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
	 final PayCardPage page;

	public PopupDismissListener(PayCardPage param) {
		this.page = param;
	}

	@Override
	public final void onDismiss() {
		PayCardPage.getInputView(this.page).setBackgroundDrawable(this.page.getDrawable(R.drawable.bg_input));
		PayCardPage.getArrowView(this.page).setImageDrawable(this.page.getDrawable(R.drawable.anzhi_down_arrow));
	}
}
