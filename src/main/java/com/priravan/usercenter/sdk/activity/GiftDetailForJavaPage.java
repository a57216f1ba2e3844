/*
 * Shows the details of one gift bag taken from the GIFTINFO extra. createContentView hands loading
 * to a PageLoader: its loadData runs loadGiftDetail to fetch detailInfo, and its createView
 * inflates the layout through getVerticalMargin, which calls refreshViews to fill it. The texts
 * come from both giftInfo and detailInfo. The icon is fetched through ImageLoader when the views
 * are filled and again on each resume, and the level and member badges are set 300 ms later. A
 * click on the state button is passed to GiftManager.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import unnamed.GiftManager;
import unnamed.GiftbagDetailRequest;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.PackageInfoHelper;
import unnamed.PageLoader;
import unnamed.ViewStyles;

public class GiftDetailForJavaPage extends ActionBarPage
{

    private RelativeLayout rootLayout3;
    private ImageView giftIcon;
    private TextView titleView3;
    private TextView memberText;
    private TextView detailsView;
    private FrameLayout headLayout;
    private TextView validityView;
    private TextView useMethodView;
    private TextView useRangeView;
    private TextView endTimeView;
    private Button stateButton;
    /**
     * Never changed in this class, so onClick always passes false.
     */
    private boolean requestFlag = false;
    public static int defaultType = 1;
    private GiftbagInfo giftInfo;
    private GiftbagInfo detailInfo;
    private ImageView levelIcon;
    private ImageView memberIcon;

    @Override
    public void onPageCreate(Intent intent)
    {
        this.giftInfo = (GiftbagInfo) intent.getParcelableExtra("GIFTINFO");
        super.onPageCreate(intent);
    }

    private boolean loadGiftDetail()
    {
        // Returns true only for status 200 with non-null data. A null giftInfo, any other status,
        // or missing data all give false.
        boolean result = false;
        if (giftInfo == null)
        {
            result = false;
        }
        else
        {
            GiftbagDetailRequest request = new GiftbagDetailRequest(this.getMainActivityProxy(),
            giftInfo.getRemark(), giftInfo.getGiftId());
            // execute returns a status code; on 200 the parsed result is kept in detailInfo.
            int code = request.execute();
            if (code == 200)
            {
                detailInfo = (GiftbagInfo) request.getData();
                if (detailInfo != null)
                {
                    result = true;
                }
            }
            else
            {
                // Any other code except -1 shows the request's own message as a toast; -1 fails
                // without a toast.
                if (code != -1)
                {
                    this.showToastSafe(request.getMessage(), 0);
                }
            }
        }
        return result;
    }

    @Override
    public View createContentView()
    {
        this.rootLayout3 = new RelativeLayout(getActivity());
        // PageLoader splits the work into loadData, whose boolean reports whether data arrived,
        // and createView, which builds the content. load() starts the sequence.
        PageLoader loader = new PageLoader(this.getMainActivityProxy())
        {
            @Override
            public boolean loadData(View contentView)
            {
                return loadGiftDetail();
            }

            @Override
            public View createView()
            {
                return getVerticalMargin();
            }
        };
        loader.load();
        // The loader fills the whole root layout, which is what the page returns as its content.
        this.rootLayout3.addView(loader, new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT));
        return this.rootLayout3;
    }

    public View getVerticalMargin()
    {
        View contentView = inflate(R.layout.azuc_gift_detail_for_java);
        giftIcon = (ImageView) contentView.findViewWithTag("azplg_azuc_gift_details_gift_icon");
        titleView3 = (TextView) contentView.findViewWithTag("azplg_azuc_gift_details_gift_title");
        memberText = (TextView) contentView
        .findViewWithTag("azplg_azuc_gift_details_gift_mem");

        headLayout = (FrameLayout) contentView.findViewById(R.id.fl_head);

        detailsView = (TextView) contentView.findViewWithTag("azplg_azuc_gift_details_tv_details");
        validityView = (TextView) contentView.findViewWithTag("azplg_azuc_gift_details_tv_validity");
        useMethodView = (TextView) contentView.findViewWithTag("azplg_azuc_gift_details_tv_usemethod");
        useRangeView = (TextView) contentView.findViewWithTag("azplg_azuc_gift_details_tv_userange");
        endTimeView = (TextView) contentView.findViewWithTag("azplg_azuc_gift_details_gift_endtime");
        stateButton = (Button) contentView.findViewWithTag("azplg_azuc_gift_details_gift_state");
        levelIcon = (ImageView) contentView.findViewWithTag("azplg_azuc_img_gift_level");
        memberIcon = (ImageView) contentView.findViewWithTag("azplg_azuc_img_gift_mem");

        // The member badge and text start hidden; only rank 12 or 13 in refreshViews shows them.
        memberIcon.setVisibility(View.GONE);
        memberText.setVisibility(View.GONE);
        // Clicks go to this page's onClick, which forwards them to GiftManager.
        stateButton.setOnClickListener(this);
        ViewStyles.applyBlueButton(stateButton, this);
        refreshViews();
        return contentView;
    }

    public static GiftbagInfo getGiftInfo(GiftDetailForJavaPage page) { return page.giftInfo; }
    public static GiftbagInfo getDetailInfo(GiftDetailForJavaPage page) { return page.detailInfo; }
    public static ImageView getIconView(GiftDetailForJavaPage page) { return page.giftIcon; }
    public static ImageView getLevelIcon(GiftDetailForJavaPage page) { return page.levelIcon; }
    public static boolean loadDetailInfo(GiftDetailForJavaPage page) { return page.loadGiftDetail(); }
    public static void refreshIcon(GiftDetailForJavaPage page) { page.loadGiftIcon(); }

    private void refreshViews()
    {
        // Without detailInfo the inflated views keep their layout defaults and no icon or badge is
        // loaded.
        if (detailInfo != null)
        {
            loadGiftIcon();
            // Each view takes the value of the getter used here. For example, the title shows
            // giftInfo.getGiftIcon(), and the end-time line is "截止时间：" plus
            // detailInfo.getGiftCode().
            titleView3.setText(giftInfo.getGiftIcon());
            detailsView.setText(detailInfo.getGiftSummary());
            validityView.setText(detailInfo.getGiftTitle());
            endTimeView.setText("截止时间：" + detailInfo.getGiftCode());
            useMethodView.setText(detailInfo.getGiftDesc());
            useRangeView.setText(detailInfo.getGiftNote());
            stateButton.setText(giftInfo.getGiftName());
            // The badges are set through postDelayed with a 300 ms delay rather than inline.
            this.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    int resId = R.drawable.ic_gift_vip1;
                    switch (detailInfo.getVersionCode())
                    {
                        case 0:
                        {
                            levelIcon.setVisibility(View.GONE);
                        }
                            break;
                        case 1:
                        {
                            resId = R.drawable.ic_gift_vip1;
                        }
                            break;
                        case 2:
                        {
                            resId = R.drawable.ic_gift_vip2;
                        }
                            break;
                        case 3:
                        {
                            resId = R.drawable.ic_gift_vip3;
                        }
                            break;
                        case 4:
                        {
                            resId = R.drawable.ic_gift_vip4;
                        }
                            break;
                        case 5:
                        {
                            resId = R.drawable.ic_gift_vip5;
                        }
                            break;
                        default:
                    }
                    // Ranks 12 and 13 each pick their own member drawable and reveal the badge and
                    // text; any other rank leaves both hidden.
                    if (giftInfo.getVersionCodeOrRank()==12)
                    {
                        memberIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member01));
                        memberIcon.setVisibility(View.VISIBLE);
                        memberText.setVisibility(View.VISIBLE);
                    }
                    if (giftInfo.getVersionCodeOrRank()==13)
                    {
                        memberIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member_silver));
                        memberIcon.setVisibility(View.VISIBLE);
                        memberText.setVisibility(View.VISIBLE);
                    }
                    levelIcon.setBackgroundDrawable(getDrawable(resId));
                }
            }, 300);
        }
    }

    private void loadGiftIcon()
    {
        // Does nothing before the layout is inflated, for example when onPageResume runs before
        // the detail load has created the views.
        if (giftInfo == null || giftIcon == null)
        { return; }
        // The value of getGiftTag is the URL passed to ImageLoader.
        ImageLoader.getInstance(getActivity()).load(giftInfo.getGiftTag(),
        new ImageLoadListener()
        {

            @Override
            public void onImageLoaded(final Drawable drawable, String url)
            {
                // Only images for the current URL are shown. The loaded and displayed callbacks
                // both set the same bitmap on the main icon.
                if (url.equals(giftInfo.getGiftTag()))
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Bitmap bitmap = ((BitmapDrawable) drawable)
                            .getBitmap();
                            giftIcon.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onImageDisplayed(final Drawable drawable, String url)
            {
                if (url.equals(giftInfo.getGiftTag()))
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Bitmap bitmap = ((BitmapDrawable) drawable)
                            .getBitmap();
                            giftIcon.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    @Override
    public String getPageTitle()
    {
        return "礼包详情";
    }

    @Override
    public void onPageNewIntent(Intent intent)
    {
    }

    @Override
    public void onPageResume()
    {
        super.onPageResume();
        // The icon reload is posted, so it runs after onPageResume returns.
        this.post(new Runnable()
        {

            @Override
            public void run()
            {
                loadGiftIcon();
            }
        });
    }

    @Override
    public void onPageDestory()
    {
        super.onPageDestory();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == stateButton)
        {
            // When the gift count is not 4, the button is disabled against repeat clicks, and a
            // loading dialog appears only if the gift's package is installed. GiftManager is
            // called in every case.
            if (giftInfo.getGiftCount() != 4)
            {
                stateButton.setEnabled(false);
                if (PackageInfoHelper.getInstance(this.getActivity()).isInstalled(
                giftInfo.getPackageName()))
                {
                    showLoadingDialog(false);
                }
            }
            GiftManager.getInstance().onGiftClicked(this, giftInfo, requestFlag);
        }
    }
}
