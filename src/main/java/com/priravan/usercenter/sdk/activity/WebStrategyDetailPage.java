/*
 * Shows a game-strategy web page from the content_url extra and, when a gameinfo extra is present,
 * a bottom bar with the game's icon, name, size, rating and a download button. The button's label
 * and its click action follow the same order of checks. An installed app comes first, then the
 * download state held by AppDownloadManager, and a null state means a fresh download. While the
 * bar exists the page is registered as a download listener, and each callback for this app posts a
 * StrategyRefreshTask. Loaded icons arrive as Drawable messages in onHandleMessage.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.usercenter.plugin.R;

import unnamed.AppDownloadManager;
import unnamed.SystemInfo;
import unnamed.DownloadListener2;
import unnamed.ImageLoader;
import unnamed.PackageVersions;
import unnamed.RatingStarsView;
import unnamed.StrategyRefreshTask;
import unnamed.ViewStyles;
import unnamed.WebStrategyImageCallback;

public class WebStrategyDetailPage extends BaseWebViewPage implements DownloadListener2 {
	private String contentUrl;
	private AnzhiAppInfo appInfo;
	private TextView nameView, sizeView;
	private ImageView iconView;
    private View bottomView;
    private Button downloadButton;
    private LinearLayout ratingLayout;
    private RatingStarsView ratingView;

	/**
	 * 页面创建回调
	 */
	@Override
	public void onPageCreate(Intent startIntent) {
		// Both fields are set before super.onPageCreate, so getUrl and createBottomView see them
		// if the base page calls them while it builds the page.
		contentUrl = startIntent.getStringExtra("content_url");
		appInfo = startIntent.getParcelableExtra("gameinfo");
        if (appInfo != null) {
            // Replaces the md5 carried in the extra with a fixed string before super.onPageCreate
            // runs.
            appInfo.setMd5("10000005");
        }
		super.onPageCreate(startIntent);
	}

	@Override
	public final void parseIntent(Intent intent) {
		// The extras are read in onPageCreate, before the web view is built.
	}

	@Override
	public final String getJsInterfaceName() {
		return null;
	}

	@Override
	public void onPageDestory() {
		// Removes the listener that createBottomView added, so download callbacks no longer reach
		// this page.
		super.onPageDestory();
        AppDownloadManager.getInstance(getActivity()).removeListener(this);
    }

    @Override
	public void onPageNewIntent(Intent newIntent) {
		super.onPageNewIntent(newIntent);
	}

	@Override
	protected final View createBottomView() {
        // Without app info there is no bar: downloadButton stays null, no listener is added and
        // updateButtonText returns at once.
        if (appInfo == null) return null;

        bottomView = inflate(R.layout.buttom_gameinfo);
        bottomView.setBackgroundDrawable(getDrawable(R.drawable.bg2));
        // The child views of the inflated layout are looked up by tag, not by id.
        iconView = (ImageView) bottomView.findViewWithTag("azplg_gameinfo_iv_name");
        iconView.setImageDrawable(getDrawable(R.drawable.ic_app_default));
        nameView = (TextView) bottomView.findViewWithTag("azplg_gameinfo_tv_name");
        nameView.setText(appInfo.getName());
        sizeView = (TextView) bottomView.findViewWithTag("azplg_gameinfo_tv_downsize");
        sizeView.setText(SystemInfo.formatFileSize(appInfo.getFileSize()));

        downloadButton = (Button) bottomView.findViewWithTag("azplg_gameinfo_btn_down");
        downloadButton.setOnClickListener(this);

        // The listener is added before the first updateButtonText, so the label starts from the
        // current state and later callbacks keep it current.
        AppDownloadManager.getInstance(getActivity()).addListener(this);
        updateButtonText();

        ratingLayout = (LinearLayout) bottomView.findViewWithTag("azplg_gameinfo_ll_rating");
        ratingView = new RatingStarsView(this);
        // The star count is taken from appInfo.getRetryCount().
        ratingView.setRating(appInfo.getRetryCount());
        // Clearing the holder first leaves the new star view as its only child.
        ratingLayout.removeAllViews();
        ratingLayout.addView(ratingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewStyles.applyGreenButton(downloadButton, this);

        // Starts the icon load; until a Drawable arrives, iconView shows the ic_app_default image
        // set above.
        ImageLoader.getInstance(getActivity()).load(appInfo.getAppName(), new WebStrategyImageCallback(this), false);

        // A click on the bar itself reaches onClick, which opens AppDetailPage.
        bottomView.setOnClickListener(this);
        return bottomView;
	}
	
	@Override
	public final void onPageLoaded() {
        // The script call is made only when there is app info, because only then does the bar
        // exist.
        if (appInfo != null)
		    callJavascript("setBottomHeight", new Object[]{85});
	}
	
	@Override
	public final String getUrl() {
		return contentUrl;
	}

	@Override
	public final Object getJsInterface() {
		return null;
	}

	@Override
	public void onClick(View v) {
        super.onClick(v);
        // A click whose id equals the bar's id opens the detail page with the app info and data
        // type 2. The switch below still runs for the same view.
        if (appInfo != null && v.getId() == bottomView.getId()) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_APPINFO", appInfo);
            intent.putExtra("EXTRA_DATA_TYPE", 2);
            startPage(AppDetailPage.class, intent);
        }

        switch (v.getId()) {
            case R.id.btn_down:
                // An installed package takes priority, so the button launches it whatever the
                // download state is.
                if (PackageVersions.getInstance(getActivity()).isInstalled(appInfo.getAppKey())) {
                    launchApp(appInfo.getAppKey());
                } else {
                    Integer state = AppDownloadManager.getInstance(getActivity()).getState(appInfo.getAppId());

                    // With no state from the manager, the click starts a fresh download.
                    if (state == null) {
                        downloadApp(appInfo);
                    } else {
                        // Each case matches the label that updateButtonText shows. State 1 shows a
                        // percentage and pauses, and 2 (等待中) also pauses. State 3 (继续) falls
                        // through to 4 (重试), and both call downloadApp. State 5 (安装) installs, and
                        // other values do nothing.
                        switch (state) {
                            case 1:
                                //暂停下载.
                                AppDownloadManager.getInstance(getActivity()).pause(appInfo.getAppId());
                                // The label changes at once instead of waiting for the next state
                                // callback.
                                downloadButton.setText("继续");
                                break;
                            case 3:
                                //开始下载
                            case 4:
                                //重新下载
                                downloadApp(appInfo);
                                break;
                            case 5:
                                //安装.
                                AppDownloadManager.getInstance(getActivity()).install(appInfo.getAppId(), false);
                                break;
                            case 2:
                                //取消排队
                                AppDownloadManager.getInstance(getActivity()).pause(appInfo.getAppId());
                                downloadButton.setText("继续");
                                break;
                        }
                    }
                }
                break;
        }
	}
	

	/**
	 * 工具栏标题
	 * 
	 * @return 工具栏标题.
	 */
	@Override
	public final String getPageTitle() {
		return "游戏攻略";
	}

	@Override
	public final void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // A message with what 1 carries the loaded icon as a Drawable, and a null obj keeps the
        // default icon. Other values get only the base handling.
        switch (msg.what) {
            case 1:
                Drawable icon = (Drawable) msg.obj;
                if (icon != null) iconView.setImageDrawable(icon);
                break;
        }
	}

    /**
     * These static accessors let other classes read the private icon view and app info and rerun
     * updateButtonText.
     */
    public static ImageView getIconView(WebStrategyDetailPage page) {
        return page.iconView;
    }

    public static AnzhiAppInfo getAppInfo(WebStrategyDetailPage page) {
        return page.appInfo;
    }

    public static void refreshButton(WebStrategyDetailPage page) {
        page.updateButtonText();
    }

    @Override
	public final void onStarted(AnzhiDownloadInfo downloadInfo) {
        // A download is matched by comparing the info's getStartTime() with the app id, and other
        // downloads are ignored; all four callbacks use this test.
        if (downloadInfo.getStartTime() == appInfo.getAppId()) {
            // The refresh is handed to post instead of running inside the callback.
            post(new StrategyRefreshTask(this));
        }
	}

	@Override
	public final void onStateChanged(AnzhiDownloadInfo downloadInfo, int state) {
        if (downloadInfo.getStartTime() == appInfo.getAppId()) {
            post(new StrategyRefreshTask(this));
        }
	}

	@Override
	public final void onProgress(AnzhiDownloadInfo downloadInfo, long read, long total) {
        if (downloadInfo.getStartTime() == appInfo.getAppId()) {
            post(new StrategyRefreshTask(this));
        }
	}

	@Override
	public final void onFinished(AnzhiDownloadInfo downloadInfo) {
        if (downloadInfo.getStartTime() == appInfo.getAppId()) {
            post(new StrategyRefreshTask(this));
        }
	}

    @Override
    public void onPageResume() {
        super.onPageResume();
        // The label is read again on resume, so an install or download that changed while the page
        // was hidden shows at once.
        updateButtonText();
    }

    private void updateButtonText() {
        // downloadButton exists only after createBottomView ran with app info, so getting past
        // this check also means appInfo is not null.
        if (downloadButton == null) return;
        boolean installed = PackageVersions.getInstance(getActivity()).isInstalled(appInfo.getAppKey());
        if (installed) {
            downloadButton.setText("打开");
            return;
        }
        Integer state = AppDownloadManager.getInstance(getActivity()).getState(appInfo.getAppId());

        if (state == null) {
            downloadButton.setText("下载");
        } else {
            // A state value not listed here keeps the previous label.
            switch (state) {
                case 1:
                    // Progress is multiplied by 100 and truncated, so 0.456 shows as "45%".
                    float progress = AppDownloadManager.getInstance(getActivity()).getProgress(appInfo.getAppId());
                    downloadButton.setText((int) (progress * 100) + "%");
                    break;
                case 3:
                    downloadButton.setText("继续");
                    break;
                case 4:
                    downloadButton.setText("重试");
                    break;
                case 2:
                    downloadButton.setText("等待中");
                    break;
                case 5:
                    downloadButton.setText("安装");
                    break;
            }
        }
    }
}
