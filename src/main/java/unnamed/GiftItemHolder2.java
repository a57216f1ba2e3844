/*
 * Holds the views of one gift list row and fills them from a GiftbagInfo. The adapter builds or
 * reuses a holder and calls bindGift, and onAttach then asks the adapter's image loader for the
 * icon. The loader's callbacks compare the URL with the tag stored on the icon view, so a recycled
 * row ignores images meant for an earlier gift. The row layout depends on the gift type: types 2
 * and 3 show a reservation count, and other types show a progress bar.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftItemHolder2 implements ImageLoadListener, ViewHolder {

    final GiftListAdapter3 owner;

    GiftbagInfo gift;

    View itemView;

    ImageView iconView;

    private TextView nameView;

    private TextView deadlineView;

    private ProgressBar progressBar;

    private TextView giftNumView;

    private Button stateButton;

    private LinearLayout progressLayout;

    private TextView reserveCountView;

    public GiftItemHolder2(final GiftListAdapter3 owner) {
        this.owner = owner;
        itemView = this.owner.proxy.inflate(R.layout.azuc_gift_item);

        iconView = (ImageView)
                itemView.findViewWithTag("azplg_gift_iv_icon");
        nameView = (TextView)
                itemView.findViewWithTag("azplg_gift_tv_giftname");
        deadlineView = (TextView)
                 itemView.findViewWithTag("azplg_gift_tv_deadline");
        progressBar = (ProgressBar)
                itemView.findViewWithTag("azplg_gift_gift_bar");
        progressBar.setProgressDrawable(
                this.owner.proxy.getDrawable(R.drawable.my_progress_bar));
        giftNumView =(TextView)
                itemView.findViewWithTag("azplg_gift_gift_num");
        reserveCountView =(TextView)
                itemView.findViewWithTag("azplg_gift_tv_reserve_count");

        progressLayout = (LinearLayout)
                itemView.findViewWithTag("azplg_gift_ll_progressbar");
        stateButton = (Button)
                itemView.findViewWithTag("azplg_gift_gift_state");
    }

    @Override
    public final View getView() {
        return itemView;
    }

    /**
     * Every part of the row is set again on each call, because the holder may have shown another
     * gift before; the icon starts as the default drawable until onAttach loads the real one.
     */
    public final void bindGift(GiftbagInfo info) {
        gift = info;
        Drawable defdrawable = this.owner.proxy.getDrawable(R.drawable.ic_app_default);
        iconView.setBackgroundDrawable(defdrawable);
        nameView.setText(gift.getCode());
        deadlineView.setText("截止时间：" + gift.getBannerUrl());

        if ((info.getGiftType() == 2 || info.getGiftType() == 3)) {
            deadlineView.setText("发放时间：" + gift.getIconUrl2());
            progressLayout.setVisibility(View.GONE);
            reserveCountView.setVisibility(View.VISIBLE);
            reserveCountView.setText(
                    Html.fromHtml(
                            String.format(
                                    "当前已有<font color=\"#ff3f4e\">%s</font>人预订",
                                    gift.getLimit()
                            )
                    )
            );
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            reserveCountView.setVisibility(View.GONE);
            // Progress is total count over used count times 100, rounded; a total of 30 and a used
            // count of 120 give 25.
            progressBar.setProgress(Math.round(((float) gift.getTotalCount() / gift.getUsedCount()) * 100));
            giftNumView.setText(
                    Html.fromHtml(
                            String.format(
                                    "剩余：<font color=\"#1ebaff\">%s</font>/<font color=\"#a6a6a6\">%s</font>",
                                    gift.getTotalCount(), gift.getUsedCount()
                            )
                    )
            );
        }

        if (gift.getGiftType() == 5) {
            stateButton.setBackgroundDrawable(
                    this.owner.proxy.getDrawable(R.drawable.bg_btn_taohao));
            stateButton.setTextColor(this.owner.proxy.getColorStateList(R.drawable.status_btn_orange));
        } else {
            stateButton.setBackgroundDrawable(
                    this.owner.proxy.getDrawable(R.drawable.bg_btn_reserve));
            stateButton.setTextColor(this.owner.proxy.getColorStateList(R.drawable.status_btn_blue));
        }
        // The tag is the icon URL key that onAttach passes to the loader and that both image
        // callbacks check.
        iconView.setTag(info.getNotice());

        if (info.getGiftType() == 2) {
            stateButton.setText("预订礼包");
        } else {
            stateButton.setText(info.getGiftName());
        }
        // The button is enabled first because a reused button may still be disabled from a type 0
        // gift; a fresh listener captures this gift.
        stateButton.setEnabled(true);
        stateButton.setOnClickListener(new GiftButtonClickListener(this, info));

        if (info.getGiftType() == 0) {
            stateButton.setEnabled(false);
        }
    }

    @Override
    public final void onAttach() {
        // The icon load is keyed by getNotice(), the same value bindGift sets as the icon tag, so
        // bindGift must run before this.
        this.owner.installManager
                .load(gift.getNotice(), this, false);
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final void onImageDisplayed(Drawable image, String url) {
        // The update is posted through the proxy rather than set here; a null image passes this
        // check, but IconUpdateRunnable skips it.
        if (iconView.getTag() != null
                && iconView.getTag().equals(url)) {
            this.owner.proxy.post(
                    new IconUpdateRunnable(this, image));
        }
    }

    @Override
    public final void onImageLoaded(Drawable image, String url) {
        // The image is applied directly, but only if it is non-null and still matches the URL in
        // the icon tag.
        if (iconView.getTag() != null
                && iconView.getTag().equals(url) && image != null) {
            iconView.setBackgroundDrawable(image);
        }
    }
}
