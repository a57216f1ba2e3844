/*
 * Adds a VIP badge to the gift detail header. The badge is 34dp square, 4dp right of the title and
 * 2dp from the top, and its drawable comes from the gift's minimum level.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;

/**
 * Desc: 礼包VIP标签加载
 */
public final class GiftVipBadgeTask implements Runnable {

	final GiftDetailPage page;

	public GiftVipBadgeTask(GiftDetailPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		// Default icon, used for level 1 and any level with no case below.
		int icon = R.drawable.ic_gift_vip1;
		ImageView vipIcon = new ImageView(this.page.getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				this.page.dip2px(34.0F), this.page.dip2px(34.0F));
		// The title's getRight() is read now, so the title must already be laid out; before layout
		// it is 0 and the badge sits at 4dp.
		params.leftMargin = (GiftDetailPage.getGiftTitle(this.page).getRight() + this.page
				.dip2px(4.0F));
		params.topMargin = this.page.dip2px(2.0F);
		GiftDetailPage.getHeadLayout(this.page).addView(vipIcon, params);
		// Level 0 hides the badge, and 2 to 5 pick their own icons; e.g. level 3 gives
		// ic_gift_vip3 and level 7 keeps ic_gift_vip1.
		switch (GiftDetailPage.getDetailInfo(this.page).getMinLevel()) {
		case 0:
			vipIcon.setVisibility(View.GONE);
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
		// Runs for every level, so a hidden level-0 badge still gets the default background.
		vipIcon.setBackgroundDrawable(this.page.getDrawable(icon));
	}
}
