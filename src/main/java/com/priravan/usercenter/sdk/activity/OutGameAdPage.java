/*
 * Shows the exit-game advertisement page: a single banner or a grid of four recommended apps, plus
 * buttons to leave the game or open the forum. createContentView loads the ad record into adInfo
 * once, and every click handler reads it. Level 1 selects the banner and level 2 the grid. Order 1
 * or 3, combined with the saved account's getBindCount and getLevel, decides whether content shows
 * and whether a click goes to the membership page. Banner clicks dispatch on getType and getCount
 * to an H5 game, an in-app web or forum page, or an external viewer. Grid clicks launch an
 * installed app or start or install its download. Many paths end in getVerticalMargin, which sends
 * callback 5 and finishes the page.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.usercenter.plugin.R;

import java.util.List;

import unnamed.AdvertiseDao;
import unnamed.BbsUrlChecker;
import unnamed.BitUtil;
import unnamed.CertificateFlags;
import unnamed.SdkPreferences;
import unnamed.DownloadManager2;
import unnamed.DownloadRecord;
import unnamed.FileUtil;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PackageInfoHelper;
import unnamed.RecommendAppDao;
import unnamed.StatCodes;
import unnamed.H5LaunchParams;
import unnamed.UserAccount;
import unnamed.ViewStyles;

public class OutGameAdPage extends ActionBarPage implements DownloadManager2.DownloadListener2 {

    /**
     * Inflated layout that every view below is looked up from, and that createContentView returns.
     */
    public View rootView;

    private ImageView bannerImage;
    private ImageView adImage1;
    private ImageView adImage2;
    private ImageView adImage3;
    private ImageView adImage4;
    private Button forumButton;
    private Button outGameButton;
    private TextView adText1;
    private TextView adText2;
    private TextView adText3;
    private TextView adText4;
    private LinearLayout adLayout1;
    private LinearLayout adLayout2;
    private LinearLayout adLayout3;
    private LinearLayout adLayout4;
    /**
     * Filled only on the level-2 path. The grid stays visible only when this list holds exactly
     * four items.
     */
    private List<DownloadRecord> adItems;
    private LinearLayout adGrid;
    /**
     * Ad record from findByKey(null). When it is null, neither the banner nor the grid is set up,
     * and the banner and forum handlers skip their ad-specific steps.
     */
    private CertificateFlags adInfo;
    /**
     * The last state read in handleAdItemClick. downloadAd reads it to choose install over
     * download, so handleAdItemClick must set it first.
     */
    private Integer downloadState;
    protected int pageType = 3;
    @Override
    public View createContentView() {
        rootView = inflate(R.layout.azuc_out_ad);
        adInfo = (CertificateFlags) (AdvertiseDao.getInstance(getActivity()).findByKey((String) null));
        // Views are found by tag strings, so these strings must match the tags in the layout.
        outGameButton = (Button) rootView.findViewWithTag("azplg_azuc_out_ad_btn_out_game");
        forumButton = (Button) rootView.findViewWithTag("azplg_azuc_out_ad_btn_to_forum");
        bannerImage = (ImageView) rootView.findViewWithTag("azplg_azuc_out_ad_iv_banner");
        adGrid = (LinearLayout) rootView.findViewWithTag("azplg_azuc_out_ad_ll_ad_grid");
        bannerImage.setOnClickListener(this);
        outGameButton.setOnClickListener(this);
        forumButton.setOnClickListener(this);
        ViewStyles.applyGreyButton(outGameButton, OutGameAdPage.this);
        ViewStyles.applyBlueButton(forumButton, OutGameAdPage.this);
        adLayout1 = (LinearLayout) rootView.findViewWithTag("azplg_azuc_out_ad_ll_ad_1");
        adLayout2 = (LinearLayout) rootView.findViewWithTag("azplg_azuc_out_ad_ll_ad_2");
        adLayout3 = (LinearLayout) rootView.findViewWithTag("azplg_azuc_out_ad_ll_ad_3");
        adLayout4 = (LinearLayout) rootView.findViewWithTag("azplg_azuc_out_ad_ll_ad_4");
        adText1 = (TextView) rootView.findViewWithTag("azplg_azuc_out_ad_tv_ad_1");
        adText2 = (TextView) rootView.findViewWithTag("azplg_azuc_out_ad_tv_ad_2");
        adText3 = (TextView) rootView.findViewWithTag("azplg_azuc_out_ad_tv_ad_3");
        adText4 = (TextView) rootView.findViewWithTag("azplg_azuc_out_ad_tv_ad_4");
        adImage1 = (ImageView) rootView.findViewWithTag("azplg_azuc_out_ad_iv_ad_1");
        adImage2 = (ImageView) rootView.findViewWithTag("azplg_azuc_out_ad_iv_ad_2");
        adImage3 = (ImageView) rootView.findViewWithTag("azplg_azuc_out_ad_iv_ad_3");
        adImage4 = (ImageView) rootView.findViewWithTag("azplg_azuc_out_ad_iv_ad_4");
        adLayout1.setOnClickListener(this);
        adLayout2.setOnClickListener(this);
        adLayout3.setOnClickListener(this);
        adLayout4.setOnClickListener(this);
        if (adInfo != null) {
            // The banner shows only for level 1 when the proxy is enabled. A placeholder drawable
            // is set first, then cleared and replaced by the cached bitmap as background if
            // loadBannerBitmap returns one.
            if (adInfo.getLevel() == 1
                    && isProxyEnabled()) {
                bannerImage.setImageDrawable(getDrawable(R.drawable.bg_blankpage));
                bannerImage.setVisibility(View.VISIBLE);
                Bitmap bannerBitmap = loadBannerBitmap(adInfo, getActivity());
                if (bannerBitmap != null) {
                    bannerImage.setImageDrawable(null);
                    bannerImage.setBackgroundDrawable(new BitmapDrawable(getActivity()
                            .getResources(), bannerBitmap));
                }
                // Reports a banner impression with the ad id, whether or not the bitmap loaded.
                StatCodes.reportEventWithValue(getMainActivityProxy(), StatCodes.eventCode130_100, adInfo.getAdId());
            }
            if (adInfo.getLevel() == 2) {
                adGrid.setVisibility(View.VISIBLE);
                adItems = RecommendAppDao.getInstance(getActivity()).getTopApps();
                // The grid needs exactly four items. A null list or any other size hides it and
                // returns early, before the setup below that indexes items 0 to 3.
                if (adItems == null || adItems.size() != 4) {
                    adGrid.setVisibility(View.GONE);
                    return rootView;
                }
                // Orders 1 and 3 require the proxy to be enabled; without it the grid is hidden.
                boolean needHide = (adInfo.getOrder() == 1 || adInfo.getOrder() == 3)
                        && !isProxyEnabled();
                if (needHide) {
                    adGrid.setVisibility(View.GONE);
                    return rootView;
                }
                UserAccount account = SdkPreferences.getInstance(getApplicationContext())
                        .getUserInfo();
                // Example: order 1 with account level 1, or order 3 with bind count 1, hides the
                // grid. Order 2 is never hidden by this check.
                if ((adInfo.getOrder() == 1 && account.getLevel() == 1)
                        || (adInfo.getOrder() == 3 && account.getBindCount() == 1)) {
                    adGrid.setVisibility(View.GONE);
                    return rootView;
                }
                setAdImage(adImage1, adItems.get(0));
                setAdImage(adImage2, adItems.get(1));
                setAdImage(adImage3, adItems.get(2));
                setAdImage(adImage4, adItems.get(3));
                adText1.setText(adItems.get(0).getPath());
                adText2.setText(adItems.get(1).getPath());
                adText3.setText(adItems.get(2).getPath());
                adText4.setText(adItems.get(3).getPath());
                // The grid and the banner are exclusive: showing the grid hides the banner.
                bannerImage.setVisibility(View.GONE);
                StatCodes.reportEventWithFields(getMainActivityProxy(), StatCodes.eventCode130_101,
                        adItems.get(0).getName(), adItems.get(1).getName(), adItems.get(2)
                                .getName(), adItems.get(3).getName());
            }
        }

        return rootView;
    }

    @Override
    public boolean isAdLayout() {
        return true;
    }

    public Bitmap loadBannerBitmap(CertificateFlags adInfo, Context context) {
        Bitmap bitmap = null;
        // Expiry is compared in seconds. Example: expireTime 1000 and a clock of 1,000,500 ms
        // gives 1000 ≥ 1000, so the bitmap loads. At 1,001,000 ms it does not, and the method
        // returns null.
        if (adInfo != null && adInfo.getExpireTime() >= System.currentTimeMillis() / 1000) {

            // getDesc holds the banner image path passed to the image cache.
            String bannerPath = adInfo.getDesc();
            bitmap = ImageLoader.getInstance(getActivity()).getBitmap(bannerPath);
        }
        return bitmap;

    }

    /**
     * Returns null for a null item; otherwise the cached image for the item's getUrl.
     */
    public Bitmap loadAdBitmap(DownloadRecord item) {
        if (item == null) {
            return null;
        }
        String url = item.getUrl();
        return ImageLoader.getInstance(getActivity()).getBitmap(url);
    }

    /**
     * When no bitmap is available, the view keeps the image defined in the layout.
     */
    private void setAdImage(ImageView imageView, DownloadRecord item) {
        Bitmap bitmap = loadAdBitmap(item);
        if (bitmap != null) {
            imageView.setImageDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
        }
    }

    @Override
    public void addFullView(RelativeLayout rootLayout, View rootView) {
        // Width matches the parent (-1) and height wraps the content (-2).
        rootLayout.addView(rootView, -1, -2);
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public boolean canFinishPage() {
        return false;
    }

    /**
     * The membership gate matches the one in the banner branch of onClick. Order 1 with bind count
     * 0 opens PayMemberpage with no extras; order 3 with level 0 opens it with BER_TYPE 2. Only
     * when neither opens is the click reported and the app launched or downloaded.
     */
    public void handleAdItemClick(DownloadRecord item) {
        boolean isAbleJumpToActivity = false;
        if (item != null) {
            if (adInfo.getOrder() == 1
                    && SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                            .getBindCount() == 0) {
                isAbleJumpToActivity = true;
                startPage(PayMemberpage.class);
            } else {
                if (adInfo.getOrder() == 3
                        && SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                                .getLevel() == 0) {
                    isAbleJumpToActivity = true;
                    Intent intent = new Intent();
                    intent.putExtra("BER_TYPE", 2);
                    startPage(PayMemberpage.class, intent);
                }
            }
            if (!isAbleJumpToActivity) {
                StatCodes.reportEventWithText(getMainActivityProxy(), StatCodes.eventCode130_102, item.getName());

                // getName holds the package name, which downloadAd also passes to setPackageName.
                // An installed app is launched and then logout runs.
                if (PackageInfoHelper.getInstance(getActivity())
                        .isInstalled(item.getName())) {
                    launchApp(item.getName());
                    logout();
                } else {

                    // Download state is keyed by getSize, the same value downloadAd uses as the
                    // app id. No record (null) and states 1, 3, 4 and 5 all call downloadAd; any
                    // other state does nothing.
                    downloadState = DownloadManager2
                            .getInstance(getActivity())
                            .getDownloadState(item.getSize());
                    if (downloadState == null) {
                        downloadAd(item);
                    } else {
                        switch (downloadState) {
                            case 1:
                                downloadAd(item);
                                break;
                            case 3:
                                downloadAd(item);
                                break;
                            case 4:
                                downloadAd(item);
                                break;
                            case 5:
                                // Both branches call downloadAd. The file check here only changes
                                // the log, and downloadAd repeats the check to choose install or
                                // download.
                                if (FileUtil
                                        .exists(DownloadManager2
                                                .getInstance(getActivity())
                                                .getDownloadInfo(item.getSize()).getFilePath())) {
                                    downloadAd(item);
                                    Logger.debug("下载完成 文件存在");
                                } else {

                                    Logger.debug("下载完成 文件不存在");
                                    downloadAd(item);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends callback 5 with no data and finishes this page. It is used as the exit step after
     * handing off to another destination.
     */
    private void getVerticalMargin() {
        notifySdkCallback(5, null);
        finishPage();
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The banner branch runs only when adInfo exists, and applies the same membership gate as
        // handleAdItemClick before dispatching on the ad type.
        if (view == bannerImage) {
            if (adInfo != null) {
                boolean isAbleJumpToActivity = false;
                if (adInfo.getOrder() == 1
                        && SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                                .getBindCount() == 0) {
                    isAbleJumpToActivity = true;
                    startPage(PayMemberpage.class);
                } else {
                    if (adInfo.getOrder() == 3
                            && SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                                    .getLevel() == 0) {
                        isAbleJumpToActivity = true;
                        Intent intent = new Intent();
                        intent.putExtra("BER_TYPE", 2);
                        startPage(PayMemberpage.class, intent);
                    }
                }
                if (!isAbleJumpToActivity) {
                    StatCodes.reportEventWithValue(getMainActivityProxy(), StatCodes.eventCode130_102,
                            adInfo.getAdId());
                    // FLAG_HIGH ads start an H5 game. getCode supplies the icon and getName the
                    // URL.
                    if (adInfo.getType() ==
                            CertificateFlags.FLAG_HIGH) {
                        H5LaunchParams info = new H5LaunchParams();
                        info.iconUrl = adInfo.getCode();
                        info.url = adInfo.getName();

                        // bits 1 and 3 of the flags switch the two game options
                        int order = adInfo.getCount();
                        // Each option is 1 when its bit is set and 0 otherwise. getCount here is
                        // the bit source, while the getCount() == 1 test further down is a
                        // separate branch.
                        if (BitUtil.getBit(order, 1, 0) == 1) {
                           info.openType = 1;
                        } else {
                            info.openType = 0;
                        }
                        info.path = 100005;

                        if (BitUtil.getBit(order, 3, 0) == 1) {
                            info.screenOrientation = 1;
                        } else {
                            info.screenOrientation = 0;
                        }

                        // After the game starts, the page exits through getVerticalMargin.
                        getMainActivityProxy().startH5Game(info);
                        getVerticalMargin();

                    } else if (adInfo.getType() ==
                            CertificateFlags.FLAG_MID) {
                        // State 4 with sort 1 and level 0 shows a silver-member toast. The page
                        // then exits early if userType is 0 or bind count is 1; otherwise it opens
                        // PayMemberpage with BER_TYPE 2. Any other state-4 case opens the activity
                        // web page.
                        if ((adInfo.getState() == 4)) {
                            if (adInfo.getSort() == 1 &&
                                    SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                                            .getLevel() == 0) {
                                showToastSafe("该活动只有银牌会员用户可查看");
                                if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                                        .getUserType() == 0 || SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                                        .getBindCount() == 1) {
                                    Logger.debug("该活动只针对银牌会员用户，请先开通银牌会员");
                                    getVerticalMargin();
                                    return;
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("BER_TYPE", 2);
                                    startPage(PayMemberpage.class, intent);
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("SOURCE_TYPE", 2);
                                intent.putExtra("EXTRA_URL", adInfo.getName());
                                intent.putExtra("EXTRA_AID", adInfo.getAmount());
                                intent.putExtra("EXTRA_TITLE", adInfo.getCode());
                                intent.putExtra("EXTRA_GET_AC_BEFORE_LOAD", true);
                                startPage(ActionWebViewPage.class, intent);
                            }
                        } else if (adInfo.getSort() == 1 &&
                                SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                                        .getBindCount() == 0 && adInfo.getState() == 3) {
                            showToastSafe("该活动只针对金牌会员用户，请开通金牌会员");
                            if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                                    .getLevel() == 1) {
                                getVerticalMargin();
                                Logger.debug("该活动只针对金牌会员用户，请开通金牌会员");
                                return;
                            } else {
                                startPage(PayMemberpage.class);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("SOURCE_TYPE", 2);
                            intent.putExtra("EXTRA_URL", adInfo.getName());
                            intent.putExtra("EXTRA_AID", adInfo.getAmount());
                            intent.putExtra("EXTRA_TITLE", adInfo.getCode());
                            intent.putExtra("EXTRA_GET_AC_BEFORE_LOAD", true);
                            startPage(ActionWebViewPage.class, intent);
                        }
                        // Every FLAG_MID path that does not return early finishes the page here,
                        // including those that opened PayMemberpage.
                        getVerticalMargin();
                    } else if (adInfo.getCount() == 1) {
                        if (BbsUrlChecker.isBbsUrl(getApplicationContext(), adInfo.getName())) {
                            Intent intent = new Intent();
                            intent.putExtra("loadurl", adInfo.getName());
                            startPage(AnzhiBBSPage.class, intent);
                        } else {
                            startWebPage(adInfo.getName(), adInfo.getCode());
                        }
                        getVerticalMargin();
                    } else {
                        // Logs out first. Only names starting with "http" open in an external
                        // viewer. FLAG_ACTIVITY_NEW_TASK is needed because the start uses the
                        // application context rather than an activity. Any failure, such as no
                        // handler, is swallowed.
                        logout();
                        Intent intent = new Intent();
                        if (adInfo.getName().startsWith("http")) {
                            try {
                                Uri uri = Uri.parse(adInfo.getName());
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(uri);
                                getApplicationContext().startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } else if (view == adLayout1) {
            // Each grid slot opens the item at the same index.
            if (adItems.size() != 0) {
                handleAdItemClick(adItems.get(0));
            }
        } else if (view == adLayout2) {
            if (adItems.size() != 0) {
                handleAdItemClick(adItems.get(1));
            }
        } else if (view == adLayout3) {
            if (adItems.size() != 0) {
                handleAdItemClick(adItems.get(2));
            }
        } else if (view == adLayout4) {
            if (adItems.size() != 0) {
                handleAdItemClick(adItems.get(3));
            }
        } else if (view == forumButton) {
            // Opens the forum with an empty loadurl, reports the ad id when an ad is loaded, then
            // exits the page.
            Intent intent = new Intent();
            intent.putExtra("loadurl", "");
            startPage(AnzhiBBSPage.class, intent);
            if (adInfo != null) {
                StatCodes.reportEventWithValue(getMainActivityProxy(), StatCodes.eventCode130_103, adInfo.getAdId());
            }
            getVerticalMargin();
        } else if (view == outGameButton) {
            if (adInfo != null) {
                // Stores the ad id and the current time so later code can tell when this exit page
                // was last used to leave the game.
                SdkPreferences.getInstance(getActivity()).setOutGameId(adInfo.getAdId());
                SdkPreferences.getInstance(getActivity()).setOutGameTime(System.currentTimeMillis());
            }
            // logoutFlag is inherited state and is cleared before logout runs.
            logoutFlag = false;
            logout();
        }
    }

    @Override
    protected int getScreenOrientation() {
        // A portrait host keeps this page in portrait; any other host orientation follows the
        // sensor.
        return getMainActivityProxy().getOrientation() == Configuration.ORIENTATION_PORTRAIT ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    }
    /**
     * Builds the download request from the record: getSize becomes the app id, getSortOrder the
     * version code, getRemark the size (Long.valueOf throws on non-numeric text), getPath the name
     * and getName the package. This page registers as a listener on each call. It installs only
     * when the last state was 5 and the file exists; otherwise it calls downloadApp.
     */
    public void downloadAd(DownloadRecord item) {
        if (item != null) {
            AnzhiAppInfo appInfo = new AnzhiAppInfo();
            appInfo.setAppId(item.getSize());
            appInfo.setIconUrl(item.getUrl());
            appInfo.setVersionCode(item.getSortOrder());
            appInfo.setFileSize(Long.valueOf(item.getRemark()));
            appInfo.setAppName(item.getPath());
            appInfo.setMd5(item.getMd5());
            appInfo.setPackageName(item.getName());
            appInfo.setSource("10000003");
            DownloadManager2.getInstance(getActivity()).addListener(OutGameAdPage.this);
            if (downloadState != null
                    && downloadState.intValue() == 5
                    && FileUtil
                            .exists(DownloadManager2.getInstance(getActivity())
                                    .getDownloadInfo(item.getSize()).getFilePath())) {
                DownloadManager2.getInstance(getActivity()).installById(appInfo.getAppId(), false);
            } else {
                downloadApp(appInfo);
            }
        }
    }
    /**
     * The listener methods are empty, so download events do not change this page.
     */
    @Override
    public void onAdded(AnzhiDownloadInfo info) {

    }

    /**
     * Closing reports callback 5 before the base class decides whether to intercept.
     */
    @Override
    public boolean isCloseIntercepted() {
        notifySdkCallback(5, null);
        return super.isCloseIntercepted();
    }
    /**
     * Back handling reports the same callback 5 as closing.
     */
    @Override
    protected boolean isBackIntercepted() {
        notifySdkCallback(5, null);
        return super.isBackIntercepted();
    }
    @Override
    public void onStateChanged(AnzhiDownloadInfo arg0, int arg1) {

    }

    @Override
    public void onRemoved(AnzhiDownloadInfo arg0) {

    }

    @Override
    public void onProgress(AnzhiDownloadInfo arg0, long arg1, long arg2) {

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When MainActivityProxy.outGameAllowed is false, a back key release logs out and is
        // consumed instead of reaching the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !MainActivityProxy.outGameAllowed) {
            logout();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPageDestory() {
        // Resets the shared out-game flag and removes the listener that downloadAd registered,
        // before base teardown.
        MainActivityProxy.outGameAllowed = true;
        DownloadManager2.getInstance(getActivity()).removeListener(this);
        super.onPageDestory();

    }
    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg);
    }
}
