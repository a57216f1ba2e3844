/*
 * Shows the user's VIP status, choosing between a non-member layout and a member layout by
 * vipInfo.getSortId(), where 0 selects the non-member one. A PageLoader fetches VipInfo through
 * loadVipInfo and builds one of the two views. Each builder looks up its widgets by tag and stores
 * the ones needed later in fields, then calls a bind method that fills text, level-dependent rows
 * and the round avatar. onClick compares the clicked view against those fields to open the
 * matching page. Successful results from the recharge and phone-binding pages (request codes 1 and
 * 2) reset and rerun the loader so the view follows the new level.
 */
package com.priravan.usercenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.common.widget.VIPProgressButton;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.MessageInfo;

import org.json.JSONArray;

import unnamed.VipInfo;
import unnamed.AuthTaskRunner;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.MessageDao;
import unnamed.OperationLogRequest;
import unnamed.PageLoader;
import unnamed.PayBaseRequest;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.TaskRunner;
import unnamed.VipInfoRequest;
import unnamed.ViewStyles;

public class VipPage extends ActionBarPage implements View.OnClickListener {

    /**
     * Loader whose loadData fetches vipInfo and whose createView builds the layout for it; it is
     * also the view returned as page content.
     */
    private PageLoader pageState;
    /**
     * Set only by a successful loadVipInfo; the builders and most click branches read it without a
     * null check.
     */
    private VipInfo vipInfo;

    /**
     * Tile layouts from the member view, kept so onClick can match the clicked view against them
     * by reference.
     */
    private LinearLayout markLayout;
    private LinearLayout rebateLayout;
    private LinearLayout activityLayout;
    private LinearLayout serviceLayout;
    private LinearLayout wishLayout;
    private LinearLayout giftLayout;

    private ImageView headImage;
    private TextView vipUsername;
    private ImageView vipBadge;
    private TextView vipWelfareText;
    private Button vipActionButton;
    private TextView vipDegreeText;

    /**
     * Privilege rows and their texts; bindVipInfo shows and fills a different subset for each
     * level.
     */
    private LinearLayout rechargeRebateLayout;
    private LinearLayout exclusiveBlessingLayout;
    private LinearLayout vipGiftLayout;
    private LinearLayout exclusiveMarkLayout;

    private TextView rechargeRebateText;
    private TextView exclusiveBlessingText;
    private TextView vipGiftText;
    private TextView exclusiveMarkText;

    /**
     * Progress bar created in code by bindVipItems and placed inside the azplg_vip_ll_progress
     * container.
     */
    private VIPProgressButton progressButton;
    private RelativeLayout progressContainer;
    //未开通vip页面
    private TextView noVipUsername;
    private Button growthButton;
    private Button telButton;
    private TextView finishFlag;
    private TextView growthValue;
    private ImageView noVipBadge;
    private TextView growthHint;

    /**
     * When the page is opened from a message, reports that message in the background. It needs a
     * non-zero MESSAGE_ID and a non-empty MESSAGE_PID. The background work sends an operation log
     * for the id, then sets the stored message's priority to 1, matching rows where M2 equals the
     * id and M1 equals the pid.
     */
    @Override
    public void onPageCreate(Intent intent) {
        if (intent != null) {
            final long messageId = intent.getLongExtra("MESSAGE_ID", 0);
            final String pid = intent.getStringExtra("MESSAGE_PID");
            if (messageId != 0 && !TextUtils.isEmpty(pid)) {
                TaskRunner.runInBackground(new Runnable() {

                    @Override
                    public void run() {
                        JSONArray array = new JSONArray();
                        array.put(messageId);
                        new OperationLogRequest(getMainActivityProxy(), array).execute();
                        MessageInfo messageInfo = new MessageInfo();
                        messageInfo.setPriority(1);
                        MessageDao
                                .getInstance(getActivity())
                                .updateMessage(messageInfo, "M2='" + messageId + "' AND  M1='" + pid.replace("'", "''") + "'");
                    }
                });
            }
        }
        super.onPageCreate(intent);
    }

