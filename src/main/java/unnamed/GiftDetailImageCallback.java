/*
 * Image listener for the gift detail page. Each callback acts only when its URL equals the gift
 * info's notice field, and then posts a task to the page that sets the icon from the drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;

/**
 * 礼包详情图标获取回调
 */
public final class GiftDetailImageCallback implements ImageLoadListener {
	final GiftDetailPage page;

	public GiftDetailImageCallback(GiftDetailPage page) {
		this.page = page;
	}

	@Override
	public final void onImageDisplayed(Drawable drawable, String url) {
		// The URL match drops results for any other image, such as a late load after the gift info
		// changed.
		if (url.equals(GiftDetailPage.getGiftInfo(this.page).getNotice())) {
			this.page.post(new GiftDetailImageLoadedTask(this, drawable));
		}
	}

	@Override
	public final void onImageLoaded(Drawable drawable, String url) {
		if (url.equals(GiftDetailPage.getGiftInfo(this.page)
				.getNotice())) {
			this.page.post(new GiftDetailImageUpdatedTask(this, drawable));
		}
	}
}
