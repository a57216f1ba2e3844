/*
 * Runnable that ThumbnailCallback posts through the page with a loaded drawable and an image type.
 * Type 1 turns the drawable into a round bitmap for the header image. Types 2 and 3 show it in the
 * user or server picture view, scaled down to the width cap with the aspect ratio kept. Type 0,
 * any other type, or a null drawable leave the views unchanged.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

final class ThumbnailApplier implements Runnable {
    final ThumbnailCallback owner;
    private final Drawable drawable;
    private final int imageType;

    ThumbnailApplier(ThumbnailCallback callback, Drawable paramDrawable, int paramInt) {
        this.owner = callback;
        this.drawable = paramDrawable;
        this.imageType = paramInt;
    }

    @Override
    public final void run() {
        if (this.drawable != null) {
            switch (this.imageType) {
                case 0:
                default:
                    return;
                case 1:
                    // The cast means type 1 only accepts bitmap-backed drawables; any other
                    // drawable kind throws ClassCastException.
                    this.owner.page.userHeaderImage.setImageBitmap(UpdateController.toRoundBitmap(((BitmapDrawable) this.drawable).getBitmap()));
                    return;
                case 2:
                    int i2 = this.drawable.getIntrinsicWidth();
                    int i3 = this.drawable.getIntrinsicHeight();
                    float f1 = 1.0f;
                    // Scale down so the width does not exceed 81dp
                    if (((float) i2) > ((float) this.owner.page.page.dip2px(81.0f))) {
                        // Example: with dip2px(81.0f) at 162, a 324x200 drawable gives f1 = 0.5
                        // and a 162x100 view. A drawable with no intrinsic size reports -1, stays
                        // unscaled, and LayoutParams reads -1 as MATCH_PARENT.
                        f1 = (1.0f * ((float) this.owner.page.page.dip2px(81.0f))) / ((float) i2);
                    }
                    this.owner.page.userPicImage.setLayoutParams(new LinearLayout.LayoutParams((int) (((float) i2) * f1), (int) (f1 * ((float) i3))));
                    this.owner.page.userPicImage.setImageDrawable(this.drawable);
                    return;
                case 3:
                    int i = this.drawable.getIntrinsicWidth();
                    int j = this.drawable.getIntrinsicHeight();
                    float f5 = 1.0f;
                    // Same width cap as type 2, applied to the server picture view.
                    if (((float) i) > ((float) this.owner.page.page.dip2px(81.0f))) {
                        f5 = (1.0f * ((float) this.owner.page.page.dip2px(81.0f))) / ((float) i);
                    }
                    this.owner.page.serverPicImage.setImageDrawable(this.drawable);
                    this.owner.page.serverPicImage.setLayoutParams(new LinearLayout.LayoutParams((int) (((float) i) * f5), (int) (f5 * ((float) j))));
                    return;
            }
        }
    }
}
