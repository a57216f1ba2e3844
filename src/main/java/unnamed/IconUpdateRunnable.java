/*
 * Applies a loaded icon to a gift row's icon view when run, as posted by
 * GiftItemHolder2.onImageDisplayed; a null icon leaves the current one.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class IconUpdateRunnable implements Runnable {

    final GiftItemHolder2 holder;

    private final Drawable icon;

    IconUpdateRunnable(GiftItemHolder2 parent, Drawable icon) {
        this.holder = parent;
        this.icon = icon;
    }

    @Override
    public void run() {
        if (icon != null) {
            this.holder.iconView.setBackgroundDrawable(icon);
        }
    }
}
