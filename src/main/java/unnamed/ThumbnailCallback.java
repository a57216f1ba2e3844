/*
 * Load listener for one chat item's image. It remembers the URL it asked for and a type that picks
 * the target view. Both callbacks ignore images whose URL differs from the stored one, so a result
 * for another URL leaves this item's views alone. onImageDisplayed posts a ThumbnailApplier
 * through the page, while onImageLoaded does the same per-type handling directly on the thread
 * that calls it.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

final class ThumbnailCallback implements ImageLoadListener {
    final ChatItemViewHolder page;
    private final String url;
    /* 1: user header image, 2: user picture, 3: server picture */
    private final int imageType;

    ThumbnailCallback(ChatItemViewHolder chatItemViewHolder, String paramString, int paramInt) {
        this.page = chatItemViewHolder;
        this.url = paramString;
        this.imageType = paramInt;
    }

    @Override
    public final void onImageDisplayed(Drawable paramDrawable, String paramString) {
        // Null drawables are passed on here, because ThumbnailApplier checks for null itself.
        if (paramString.equals(this.url)) {
            page.page.post(new ThumbnailApplier(this, paramDrawable, this.imageType));
        }
    }

    @Override
    public final void onImageLoaded(Drawable paramDrawable, String paramString) {
        // A null drawable or a URL other than the one requested ends the call without touching any
        // view.
        if (paramString.equals(this.url) && paramDrawable != null) {
            switch (this.imageType) {
                case 0:
                default:
                    return;
                case 1:
                    // The cast means only bitmap-backed drawables work for the header image, which
                    // is shown as a round bitmap.
                    this.page.userHeaderImage.setImageBitmap(UpdateController.toRoundBitmap(((BitmapDrawable) paramDrawable).getBitmap()));
                    return;
                case 2:
                    int i2 = paramDrawable.getIntrinsicWidth();
                    int i3 = paramDrawable.getIntrinsicHeight();
                    float f1 = 1.0f;
                    // Scale down so the width does not exceed 81dp
                    if (((float) i2) > ((float) this.page.page.dip2px(81.0f))) {
                        // Example: with dip2px(81.0f) at 162, a 324x200 drawable gives f1 = 0.5
                        // and a 162x100 view. Drawables already at or below the cap keep their
                        // size.
                        f1 = (1.0f * ((float) this.page.page.dip2px(81.0f))) / ((float) i2);
                    }
                    this.page.userPicImage.setLayoutParams(new LinearLayout.LayoutParams((int) (((float) i2) * f1), (int) (f1 * ((float) i3))));
                    this.page.userPicImage.setImageDrawable(paramDrawable);
                    return;
                case 3:
                    int i = paramDrawable.getIntrinsicWidth();
                    int j = paramDrawable.getIntrinsicHeight();
                    float f5 = 1.0f;
                    // Same width cap as type 2, for the server picture view; here the drawable is
                    // set before the layout params.
                    if (((float) i) > ((float) this.page.page.dip2px(81.0f))) {
                        f5 = (1.0f * ((float) this.page.page.dip2px(81.0f))) / ((float) i);
                    }
                    this.page.serverPicImage.setImageDrawable(paramDrawable);
                    this.page.serverPicImage.setLayoutParams(new LinearLayout.LayoutParams((int) (((float) i) * f5), (int) (f5 * ((float) j))));
                    return;
            }
        }
    }
}
