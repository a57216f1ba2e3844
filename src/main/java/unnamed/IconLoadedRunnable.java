/*
 * Applies a loaded icon as the background of a gift row's icon view, sized to a 48 dp square. It
 * is posted from GiftHolder.onImageDisplayed and does nothing when the drawable is null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class IconLoadedRunnable implements Runnable {
	final GiftHolder holder;
	private final Drawable icon;

	IconLoadedRunnable(GiftHolder paramGiftHolder, Drawable paramDrawable) {
		this.holder = paramGiftHolder;
		this.icon = paramDrawable;
	}

	@Override
	public final void run() {
		if (this.icon != null) {
			this.icon.setBounds(0, 0, SystemInfo.dipToPx(this.holder.owner.proxy.getApplicationContext(), 48.0F),
					SystemInfo.dipToPx(this.holder.owner.proxy.getApplicationContext(), 48.0F));
			this.holder.iconView.setBackgroundDrawable(this.icon);
		}
	}
}
