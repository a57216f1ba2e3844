/*
 * Posted by GiftDetailImageCallback when an image is displayed; on run it puts the drawable's
 * bitmap into the detail page's icon view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;

/**
 * 礼包详情图标加载回调
 */
final class GiftDetailImageLoadedTask implements Runnable {
	final GiftDetailImageCallback owner;
	private final Drawable drawable;

	GiftDetailImageLoadedTask(GiftDetailImageCallback callback,
			Drawable drawable) {
		this.owner = callback;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		// The cast expects a BitmapDrawable; any other Drawable type throws ClassCastException
		// here.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) this.drawable;
		Bitmap bitmap = bitmapDrawable.getBitmap();
		GiftDetailPage.getIconView(this.owner.page).setImageBitmap(
				bitmap);
	}
}
