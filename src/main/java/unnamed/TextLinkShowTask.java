/*
 * Posted by loadContent to the UI thread; it sets the shared shown flag, then, only when a summary
 * was loaded, shows it, reveals the panel and reports a stat event with the notice id.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

final class TextLinkShowTask
		implements
		Runnable {

	final TextLinkPopup owner;

	TextLinkShowTask(TextLinkPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		TextLinkPopup.shown = true;
		if (!TextUtils.isEmpty(owner.summary)) {
			if (owner.textView != null) {
				owner.textView.setText(owner.summary);
			}
			if (owner.view != null) {
				owner.view.setVisibility(View.VISIBLE);
			}
			StatCodes.reportEventWithValue(owner.proxy, StatCodes.eventCode128_100, owner.id);
		}
	}

}
