/*
 * Runnable that loads a scaled bitmap for a chat item from a URL, then posts a BitmapApplier
 * through the page to put it on screen. Nothing is loaded once the activity is finishing.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapLoader implements Runnable {
    final ChatItemViewHolder page;
    private final String url;

    BitmapLoader(ChatItemViewHolder chatItemViewHolder, String paramString) {
        this.page = chatItemViewHolder;
        this.url = paramString;
    }

    @Override
    public final void run() {
        if (!page.page.getActivity().isFinishing()) {
            Bitmap localBitmap = SystemInfo.loadScaledBitmap(page.page.getActivity(), this.url);
            page.page.post(new BitmapApplier(this, localBitmap));
        }
    }
}
