package com.priravan.usercenter.account;

import android.widget.TextView;

import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.UserCenterPage;

/** Opens an entry of the user centre's grid the way a user does: a tap on its cell. */
final class UserCentreMenu {
	private UserCentreMenu() {
	}

	/** With a user logged in: AgencyActivity with ANZHI_UCENTER, then the cell titled so. */
	static void open(PluginTestSupport t, String title) {
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.awaitText(title);
		for (int i = 1; i <= 9; i++) {
			if (title.contentEquals(t.<TextView>view("azplg_user_tv_uc_" + i).getText())) {
				t.click("azplg_user_ll_uc_" + i);
				return;
			}
		}
		throw new AssertionError("no cell " + title + ": " + t.texts());
	}
}
