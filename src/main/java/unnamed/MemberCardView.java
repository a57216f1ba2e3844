/*
 * Abstract page view that inflates a member layout through the owning page, looks up its child
 * views by tag, listens for clicks on several of them and appends a list view for gifts. The
 * constructor runs `initViews` and only then attaches the inflated root, so the layout exists
 * before it is added. `loadGifts` runs a gift request on the calling thread, keeps up to the first
 * four results, and posts `onGiftsLoaded` onto the view's UI thread. Subclasses fill in data
 * binding, show, hide and release, and must supply `onClick`, because this class declares the
 * listener without implementing it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MemberPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract member page view holding the card, entry and gift list layout.
 */
public abstract class MemberCardView extends LinearLayout implements OnClickListener {

    protected Button getCardButton;
    protected TextView timeText;
    protected LinearLayout rightLayout;
    protected LinearLayout cardLayout;
    protected ExpandedListView giftListView;
    protected TextView gameTitle;
    protected TextView gameSum;
    /**
     * Full result of the last successful gift request; it is replaced only when the request
     * returns status 200.
     */
    public List<GiftbagInfo> giftBags;
    protected LinearLayout actionLayout; // 活动
    protected TextView actionTitle;
    protected TextView actionSum;
    protected ImageView actionTip;
    protected LinearLayout vipLayout; // VIP入口
    protected TextView vipTitle;
    protected TextView vipSum;
    protected ImageView vipTip;
    protected TextView giveExpText;
    protected TextView cardTitle;
    protected TextView moreGiftText;
    protected Button getButton;
    protected View dividerView;
    /**
     * At most the first four entries of `giftBags`; it keeps its previous value when a request
     * fails or returns an empty list.
     */
    protected List<GiftbagInfo> recentGifts;
    LinearLayout rootView;
    protected CertificateExtraInfo berInfo;
    protected TextView bercerTitle;
    protected TextView bercerSum;
    protected LinearLayout bercerLayout;
    protected List<GiftCard> cardList;
    protected NoPagingGiftListAdapter presenter;
    protected MemberPage page;
    protected LinearLayout emptyLayout;

