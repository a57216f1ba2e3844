/*
 * Runnable posted by BitmapLoader through the page. It sizes the chat item's user picture view to
 * the bitmap's dimensions, shrunk so the width fits the cap, and then shows the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

final class BitmapApplier implements Runnable {
    final BitmapLoader owner;
    private final Bitmap bitmap;

    BitmapApplier(BitmapLoader loader, Bitmap bitmap) {
        this.owner = loader;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        int i = this.bitmap.getWidth();
        int j = this.bitmap.getHeight();
        float f1 = 1.0f;
        // Scale down so the width does not exceed 81dp
        if (((float) i) > ((float) this.owner.page.page.dip2px(81.0f))) {
            // Example: if dip2px(81.0f) is 162 and the bitmap is 324x200, f1 is 0.5 and the view
            // becomes 162x100. A narrower bitmap keeps f1 = 1 and its own size.
            f1 = (1.0f * ((float) this.owner.page.page.dip2px(81.0f))) / ((float) i);
        }
        Logger.info("" + i + "" + j + " scale " + f1);
        this.owner.page.userPicImage.setLayoutParams(new LinearLayout.LayoutParams((int) (((float) i) * f1), (int) (f1 * ((float) j))));
        this.owner.page.userPicImage.setImageBitmap(this.bitmap);
    }
}
