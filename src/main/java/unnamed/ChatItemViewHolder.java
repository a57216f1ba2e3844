/*
 * Holds the views of one chat row, for both the user side and the service side, so ChatListAdapter
 * can rebind a recycled row without looking up tags again. It also starts image loads and sizes
 * the user picture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

public final class ChatItemViewHolder {
    LinearLayout userLayout;
    LinearLayout serverLayout;
    LinearLayout userInnerLayout;
    LinearLayout serverInnerLayout;
    WrappingTextView userText;
    TextView userTimeText;
    ImageView userHeaderImage;
    ImageView userPicImage;
    ImageView serverPicImage;
    WrappingTextView serverText;
    TextView serverTimeText;
    ImageView serverHeaderImage;
    ImageView sendFailedImage;
    final OnlineChatPage page;

    ChatItemViewHolder(OnlineChatPage page) {
        this.page = page;
    }

    static void loadImage(ChatItemViewHolder holder, String url, int type) {
        // Loads url through the shared ImageLoader and hands the result to a ThumbnailCallback
        // that keeps this holder, the url and the type.
        ImageLoader.getInstance(holder.page.getActivity()).load(url, new ThumbnailCallback(holder, url, type), true);
    }

    public final void setPicture(Bitmap bitmap) {
        float scale = 1.0f;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Pictures wider than 81dp are scaled down to that width
        if (((float) w) > ((float) this.page.dip2px(81.0f))) {
            // If dip2px(81) returns 162, a 324×200 bitmap gets scale 0.5 and is shown at 162×100.
            // Narrower bitmaps keep their own size and are never enlarged.
            scale = (1.0f * ((float) this.page.dip2px(81.0f))) / ((float) w);
        }
        Logger.d("w " + w + " h" + h + " scale " + scale);
        this.userPicImage.setLayoutParams(new LinearLayout.LayoutParams((int) (((float) w) * scale), (int) (((float) h) * scale)));
        this.userPicImage.setImageBitmap(bitmap);
    }
}