    public MemberCardView(MemberPage page) {
        // The view is built on the application context, while the gift list below uses
        // `page.getActivity()`.
        super(page.getApplicationContext());
        this.page = page;
        // Runs inside the superclass constructor, so an overriding `initViews` in a subclass
        // executes before that subclass's own field initializers.
        initViews();

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, rootParams);
    }

    protected void initViews() {
        // Each following lookup depends on a view carrying that tag existing in the inflated
        // layout.
        rootView = (LinearLayout) page.inflate(R.layout.azuc_member);
        dividerView = rootView.findViewWithTag("azplg_ber_cer_xia_line");
        cardLayout = (LinearLayout) rootView.findViewWithTag("azplg_gameber_cer_ll_all");
        timeText = (TextView) rootView.findViewWithTag("azplg_ber_tv_ber_time");
        getButton = (Button) rootView.findViewWithTag("azplg_ber_get_getber");
        ViewStyles.applyReserveButton(getButton, page);
        cardTitle = (TextView) rootView.findViewWithTag("azplg_bercer_azcer_tv");
        rightLayout = (LinearLayout) rootView.findViewWithTag("azplg_ber_gameber_r");
        cardTitle.setBackgroundDrawable(getDrawableById(R.drawable.bg_ticket01));
        rightLayout.setBackgroundDrawable(getDrawableById(R.drawable.bg_ticket02));

        getCardButton = (Button) rootView.findViewWithTag("azplg_ber_getcer_btn");
        ViewStyles.applyOrangeReserveButton(getCardButton, page);
        giveExpText = (TextView) rootView.findViewWithTag("azplg_ber_give_cer_exp");
        gameTitle = (TextView) rootView.findViewWithTag("azplg_ber_gamecer_title");
        gameSum = (TextView) rootView.findViewWithTag("azplg_ber_gamecer_sum");
        ViewStyles.applyHintStyle(gameSum);
        actionLayout = (LinearLayout) rootView.findViewWithTag("azplg_ber_action_ll");
        actionTitle = (TextView) rootView.findViewWithTag("azplg_ber_beraction_title");
        actionSum = (TextView) rootView.findViewWithTag("azplg_ber_beraction_sum");
        actionTip = (ImageView) rootView.findViewWithTag("azplg_ber_action_tip");
        vipLayout = (LinearLayout) rootView.findViewWithTag("azplg_ber_bervip_ll");
        vipTitle = (TextView) rootView.findViewWithTag("azplg_ber_bervip_title");
        vipSum = (TextView) rootView.findViewWithTag("azplg_ber_bervip_sum");
        vipTip = (ImageView) rootView.findViewWithTag("azplg_ber_bervip_tip");
        vipTip.setImageDrawable(getDrawableById(R.drawable.ic_default));
        actionTip.setImageDrawable(getDrawableById(R.drawable.ic_default));

        bercerTitle = (TextView) rootView.findViewWithTag("azplg_ber_tv_bercer_title");
        moreGiftText = (TextView) rootView.findViewWithTag("azplg_ber_tv_more_gift");
        bercerSum = (TextView) rootView.findViewWithTag("azplg_ber_tv_bercer_sum");
        bercerLayout = (LinearLayout) rootView.findViewWithTag("azplg_ber_bercer_ll");

        emptyLayout = (LinearLayout) rootView.findViewWithTag("azplg_ll_no_content");
        ImageView emptyIcon = (ImageView) rootView.findViewWithTag("azplg_no_content_layout_img_icon_mem");
        emptyIcon.setImageDrawable(getDrawableById(R.drawable.img_expression_sad));

        // This object handles every one of these clicks, so the subclass's `onClick` has to tell
        // them apart by view.
        moreGiftText.setOnClickListener(this);
        giveExpText.setOnClickListener(this);
        getButton.setOnClickListener(this);
        getCardButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        bercerLayout.setOnClickListener(this);

        giftListView = new ExpandedListView(page.getActivity());
        // An empty header view is added before any adapter is attached, and the list is then
        // placed last in the root layout.
        giftListView.addHeaderView(new View(page.getActivity()));
        // A cache colour hint of 0 (transparent) keeps the list from painting a solid colour while
        // it scrolls.
        giftListView.setCacheColorHint(0);
        giftListView.setSelector(getDrawableById(R.drawable.bg_account_list));
        giftListView.setDivider(getDrawableById(R.drawable.divider_shape));
        giftListView.setDividerHeight(1);
        giftListView.setFadingEdgeLength(0);
        giftListView.setVerticalScrollBarEnabled(false);
        rootView.addView(giftListView);
    }

    public void loadGifts(int gameId) {
        final int giftCount = 4;
        GiftListRequest2 request = new GiftListRequest2(page.getMainActivityProxy(), page.getActivity().getPackageName(), 0, 20, gameId);
        // Blocks until the request finishes and returns an HTTP-like status code; only 200 updates
        // the fields.
        int status = request.execute();
        if (status == 200) {
            giftBags = new ArrayList<GiftbagInfo>();
            List<GiftbagInfo> recent = new ArrayList<GiftbagInfo>();
            giftBags = (List<GiftbagInfo>) request.getResult();
            if (giftBags != null && giftBags.size() > 0) {
                // Copies up to `giftCount` items. Example: 7 gifts give 4, and 2 gifts give 2.
                for (int i = 0; i < giftBags.size() && i < giftCount; i++) {
                    recent.add(giftBags.get(i));
                }
                recentGifts = recent;
            }
        }

        // `View.post` runs `onGiftsLoaded` on the UI thread. It is posted whatever the status, so
        // subclasses must cope with unchanged or null fields.
        post(new Runnable() {
            @Override
            public void run() {
                onGiftsLoaded();
            }
        });
    }

    protected abstract void onGiftsLoaded();

    public CertificateExtraInfo getBerInfo() {
        return berInfo;
    }

    protected abstract void onBindData();

    protected abstract void onShow();

    protected abstract void onHide();

    protected abstract void onRelease();

    private Drawable getDrawableById(int resId) {
        // Returns null when there is no page; otherwise the page resolves the drawable.
        return page == null ? null : page.getDrawable(resId);
    }
}
