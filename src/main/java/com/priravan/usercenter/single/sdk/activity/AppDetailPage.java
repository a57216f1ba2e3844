/*
 * Shows the detail page for one app and drives its download button. onPageCreate takes the app
 * record from the intent and registers the page with DownloadManager for download and package
 * events. getContentView then builds a PageLoader whose load() fetches fresh details through
 * getMarginForOrientation before createDetailView fills in the layout, screenshots and button. The
 * button's label and progress come from the download state held by DownloadManager plus an
 * installed-package check; updateDownloadButton recomputes them on resume and on each listener
 * callback, and onClick picks its action from the same state. Both listeners are removed again in
 * onPageDestory.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.usercenter.plugin.R;

import java.util.List;

import unnamed.AppInfoByIdRequest;
import unnamed.AppInfoByPackageRequest;
import unnamed.DeviceInfo;
import unnamed.DownloadManager;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.InstalledAppChecker;
import unnamed.Logger;
import unnamed.ProgressBarView;
import unnamed.StarRatingView;
import unnamed.PageLoader;

/**
 * Implements both listener types, so one page receives download events and package install or
 * remove events; every callback first filters on this page's app before refreshing the button.
 */
public class AppDetailPage extends ActionBarPage implements DownloadManager.DownloadListener , DownloadManager.PackageListener{

    /**
     * Starts as the record passed in the intent and is replaced by the fetched record after a
     * successful request, with the intent's package name copied onto the replacement.
     */
    private AnzhiAppInfo appInfo;

    /**
     * Package name from the intent record, kept so it can be written back onto each fetched record
     * in getMarginForOrientation.
     */
    private String packageName;

    private List<String> screenshotUrls;

    private List<String> permissionList;

    /**
     * When 1, createDetailView acts on the download state right after building the views: it
     * installs, downloads, or only shows a toast that this version is already installed.
     */
    private int startMode;

    /**
     * Selects the lookup in getMarginForOrientation: 1 fetches by app id and 2 by package name.
     * onPageCreate defaults it to 1 when the intent has no value.
     */
    private int dataType;

    private ImageView iconView;

    private TextView nameView;

    private LinearLayout ratingLayout;

    private StarRatingView ratingBar;

    private TextView sizeView;

    private TextView versionView;

    private TextView dateView;

    private TextView systemView;

    private TextView languageView;

    private TextView descView;

    private LinearLayout bottomLayout;

    private ProgressBarView downloadButton;

    private HorizontalScrollView screenScroll;

    private LinearLayout screenContainer;

    private ImageLoader imageLoader;

    private int downloadState = -1;

    @Override
    public void onPageCreate(Intent intent) {
        // Precondition: the intent must carry EXTRA_APPINFO; without it, appInfo is null and the
        // next line throws a NullPointerException.
        appInfo = (AnzhiAppInfo) intent.getParcelableExtra("EXTRA_APPINFO");
        packageName = appInfo.getPackageName();
        dataType = intent.getIntExtra("EXTRA_DATA_TYPE", 1);
        // These registrations stay active until onPageDestory undoes them; until then every
        // download and package event reaches the callbacks at the end of this class.
        DownloadManager.getInstance(getActivity()).registerDownloadListener(this);
        DownloadManager.getInstance(getActivity()).registerPackageListener(this);
        super.onPageCreate(intent);

    }

    // Loads the app details by id (type 1) or by package name (type 2)
    protected boolean getMarginForOrientation() {
        if (dataType == 1) {
            // The result code is read straight after construction, and only 200 counts as success;
            // any other code falls through to the next check or to the final false.
            AppInfoByIdRequest appRequest = new AppInfoByIdRequest(getMainActivityProxy(), appInfo.getAppId());
            if (appRequest.getResultCode() == 200) {
                appInfo = (AnzhiAppInfo) appRequest.getResult();
                // Replaces whatever package name the fetched record carries with the intent's
                // name, so onPackageChanged filtering and the install checks keep using the same
                // package.
                appInfo.setPackageName(packageName);
                return true;
            }
        }
        if (dataType == 2) {
            AppInfoByPackageRequest appRequest = new AppInfoByPackageRequest(getMainActivityProxy(), appInfo.getPackageName());
            if (appRequest.getResultCode() == 200) {
                appInfo = (AnzhiAppInfo) appRequest.getResult();
                appInfo.setPackageName(packageName);
                return true;
            }
        }
        // Reached for any dataType other than 1 or 2 and for any non-200 result; appInfo then
        // still holds the intent's record.
        return false;
    }

