/*
 * Posted by GiftImageCallback when an image finishes loading; on run it puts the drawable's bitmap
 * into the Java detail page's icon view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.priravan.usercenter.sdk.activity.GiftDetailForJavaPage;

/**
 * 礼包图标更新回调
 */
final class GiftImageUpdatedTask implements Runnable {
	final GiftImageCallback owner;
	private final Drawable drawable;

	GiftImageUpdatedTask(GiftImageCallback callback,
			Drawable drawable) {
		this.owner = callback;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) this.drawable;
		// Casting null succeeds, so a null drawable reaches this check and the task returns
		// without touching the icon.
		if (bitmapDrawable == null) return;
		Bitmap bitmap = bitmapDrawable.getBitmap();
		GiftDetailForJavaPage.getIconView(this.owner.page).setImageBitmap(
				bitmap);
	}
}
