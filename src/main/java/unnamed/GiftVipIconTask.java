/*
 * Sets the level icon on the Java gift detail page from the gift's minimum level, reusing the
 * page's existing icon view rather than adding one.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.GiftDetailForJavaPage;

/**
 *  描　　述：VIP图标加载任务
 */
public final class GiftVipIconTask implements Runnable {
	final GiftDetailForJavaPage page;

	public GiftVipIconTask(GiftDetailForJavaPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		int icon = R.drawable.ic_gift_vip1;
		// Level 0 hides the icon, and 2 to 5 pick their own drawables; level 1 or any unlisted
		// value keeps ic_gift_vip1.
		switch (GiftDetailForJavaPage.getDetailInfo(this.page).getMinLevel()) {
		case 0:
			GiftDetailForJavaPage.getLevelIcon(this.page).setVisibility(View.GONE);
			break;
		case 2:
			icon = R.drawable.ic_gift_vip2;
			break;
		case 3:
			icon = R.drawable.ic_gift_vip3;
			break;
		case 4:
			icon = R.drawable.ic_gift_vip4;
			break;
		case 5:
			icon = R.drawable.ic_gift_vip5;
		}
		// Runs for every level, so a hidden level-0 icon still gets the default background.
		GiftDetailForJavaPage.getLevelIcon(this.page).setBackgroundDrawable(
				this.page.getDrawable(icon));
	}
}