    @Override
    public View getContentView() {
        PageLoader contentView = new PageLoader(getMainActivityProxy()) {
            @Override
            public boolean loadData(View convertView) {
                // A false result reports a failed load to PageLoader, and createView is
                // not reached through this path.
                boolean loaded = getMarginForOrientation();
                return loaded;
            }

            @Override
            public View createView() {
                return createDetailView();
            }

            @Override
            public boolean hasData() {
                // canShowPage returns true in this class, so hasData reports data unless a
                // subclass overrides that protected method.
                return canShowPage();
            }
        };
        // load() drives loadData and then createView, so the detail views exist only after a
        // successful fetch.
        contentView.load();
        return contentView;
    }

    protected View createDetailView() {
        // Expects appInfo to hold the fetched record already, since it runs only after loadData
        // succeeds; views are looked up by tag rather than by id.
        View view = inflate(R.layout.appdetail_info);

        iconView = (ImageView) view.findViewWithTag("azplg_appdetail_info_iv_gameicon");
        // The default icon is shown at once, and loadIcon replaces it when the image arrives.
        iconView.setImageDrawable(getDrawable(R.drawable.ic_app_default));
        loadIcon();

        nameView = (TextView) view.findViewWithTag("azplg_appdetail_info_tv_name");
        nameView.setText(appInfo.getName());

        ratingLayout = (LinearLayout) view.findViewWithTag("azplg_appdetail_info_ll_rating");
        // The rating bar and the download button are built in code and put into placeholder
        // layouts that are cleared first with removeAllViews, so a rebuild does not stack a second
        // copy.
        ratingBar = new StarRatingView(this);

        ratingBar.setProgress(appInfo.getRating());
        ratingLayout.removeAllViews();
        ratingLayout.addView(ratingBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        sizeView = (TextView) view.findViewWithTag("azplg_appdetail_info_tv_downsize");

        versionView = (TextView) view.findViewWithTag("azplg_appdetail_info_tv_version");

        dateView = (TextView) view.findViewWithTag("azplg_appdetail_info_tv_pubdate");

        systemView = (TextView) view.findViewWithTag("azplg_appdetail_info_tv_system");

        languageView = (TextView) view.findViewWithTag("azplg_appdetail_info_tv_language");

        descView = (TextView) view.findViewWithTag("azplg_appdetail_info_tv_appdesc");

        screenScroll = (HorizontalScrollView)view.findViewWithTag("azplg_appdetail_info_relative_screen");
        screenScroll.setHorizontalScrollBarEnabled(false);
        screenContainer = new LinearLayout(getActivity());
        screenContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container must exist before refreshScreenshots runs, because that method does
        // nothing while screenContainer is null.
        screenScroll.addView(screenContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        refreshScreenshots();
        sizeView.setText(DeviceInfo.formatSize(appInfo.getSize()));
        versionView.setText("版本：" + appInfo.getVersionName());
        dateView.setText("时间：" + appInfo.getPublishDate());
        systemView.setText(appInfo.getSystemRequirement());
        languageView.setText("语言：" + appInfo.getLanguage());
        descView.setText(appInfo.getDescription());

        downloadButton = new ProgressBarView(this);
        bottomLayout = (LinearLayout) view.findViewWithTag("azplg_appdetail_info_ll_buttom");
        bottomLayout.removeAllViews();
        downloadButton.setBackgroundDrawable(getDrawable(R.drawable.bg_intro_progress));
        downloadButton.setProgressDrawable(getDrawable(R.drawable.bg_btn_blue));
        downloadButton.setMinProgressWidth(dip2px(9));
        downloadButton.setProgressTextSize(dip2px(14));
        downloadButton.setProgressTextColor(0xff1ebaff);
        downloadButton.setMax(100);
        downloadButton.setCenterText("下载");
        // onClick switches on this id to recognise the download button.
        downloadButton.setId(1);
        downloadButton.setProgressTextVisible(true);
        downloadButton.setOnClickListener(this);
        bottomLayout.addView(downloadButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(35)));
        // Sets the first label and progress from the current download state, before any listener
        // callback arrives.
        updateDownloadButton();
        if (startMode == 1) {
            PackageInfo pi = null;
            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed;
                // that is caught and logged here, so pi stays null and means not installed in the
                // checks below.
                pi = getActivity().getPackageManager().getPackageInfo(appInfo.getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                Logger.error(e);
            }
            // State 5 starts installation and states 3 or 4 restart the download; any other state,
            // including null, goes on to the version comparison.
            Integer state = DownloadManager.getInstance(getActivity()).getDownloadState(appInfo.getAppId());
            if (state != null && state == 5) {
                DownloadManager.getInstance(getActivity()).startInstall(appInfo.getAppId(), false);
            } else if (state != null && (state == 3 || state == 4)) {
                downloadApp(appInfo);
            } else if ((state == null && pi == null) || (pi != null && pi.versionCode < appInfo.getVersionCode())) {
                downloadApp(appInfo);
            } else if (state == null && pi != null && pi.versionCode == appInfo.getVersionCode()) {
                showToastSafe("您已安装此版本"+ appInfo.getName() +"，无需下载", Toast.LENGTH_SHORT);
            }

        }
        setTitle(appInfo.getName());
        return view;
    }

    /**
     * Maps the DownloadManager state to the button. Null falls back to the installed check (open
     * or download label, full bar). 1 shows a percentage, 2 an empty bar with the waiting label, 3
     * a partial bar with the continue label, and 4 and 5 a full bar with the download or install
     * label. Unknown states leave the button as it was, and nothing happens before
     * createDetailView has made the button.
     */
    private void updateDownloadButton() {
        if (downloadButton != null) {
            Integer state = DownloadManager.getInstance(getActivity()).getDownloadState(appInfo.getAppId());
            if (state == null) {
                if (InstalledAppChecker.getInstance(getApplicationContext()).isInstalled(appInfo.getPackageName())) {
                    downloadButton.setProgress(100, false);
                    downloadButton.setCenterText("打开");
                } else {
                    downloadButton.setProgress(100, false);
                    downloadButton.setCenterText("下载");
                }
            } else {
                switch (state) {
                    case 1:
                        float progress = DownloadManager.getInstance(getActivity()).getProgress(appInfo.getAppId());
                        // getProgress returns a fraction: 0.456 gives 45, shown as "45%" and as 45
                        // of the maximum 100; the cast truncates rather than rounds.
                        int percent = (int) (progress * 100);
                        downloadButton.setCenterText(percent + "%");
                        downloadButton.setProgress((int) (progress * 100), false);
                        break;
                    case 2:
                        downloadButton.setProgress(0, false);
                        downloadButton.setCenterText("等待中");
                        break;
                    case 3:
                        progress = DownloadManager.getInstance(getActivity()).getProgress(appInfo.getAppId());
                        downloadButton.setProgress((int) (progress * 100), false);
                        downloadButton.setCenterText("继续");
                        break;
                    case 4:
                        downloadButton.setProgress(100, false);
                        downloadButton.setCenterText("下载");
                        break;
                    case 5:
                        downloadButton.setProgress(100, false);
                        downloadButton.setCenterText("安装");
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Returns the shorter display side in pixels, so thumbnail sizes are the same in portrait and
     * landscape; returns 0 when the page has no activity.
     */
    public int getScreenSize() {
        if (getActivity() == null) {
            return 0;
        } else {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            int min = Math.min(width, height);
            return min;
        }
    }
    /**
     * Rebuilds the thumbnail row from appInfo. It runs at creation and again on every resume, so
     * old thumbnails are removed first and their images are requested again.
     */
    private void refreshScreenshots() {
        if(screenContainer != null) {
            screenContainer.removeAllViews();
        }
        if (appInfo != null && screenContainer != null) {
            screenshotUrls = appInfo.getScreenshotUrls();
            permissionList = appInfo.getPermissionList();
            if(screenshotUrls != null && screenshotUrls.size() > 0) {
                int count = screenshotUrls.size();
                int margin = dip2px(6);
                int padding = dip2px(10);
                int offset = dip2px(20);
                // Sizes three thumbnails across the shorter side. For example, if dip2px gives 18,
                // 30 and 60 px on a 1080 px side, (1080 - 60 - 60 - 36) / 3 = 308 px wide, and 308
                // * 1.67 = 514 px tall after truncation.
                int min = (getScreenSize() - padding*2 - offset - margin*2)/3;
                final int width = min;
                final int height = (int) ((float)width * 1.67f);

                imageLoader = ImageLoader.getInstance(getActivity());
                for(int i = 0; i < count; i++) {
                    final ImageView thumb = new ImageView(getActivity());
                    thumb.setBackgroundDrawable(getDrawable(R.drawable.bg_subject_thumbnail));
                    thumb.setImageDrawable(getDrawable(R.drawable.ic_app_default));
                    thumb.setScaleType(ImageView.ScaleType.CENTER);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    // Only gaps between thumbnails get a right margin, so the row ends flush
                    // without extra space after the last one.
                    if(i == count-1) {
                        //最后一个
                        params.setMargins(0, 0, 0, 0);
                    } else {
                        params.setMargins(0, 0, margin, 0);
                    }
                    screenContainer.addView(thumb, params);

                    // Each listener captures its own url, thumb and size and ignores results for
                    // any other url, so an image cannot land in the wrong thumbnail.
                    final String url = screenshotUrls.get(i);
                    imageLoader.load(url, new ImageLoadListener() {
                        @Override
                        public void onImageDisplayed(final Drawable drawable, String loadedUrl) {
                            if(loadedUrl.equals(url)) {
                                // The loaded image becomes the background at the thumbnail's size,
                                // and the placeholder foreground is cleared so it does not cover
                                // it; onImageDisplayed does this through post, while onImageLoaded
                                // does it directly.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.debug("zhangsan ------->" + width + " ---> " + height);
                                        drawable.setBounds(0, 0, width, height);
                                        thumb.setImageDrawable(null);
                                        thumb.setBackgroundDrawable(drawable);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onImageLoaded(Drawable drawable, String loadedUrl) {
                            if(loadedUrl.equals(url)) {
                                Logger.debug("zhangsan ------->" + width + " ---> " + height);
                                drawable.setBounds(0, 0, width, height);
                                thumb.setImageDrawable(null);
                                thumb.setBackgroundDrawable(drawable);
                            }
                        }
                    }, true);
                    // Final copy of the loop index for the click listener, which opens the
                    // screenshot page at that position with the whole record.
                    final int pos = i;
                    thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("POSITION", pos);
                            intent.putExtra("APPINFO", appInfo);
                            startPage(ScreenShotPage.class, intent);
                        }
                    });
                }
            }

        }
    }

    /**
     * Both callbacks compare the url with appInfo's current icon url before painting, and they
     * size the drawable to a 48 dp square.
     */
    private void loadIcon() {
        ImageLoader.getInstance(getActivity()).load(appInfo.getIconUrl(), new ImageLoadListener() {
            @Override
            public void onImageDisplayed(final Drawable drawable, String url) {
                if(url.equals(appInfo.getIconUrl())) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            drawable.setBounds(0,0, DeviceInfo.dpToPx(getApplicationContext(), 48.0f), DeviceInfo.dpToPx(getApplicationContext(), 48.0f));
                            iconView.setImageDrawable(drawable);
                        }
                    });
                }

            }

            @Override
            public void onImageLoaded(Drawable drawable, String url) {
                if(url.equals(appInfo.getIconUrl())) {
                    drawable.setBounds(0,0,DeviceInfo.dpToPx(getApplicationContext(), 48.0f),DeviceInfo.dpToPx(getApplicationContext(), 48.0f));
                    iconView.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * Hook that PageLoader.hasData uses; it is protected, so subclasses can override it.
     */
    protected boolean canShowPage() {
        return true;
    }


    @Override
    public String getTitleText() {
        // Returns null while appInfo is unset.
        if(appInfo != null) {
            return appInfo.getName();
        }
         return null;
    }

    @Override
    public void onPageNewIntent(Intent intent) {
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Re-reads the download state and rebuilds the screenshot row each time the page comes
        // back, so changes made while it was hidden appear.
        updateDownloadButton();
        refreshScreenshots();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // For id 1, the action follows the same state that sets the label: null launches the app
        // if installed and otherwise downloads; 1 or 2 pause; 3 or 4 download again; 5 installs.
        // Any other id does nothing here.
        switch (view.getId()) {
            case 1:
                Integer state = DownloadManager.getInstance(getActivity()).getDownloadState(appInfo.getAppId());
                if (state == null) {
                    if(InstalledAppChecker.getInstance(getApplicationContext()).isInstalled(appInfo.getPackageName())) {
                        launchApp(appInfo.getPackageName());
                    } else {
                        downloadApp(appInfo);
                    }
                } else {
                    switch (state) {
                        case 1:
                            DownloadManager.getInstance(getActivity()).pauseDownload(appInfo.getAppId());
                            // The continue label is set at once, without waiting for a state
                            // callback.
                            downloadButton.setCenterText("继续");
                            break;
                        case 2:
                            DownloadManager.getInstance(getActivity()).pauseDownload(appInfo.getAppId());
                            downloadButton.setCenterText("继续");
                            break;
                        case 3:
                            downloadApp(appInfo);
                            break;
                        case 4:
                            downloadApp(appInfo);
                            break;
                        case 5:
                            DownloadManager.getInstance(getActivity()).startInstall(appInfo.getAppId(), false);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // Message 1 carries a drawable for the icon; a null object leaves the current icon in
        // place.
        switch (msg.what) {
            case 1:
                Drawable drawable = (Drawable) msg.obj;
                if (drawable != null) {
                    iconView.setImageDrawable(drawable);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDownloadChanged(AnzhiDownloadInfo download) {
        // Only events for this page's app id count, and the button is redrawn through post instead
        // of inside the callback.
        if(download.getAppId() == appInfo.getAppId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton();
                }
            });
        }

    }

    @Override
    public void onDownloadStatusChanged(AnzhiDownloadInfo download, int downloadState) {
        // updateDownloadButton reads the state again from DownloadManager rather than from this
        // callback.
        if(download.getAppId() == appInfo.getAppId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton();
                }
            });
        }
    }

    @Override
    public void onDownloadProgress(AnzhiDownloadInfo download, long bytesSoFar, long total) {
        // Each progress event leads to a full redraw of the button through post.
        if(download.getAppId() == appInfo.getAppId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton();
                }
            });
        }
    }

    @Override
    public void onDownloadRemoved(AnzhiDownloadInfo download) {
        // If the state becomes null after removal, the button falls back to the open or download
        // label.
        if(download.getAppId() == appInfo.getAppId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton();
                }
            });
        }
    }

    @Override
    public void onPageDestory() {
        // Undoes both registrations made in onPageCreate, so no further callbacks post work to
        // this page.
        super.onPageDestory();
        DownloadManager.getInstance(getApplicationContext()).unregisterDownloadListener(this);
        DownloadManager.getInstance(getApplicationContext()).unregisterPackageListener(this);
    }

    @Override
    public void onPackageChanged(PackageInfo packageInfo, boolean installed) {
        // A null packageInfo is treated as a match and refreshes the button; otherwise only this
        // app's package name does.
        if(packageInfo == null || packageInfo.packageName.equals(appInfo.getPackageName())) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton();
                }
            });
        }
    }

    @Override
    public void onPackageChanged(String packageName, boolean installed) {
        // Same rule as the PackageInfo variant: a null name or this app's name refreshes the
        // button.
        if(packageName == null || packageName.equals(appInfo.getPackageName())) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton();
                }
            });
        }
    }
}