    @Override
    public View createContentView() {
        pageState = new PageLoader(getMainActivityProxy()) {

            @Override
            public boolean loadData(View contentView) {
                return loadVipInfo();
            }

            @Override
            public View createView() {
                // vipInfo is assigned only by a successful loadVipInfo, so this relies on loadData
                // having succeeded. sortId 0 selects the non-member layout and any other value
                // selects the member layout.
                if (vipInfo.getSortId() == 0) {
                    return buildNoVipView();
                } else {
                    return buildVipView();
                }
            }
        };
        pageState.load();
        // The loader itself is returned as the content view, so the layout it builds appears
        // inside it.
        return pageState;
    }

    /**
     * Static accessors that take the page as an argument and expose its private state and builders
     * to callers outside the class.
     */
    public static VipInfo getVipInfo(VipPage page) { return page.vipInfo; }
    public static boolean loadVipInfo(VipPage page) { return page.loadVipInfo(); }
    public static View createNoVipView(VipPage page) { return page.buildNoVipView(); }
    public static View createVipView(VipPage page) { return page.buildVipView(); }

    /**
     * Inflates the non-member layout, applies drawables to its icons and tiles, and wires the
     * click targets. The mark and wish tiles get the plain background and no click listener, while
     * the other four tiles are clickable. headImage, noVipUsername, finishFlag, growthValue and
     * telButton must be assigned before bindNoVipInfo runs at the end, because it writes to them.
     */
    protected View buildNoVipView() {
        View contentView = inflate(R.layout.azuc_novip_layout);

        contentView.findViewWithTag("azplg_novip_ll_main").setBackgroundDrawable(getDrawable(R.drawable.bg));

        ImageView mIvRebate = ((ImageView) contentView.findViewWithTag("azplg_novip_iv_rebate"));
        mIvRebate.setImageDrawable(getDrawable(R.drawable.ic_rebate));
        ImageView mIvActivity = ((ImageView) contentView.findViewWithTag("azplg_novip_iv_vipactivity"));
        mIvActivity.setImageDrawable(getDrawable(R.drawable.ic_vipactivity));
        ImageView mIvSevice = ((ImageView) contentView.findViewWithTag("azplg_novip_iv_vipservice"));
        mIvSevice.setImageDrawable(getDrawable(R.drawable.vip_service));
        ImageView mIvMark = ((ImageView) contentView.findViewWithTag("azplg_novip_iv_vipmark"));
        mIvMark.setImageDrawable(getDrawable(R.drawable.vipmark));
        ImageView mIvWish = ((ImageView) contentView.findViewWithTag("azplg_novip_iv_vipwish"));
        mIvWish.setImageDrawable(getDrawable(R.drawable.vip_wish));
        ImageView mIvGift = ((ImageView) contentView.findViewWithTag("azplg_novip_iv_vipgift"));
        mIvGift.setImageDrawable(getDrawable(R.drawable.vip_gift));

        contentView.findViewWithTag("azplg_novip_head_ry").setBackgroundDrawable(getDrawable(R.drawable.azuc_user_bg));
        headImage = ((ImageView) contentView.findViewWithTag("azplg_novip_head_pic"));
        headImage.setBackgroundDrawable(getDrawable(R.drawable.ic_head));
        finishFlag = ((TextView) contentView.findViewWithTag("azplg_novip_finish_flag"));
        growthValue = ((TextView) contentView.findViewWithTag("azplg_novip_tv_vipgrowth_value"));
        growthHint = ((TextView) contentView.findViewWithTag("azplg_novip_tv_what_is_growthvalue"));
        // Underlined because this text is clickable; onClick opens the VIP成长值 web page for it.
        growthHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        growthHint.getPaint().setAntiAlias(true);
        growthHint.setOnClickListener(this);
        noVipBadge = ((ImageView) contentView.findViewWithTag("azplg_novip_iv_vip"));
        noVipBadge.setImageDrawable(getDrawable(R.drawable.ic_novip));

        growthButton = ((Button) contentView.findViewWithTag("azplg_novip_get_vip_growthvalue"));
        telButton = ((Button) contentView.findViewWithTag("azplg_novip_btn_finish_tel"));
        telButton.setOnClickListener(this);
        growthButton.setOnClickListener(this);
        ViewStyles.applyBlueSmallButton(growthButton, this);
        ViewStyles.applyBlueSmallButton(telButton, this);
        noVipUsername = ((TextView) contentView.findViewWithTag("azplg_novip_tv_username"));
        ViewStyles.applyTitleStyle(noVipUsername);

        contentView.findViewWithTag("azplg_novip_rebate_ly").setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        contentView.findViewWithTag("azplg_novip_vipactivity_ly").setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        contentView.findViewWithTag("azplg_novip_vipservice_ly").setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        contentView.findViewWithTag("azplg_novip_vipmark_ly").setBackgroundDrawable(getDrawable(R.drawable.nothing));
        contentView.findViewWithTag("azplg_novip_vipwish_ly").setBackgroundDrawable(getDrawable(R.drawable.nothing));
        contentView.findViewWithTag("azplg_novip_vipgift_ly").setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));

        contentView.findViewWithTag("azplg_novip_rebate_ly").setOnClickListener(this);
        contentView.findViewWithTag("azplg_novip_vipactivity_ly").setOnClickListener(this);
        contentView.findViewWithTag("azplg_novip_vipservice_ly").setOnClickListener(this);
        contentView.findViewWithTag("azplg_novip_vipgift_ly").setOnClickListener(this);
        bindNoVipInfo();
        return contentView;
    }

    /**
     * Fills the non-member header from stored user info and vipInfo. Display type 1 shows the
     * nickname and any other value shows the username. A versionCode of 1 marks the growth task as
     * done: the flag reads 100% and the phone-verification button is hidden. The growth line shows
     * count over rating with the count highlighted, so a count of 30 and a rating of 100 give
     * 30/100.
     */
    private void bindNoVipInfo() {
        loadHeadImage();

        if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getDisplayType() == 1) {
            noVipUsername.setText(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getNickname());
        } else {
            noVipUsername.setText(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getUsername());
        }

        if (vipInfo.getVersionCode() == 1) {
            finishFlag.setText(Html.fromHtml("100%<font color=\"#1ebaff\">(已完成)</font>"));
            telButton.setVisibility(View.GONE);
        } else {
            finishFlag.setText("未完成");
        }
        growthValue.setText(Html.fromHtml("<font color=\"#1ebaff\">" + vipInfo.getCount() + "</font>/" + vipInfo.getRating()));
    }

    /**
     * Returns true only when the request answers 200. On failure vipInfo keeps its earlier value,
     * which is null on the first load.
     */
    private boolean loadVipInfo() {
        VipInfoRequest vipRequest = new VipInfoRequest(getMainActivityProxy());
        if (vipRequest.execute() == 200) {
            vipInfo = (VipInfo) vipRequest.getData();
            return true;
        }
        return false;
    }

    /**
     * Builds the member layout. bindVipItems must run first: it looks up vipDegreeText, which the
     * level-5 case hides, along with the progress and privilege widgets that bindVipInfo fills.
     * The badge follows sortId 1 to 5 and the welfare label names the next level, sortId + 1.
     * Level 5, the highest case handled, hides both the label and the degree line, and any other
     * value leaves the layout defaults.
     */
    protected View buildVipView() {
        View contentView = inflate(R.layout.azuc_vip_layout);
        contentView.findViewWithTag("azplg_vip_head_ry").setBackgroundDrawable(getDrawable(R.drawable.azuc_user_bg));

        bindVipItems(contentView);

        vipBadge = ((ImageView) contentView.findViewWithTag("azplg_vip_iv_vip"));
        vipWelfareText = (TextView) contentView.findViewWithTag("azplg_vip_vipwelfare_tv");

        switch (vipInfo.getSortId()) {
            case 1:
                vipBadge.setBackgroundDrawable(getDrawable(R.drawable.ic_vip01));
                vipWelfareText.setText("VIP2专属特权");
                break;
            case 2:
                vipBadge.setBackgroundDrawable(getDrawable(R.drawable.ic_vip02));
                vipWelfareText.setText("VIP3专属特权");
                break;
            case 3:
                vipBadge.setBackgroundDrawable(getDrawable(R.drawable.ic_vip03));
                vipWelfareText.setText("VIP4专属特权");
                break;
            case 4:
                vipBadge.setBackgroundDrawable(getDrawable(R.drawable.ic_vip04));
                vipWelfareText.setText("VIP5专属特权");
                break;
            case 5:
                vipBadge.setBackgroundDrawable(getDrawable(R.drawable.ic_vip05));
                vipWelfareText.setVisibility(View.GONE);
                vipDegreeText.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        headImage = ((ImageView) contentView.findViewWithTag("azplg_vip_head_pic"));
        headImage.setBackgroundDrawable(getDrawable(R.drawable.ic_head));
        vipActionButton = ((Button) contentView.findViewWithTag("azplg_vip_get_vip"));
        ViewStyles.applyBlueSmallButton(vipActionButton, this);
        vipActionButton.setOnClickListener(this);
        vipUsername = (TextView) contentView.findViewWithTag("azplg_vip_username");
        ViewStyles.applyTitleStyle(vipUsername);
        bindVipInfo();
        // functionText is the action-bar text from the base page; here it becomes the VIP成长值 link
        // that onClick handles.
        functionText.setText("VIP成长值");
        functionText.setOnClickListener(this);
        functionText.setVisibility(View.VISIBLE);
        return contentView;
    }

    /**
     * Fills the username, privilege rows, degree line and progress bar for a member. The rows
     * shown differ by level: level 1 shows rebate and mark, 2 shows rebate, blessing and gift, 3
     * shows rebate only, and 4 shows rebate and blessing; level 5 changes none of them. VipInfo
     * getters supply the row texts: description for rebate, changeLog for mark, updateTime for
     * blessing and fileSize for gift.
     */
    private void bindVipInfo() {
        loadHeadImage();
        if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getDisplayType() == 1) {
            vipUsername.setText(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getNickname());
        } else {
            vipUsername.setText(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getUsername());
        }
        switch (vipInfo.getSortId()) {
            case 1:
                rechargeRebateLayout.setVisibility(View.VISIBLE);
                exclusiveMarkLayout.setVisibility(View.VISIBLE);
                rechargeRebateText.setText(vipInfo.getDescription());
                exclusiveMarkText.setText(vipInfo.getChangeLog());
                break;
            case 2:
                rechargeRebateLayout.setVisibility(View.VISIBLE);
                exclusiveBlessingLayout.setVisibility(View.VISIBLE);
                vipGiftLayout.setVisibility(View.VISIBLE);
                rechargeRebateText.setText(vipInfo.getDescription());
                exclusiveBlessingText.setText(vipInfo.getUpdateTime());
                vipGiftText.setText(vipInfo.getFileSize());
                break;
            case 3:
                rechargeRebateLayout.setVisibility(View.VISIBLE);
                rechargeRebateText.setText(vipInfo.getDescription());
                break;
            case 4:
                rechargeRebateLayout.setVisibility(View.VISIBLE);
                exclusiveBlessingLayout.setVisibility(View.VISIBLE);
                rechargeRebateText.setText(vipInfo.getDescription());
                exclusiveBlessingText.setText(vipInfo.getUpdateTime());
                break;
            default:
                break;
        }
        // Names the next level and the growth still missing. For example, sortId 2 with a rating
        // of 500 and a count of 320 gives VIP3 and 180. For level 5 this line is still set, but
        // buildVipView has already hidden it.
        vipDegreeText.setText(Html.fromHtml("距离成为" + "<font color=\"#ff6e36\">VIP"
                + (vipInfo.getSortId() + 1) + "</font>" + "还差" + "<font color=\"#ff6e36\">"
                + (vipInfo.getRating() - vipInfo.getCount()) + "</font>" + "成长值"));
        // At level 5 the maximum equals the count, so the bar reads full. Otherwise it shows count
        // against rating, 320 of 500 in the example above.
        if (vipInfo.getSortId() == 5) {
            progressButton.setMaxProgress(vipInfo.getCount());
        } else {
            progressButton.setMaxProgress(vipInfo.getRating());
        }
        progressButton.setProgress(vipInfo.getCount());
        progressButton.setState(1);
    }

    /**
     * Loads the stored avatar URL and shows it rounded in headImage, so it must run after the
     * current layout has assigned headImage. Both callbacks drop results whose name differs from
     * the requested URL, which keeps an image for another URL out of this view. onImageDisplayed
     * hands the work to post and skips a null drawable, while onImageLoaded sets the bitmap
     * directly. Both callbacks cast the drawable to BitmapDrawable.
     */
    private void loadHeadImage() {
        final String avatarUrl = SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getHeadUrl();
        ImageLoader.getInstance(getActivity()).load(avatarUrl,
                new ImageLoadListener() {

                    @Override
                    public void onImageDisplayed(final Drawable drawable, final String name) {
                        if (name.equals(avatarUrl)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (drawable != null) {
                                        Bitmap bitmap = AuthTaskRunner.toRoundBitmap(((BitmapDrawable) drawable)
                                                .getBitmap());
                                        headImage.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onImageLoaded(final Drawable drawable, final String name) {
                        if (name.equals(avatarUrl)) {
                            Bitmap bitmap = AuthTaskRunner.toRoundBitmap(((BitmapDrawable) drawable).getBitmap());
                            headImage.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * Looks up the member layout's icons, tiles, privilege rows and texts by tag and keeps them in
     * fields for bindVipInfo and onClick. As in the non-member layout, the mark and wish tiles get
     * the plain background and no click listener. It also creates the progress button in code,
     * fills its container with it, and makes the gift tile visible.
     */
    private void bindVipItems(View contentView) {
        ImageView mIvRebate = ((ImageView) contentView.findViewWithTag("azplg_vip_iv_rebate"));
        mIvRebate.setImageDrawable(getDrawable(R.drawable.ic_rebate));
        ImageView mIvActivity = ((ImageView) contentView.findViewWithTag("azplg_vip_iv_vipactivity"));
        mIvActivity.setImageDrawable(getDrawable(R.drawable.ic_vipactivity));
        ImageView mIvSevice = ((ImageView) contentView.findViewWithTag("azplg_vip_iv_vipservice"));
        mIvSevice.setImageDrawable(getDrawable(R.drawable.vip_service));
        ImageView mIvMark = ((ImageView) contentView.findViewWithTag("azplg_vip_iv_vipmark"));
        mIvMark.setImageDrawable(getDrawable(R.drawable.vipmark));
        ImageView mIvWish = ((ImageView) contentView.findViewWithTag("azplg_vip_iv_vipwish"));
        mIvWish.setImageDrawable(getDrawable(R.drawable.vip_wish));
        ImageView mIvGift = ((ImageView) contentView.findViewWithTag("azplg_vip_iv_vipgift"));
        mIvGift.setImageDrawable(getDrawable(R.drawable.vip_gift));
        rebateLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_rebate_ly");
        rebateLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        activityLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_vipactivity_ly");
        activityLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        serviceLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_vipservice_ly");
        serviceLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        markLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_vipmark_ly");
        markLayout.setBackgroundDrawable(getDrawable(R.drawable.nothing));
        wishLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_vipwish_ly");
        wishLayout.setBackgroundDrawable(getDrawable(R.drawable.nothing));
        giftLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_vipgift_ly");
        giftLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        rebateLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);


        rechargeRebateLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_ll_recharge_rebate");
        exclusiveBlessingLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_ll_exclusive_blessing");
        vipGiftLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_ll_vip_gift");
        exclusiveMarkLayout = (LinearLayout) contentView.findViewWithTag("azplg_vip_ll_exclusive_mark");

        rechargeRebateText = (TextView) contentView.findViewWithTag("azplg_vip_tv_recharge_rebate");
        exclusiveBlessingText = (TextView) contentView.findViewWithTag("azplg_vip_tv_exclusive_blessing");
        vipGiftText = (TextView) contentView.findViewWithTag("azplg_vip_tv_vip_gift");
        exclusiveMarkText = (TextView) contentView.findViewWithTag("azplg_vip_tv_exclusive_mark");
        vipDegreeText = (TextView) contentView.findViewWithTag("azplg_vip_vip_degree");

        progressButton = new VIPProgressButton(getActivity(), -34234, -1, -5365504, -5365504);
        progressContainer = (RelativeLayout) contentView.findViewWithTag("azplg_vip_ll_progress");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        progressContainer.addView(progressButton, layoutParams);

        giftLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Identifies the clicked view by reference against the stored fields, so a branch fires only
     * for the widget instance held in that field. Tiles report a statistics event before acting.
     * When sortId is 0, the activity, service and gift tiles show a toast instead of opening a
     * page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (rebateLayout == v) {
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode108_103);
            startWebPage(vipInfo.getPackageName(), "充值返利");

        } else if (activityLayout == v) {
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode108_104);
            if (vipInfo.getSortId() == 0) {
                showToastSafe("成为VIP后可享受该特权");
            } else {
                Intent intent = new Intent();
                intent.putExtra("REQUESTTYPE", 2);
                intent.putExtra("ISFROMVIP", true);
                startPage(ActionListPage.class, intent);
            }
        } else if (markLayout == v) {

        } else if (serviceLayout == v) { // vip专属服务
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode108_105);
            if (vipInfo.getSortId() == 0) {
                showToastSafe("成为VIP后可享受该特权");
            } else {
                // A downloadCount of 1 opens the feedback list page and any other value opens the
                // online feedback page; both get the same title.
                if (vipInfo.getDownloadCount() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", "1对1贴心客服");
                    startPage(FeedbackListPage.class, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", "1对1贴心客服");
                    startPage(OnlineFeedbackPage.class, intent);
                }
            }
        } else if (wishLayout == v) {

        } else if (giftLayout == v) {//vip礼包入口
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode108_108);
            if (vipInfo.getSortId() == 0) {
                showToastSafe("成为VIP后可享受该特权");
            } else {
                startPage(VIPGiftPage.class);
            }
        } else if (vipActionButton == v) {//开通VIP按钮

            openRecharge();

        } else if (functionText == v) {//VIP成长值按钮
            // Copies vipInfo.getName() to the clipboard through Logger, then opens the web page
            // from it. The question-mark link below opens the same page without the copy.
            Logger.copyToClipboard(vipInfo.getName());
            startWebPage(vipInfo.getName(), "VIP成长值");
        } else if (growthHint == v) {//VIP成长值问号，详情页
            startWebPage(vipInfo.getName(), "VIP成长值");
        } else if (growthButton == v) {//如何获取成长值按钮
            openRecharge();
        } else if (telButton == v) {//进行手机号认证按钮
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode108_102);
            Intent intent = new Intent();
            intent.putExtra(BindWebPage.NEXT_KEY, "tel");
            intent.putExtra(BindWebPage.DATA_SOURCE_KEY, 1);
            // Request code 2 ties the phone-binding result to the reload in onPageResult.
            startPageForResult(BindWebPage.class, intent, 2);
        }
    }
    /**
     * Sets the shared static PayBaseRequest.requestType to 1, then opens the recharge page with
     * request code 1, which onPageResult uses to reload after a successful recharge. Both the
     * member action button and the non-member growth button use this method.
     */
    private void openRecharge() {
        PayBaseRequest.requestType = 1;
        StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode108_101);
        startPageForResult(PayRechargePage.class, 1);
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // Only RESULT_OK from recharge (1) or phone binding (2) reloads. Reset then load run the
        // loader again, so a fresh vipInfo can switch between the two layouts; any other result
        // leaves the page as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            pageState.reset();
            pageState.load();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            pageState.reset();
            pageState.load();
        }
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    @Override
    public String getPageTitle() {
        return "VIP";
    }

}
