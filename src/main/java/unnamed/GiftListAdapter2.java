/*
 * Adapts a paged list of gift records to a ListView. Rows are built and reused as GiftHolder
 * objects, further pages are fetched through PackageListRequest, and tapping a row opens the gift
 * detail page. The list handed to the base adapter is also kept as gifts, so that row click
 * listeners can look entries up by position. The type value is passed to every page request.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.usercenter.sdk.activity.GiftDetailForJavaPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.Collection;
import java.util.List;

public final class GiftListAdapter2 extends BaseListAdapter implements
		AdapterView.OnItemClickListener {
	private int type;
	List gifts;

	ImageLoader imageLoader;

	public GiftListAdapter2(MainActivityProxy paramMainActivityProxy,
			List paramList, int paramInt, ListView paramListView) {
		super(paramMainActivityProxy, paramList, paramListView);
		this.type = paramInt;
		this.gifts = paramList;
		this.imageLoader = ImageLoader.getInstance(paramMainActivityProxy.getActivity());
	}

	/**
	 * Maps a source code to its label. Codes 3 and 9 share a label, and an unlisted code such as 4
	 * falls back to "其它".
	 */
	public static String getTypeName(int paramInt) {
		return paramInt == 8 ? "VIP领取"
				: paramInt == 9 ? "用户中心" : paramInt == 10 ? "活动返利"
						: paramInt == 7 ? "封测"
								: paramInt == 5 ? "淘号"
										: paramInt == 3 ? "用户中心"
												: paramInt == 2 ? "兑换"
														: paramInt == 1 ? "抽奖"
																: "其它";
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		GiftbagInfo localGiftInfo = (GiftbagInfo) getData().get(paramInt);
		// A null entry at the tapped position is ignored.
		if (localGiftInfo != null) {
			Logger.debug(String.valueOf(localGiftInfo.getEndTime() * 1000L) + " "
					+ localGiftInfo.getFileSize());
			// Shows the expired toast when getEndTime() times 1000 is less than getFileSize().
			// Otherwise it reports the stat event and opens the detail page with the gift under
			// the "GIFTINFO" extra.
			if (localGiftInfo.getEndTime() * 1000L < localGiftInfo.getFileSize())
				this.proxy.showToastSafe("该礼包已过期");
			else {
				StatCodes.reportEvent(this.proxy, StatCodes.eventCode115_101);
				Intent localIntent = new Intent();
				localIntent.putExtra("GIFTINFO", localGiftInfo);
				this.proxy.startPage(GiftDetailForJavaPage.class,
						localIntent);
			}
		}
	}

	@Override
	public final ViewHolder createHolder(int paramInt, View paramView, ViewGroup parent) {
		ViewHolder localObject;
		GiftbagInfo localGiftInfo = (GiftbagInfo) getData().get(paramInt);
		// Reuses the holder stored as the recycled view's tag when that tag is a GiftHolder.
		// Otherwise it builds a new holder and tags its view, so the holder can be found on the
		// next reuse. Both paths rebind.
		if ((paramView != null)
				&& ((paramView.getTag() instanceof GiftHolder)))
			localObject = (GiftHolder) paramView.getTag();
		else {
			localObject = new GiftHolder(this);
			((GiftHolder) localObject).view
					.setTag((GiftHolder) localObject);
		}
		((GiftHolder) localObject).bind(localGiftInfo, paramInt);
		return localObject;
	}

	@Override
	public final int fetchPage(List paramList, int paramInt1, int paramInt2) {
		// Page numbers start at 1: with a first argument of 20 and a second of 10, page 20 / 10 +
		// 1 = 3 is requested. A second argument of 0 throws ArithmeticException.
		PackageListRequest package1 = new PackageListRequest(this.proxy,
				this.type, paramInt1 / paramInt2 + 1);
		int i = package1.execute();
		// Only status 200 appends results; any other status is returned with the list left
		// untouched.
		if (i == 200) {
			paramList.addAll((Collection) package1.getResult());
		}
		return i;
	}

	@Override
	public final boolean hasLoadMore() {
		return true;
	}
}
