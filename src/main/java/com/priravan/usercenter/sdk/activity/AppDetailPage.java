/*
 * Shows one app's details with a single button that downloads, resumes, installs or opens it,
 * driven by the DownloadManager2 state for the app. onPageCreate reads the app from the intent and
 * registers the page for download and package events. createContentView hands a PageLoader two
 * steps: getVerticalMargin fetches the full details, then createInfoView builds the layout from
 * them. Download and package callbacks for this app post refreshDownloadButton to the UI, and
 * onPageDestory unregisters both listeners.
 */
package com.priravan.usercenter.sdk.activity;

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

import unnamed.DownloadManager2;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PackageInfoHelper;
import unnamed.PageLoader;
import unnamed.ProgressBarView;
import unnamed.SoftDetailRequest;
import unnamed.SoftPkgDetailRequest;
import unnamed.StarRatingView;
import unnamed.SystemInfo;

public class AppDetailPage extends ActionBarPage implements DownloadManager2.DownloadListener2,
		DownloadManager2.PackageListener {

	/**
	 * Starts as the intent extra and is replaced by the fetched details; views, clicks and
	 * callbacks all read whichever object is current.
	 */
	private AnzhiAppInfo appInfo;

	/**
	 * Kept from the intent, because each fetched result has this package name set back on it.
	 */
	private String packageName;

	/**
	 * 1 fetches details by app id and 2 by package name; with any other value getVerticalMargin
	 * fetches nothing and returns false. Defaults to 1 when the extra is absent.
	 */
	private int dataType;

	/**
	 * When 1, createInfoView starts the fitting download or install step as soon as the view is
	 * built.
	 */
	private int installMode;

	private TextView nameView;
	private ImageView iconView;
	private StarRatingView ratingBar;
	private LinearLayout ratingLayout;
	private TextView downsizeView;
	private TextView versionView;
	private TextView pubDateView;
	private TextView descriptionView;
	private TextView systemView;
	private TextView languageView;
	private LinearLayout bottomLayout;

	private ImageLoader imageCache;

	private List<String> screenshotUrls;

	private HorizontalScrollView screenScrollView;

	private LinearLayout screenLayout;

	private ProgressBarView downloadButton;

	private List<String> tagList;

	private int currentStatus = -1;

	@Override
	public void onPageCreate(Intent extras) {
		// The intent must carry EXTRA_APPINFO; without it appInfo is null and the next line
		// throws.
		appInfo = extras.getParcelableExtra("EXTRA_APPINFO");
		packageName = appInfo.getPackageName();
		dataType = extras.getIntExtra("EXTRA_DATA_TYPE", 1);
		// Both registrations are undone in onPageDestory.
		DownloadManager2.getInstance(getActivity()).addListener(this);
		DownloadManager2.getInstance(getActivity()).addPackageListener(this);
		super.onPageCreate(extras);
	}

	/**
	 * Fetches the full details despite its name: by app id for data type 1, by package name for
	 * type 2. Only a request result of 200 replaces appInfo and returns true; any other code, or
	 * another data type, returns false.
	 */
	protected boolean getVerticalMargin() {
		if (dataType == 1) {
			SoftDetailRequest request = new SoftDetailRequest(
					getMainActivityProxy(), appInfo.getAppId());
			int code = request.execute();
			if (code == 200) {
				appInfo = (AnzhiAppInfo) request.getResult();
				appInfo.setPackageName(packageName);
				return true;
			}
		}
		if (dataType == 2) {
			SoftPkgDetailRequest request = new SoftPkgDetailRequest(
					getMainActivityProxy(), appInfo.getPackageName());
			int code = request.execute();
			if (code == 200) {
				appInfo = (AnzhiAppInfo) request.getResult();
				appInfo.setPackageName(packageName);
				return true;
			}
		}
		return false;
	}

	@Override
	public View createContentView() {
		// loadData fetches, createView builds the info view, and hasData is always true because
		// isLoadingEnabled returns true. load() starts at once, and the loader itself becomes the
		// page content.
		PageLoader pageLoader = new PageLoader(getMainActivityProxy()) {

			@Override
			public boolean loadData(View view) {
				return getVerticalMargin();
			}

			@Override
			public View createView() {
				return AppDetailPage.this.createInfoView();
			}

			@Override
			public boolean hasData() {
				return AppDetailPage.this.isLoadingEnabled();
			}
		};
		pageLoader.load();

		return pageLoader;
	}

	protected View createInfoView() {
		// Each view is found by its tag, so every tag must exist in this layout or the cast result
		// is null and the next call throws.
		View rootView = inflate(R.layout.appdetail_info);
		iconView = (ImageView) rootView
				.findViewWithTag("azplg_appdetail_info_iv_gameicon");
		iconView.setImageDrawable(getDrawable(R.drawable.ic_app_default));
		loadIcon();

		nameView = (TextView) rootView
				.findViewWithTag("azplg_appdetail_info_tv_name");
		nameView.setText(appInfo.getName());

		ratingLayout = (LinearLayout) rootView
				.findViewWithTag("azplg_appdetail_info_ll_rating");
		ratingBar = new StarRatingView(this);
		ratingBar.setProgress(appInfo.getRating());
		// Clearing the holder first keeps a rebuilt view from stacking a second rating bar.
		ratingLayout.removeAllViews();
		ratingLayout.addView(ratingBar, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		downsizeView = (TextView) rootView
				.findViewWithTag("azplg_appdetail_info_tv_downsize");

		versionView = (TextView) rootView
				.findViewWithTag("azplg_appdetail_info_tv_version");

		pubDateView = (TextView) rootView
				.findViewWithTag("azplg_appdetail_info_tv_pubdate");

		systemView = (TextView) rootView
				.findViewWithTag("azplg_appdetail_info_tv_system");

		languageView = (TextView) rootView
				.findViewWithTag("azplg_appdetail_info_tv_language");

		descriptionView = (TextView) rootView
				.findViewWithTag("azplg_appdetail_info_tv_appdesc");

		screenScrollView = (HorizontalScrollView) rootView
				.findViewWithTag("azplg_appdetail_info_relative_screen");
		screenScrollView.setHorizontalScrollBarEnabled(false);
		// The row is created empty here; refreshScreenshots fills it and refills it on each
		// resume.
		screenLayout = new LinearLayout(getActivity());
		screenLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		screenScrollView.addView(screenLayout, params);

		refreshScreenshots();

		downsizeView.setText(SystemInfo.formatFileSize(appInfo.getSize()));
		versionView.setText("版本：" + appInfo.getVersionName());
		pubDateView.setText("时间：" + appInfo.getPublishTime());
		systemView.setText(appInfo.getSystemRequirement());
		languageView.setText("语言：" + appInfo.getLanguage());
		descriptionView.setText(appInfo.getDescription());

		downloadButton = new ProgressBarView(this);
		bottomLayout = (LinearLayout) rootView
				.findViewWithTag("azplg_appdetail_info_ll_buttom");
		bottomLayout.removeAllViews();

		downloadButton.setBackgroundDrawable(getDrawable(R.drawable.bg_intro_progress));
		downloadButton.setProgressDrawable(getDrawable(R.drawable.bg_btn_blue));
		downloadButton.setMinProgressWidth(dip2px(9));
		downloadButton.setProgressTextSize(dip2px(14));
		downloadButton.setProgressTextColor(0xff1ebaff);
		downloadButton.setMax(100);
		downloadButton.setCenterText("下载");
		// Id 1 is the case that onClick handles.
		downloadButton.setId(1);
		downloadButton.setProgressTextVisible(true);
		downloadButton.setOnClickListener(this);
		bottomLayout.addView(downloadButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(35)));

		// Sets the label before the auto-action below, which can change the state again.
		refreshDownloadButton();
		// For example, state 5 installs at once, while states 3 and 4 restart the download. With
		// no state and nothing installed, it downloads, and also with an installed versionCode of
		// 10 against a listed 12. With no state and equal versions, it only shows a toast. States
		// 1 and 2 do nothing.
		if (installMode == 1) {
			PackageInfo packageInfo = null;
			try {
				// A lookup failure is only logged and leaves packageInfo null, which counts as not
				// installed below.
				packageInfo = getActivity().getPackageManager()
						.getPackageInfo(appInfo.getPackageName(),
								PackageManager.GET_ACTIVITIES);
			} catch (Exception e) {
				Logger.logError(e);
			}

			Integer state = DownloadManager2.getInstance(getActivity())
					.getDownloadState(appInfo.getAppId());
			if (state != null && state == 5) {
				DownloadManager2.getInstance(getActivity()).installById(
						appInfo.getAppId(), false);
			} else if (state != null
					&& (state == 3 || state == 4)) {
				downloadApp(appInfo);
			} else if ((state == null && packageInfo == null)
					|| (packageInfo != null && packageInfo.versionCode < appInfo
							.getVersionCode())) {
				downloadApp(appInfo);
			} else if (state == null && packageInfo != null
					&& packageInfo.versionCode == appInfo.getVersionCode()) {
				showToastSafe(
						"您已安装此版本" + appInfo.getName() + "，无需下载",
						Toast.LENGTH_SHORT);
			}
		}

		setTitleText(appInfo.getName());

		return rootView;
	}

	/**
	 * Maps the download state to the label and fill. With no state, it shows open if the package
	 * is installed and download if not. State 1 shows the fraction as a percent (0.375 gives 37%),
	 * 2 shows waiting, 3 keeps the partial fill and shows continue, 4 shows download, and 5 shows
	 * install. Any other state leaves the button unchanged, and it does nothing before
	 * createInfoView has made the button.
	 */
	private void refreshDownloadButton() {
		if (downloadButton != null) {
			Integer state = DownloadManager2.getInstance(getActivity())
					.getDownloadState(appInfo.getAppId());
			if (state == null) {
				boolean isInstalled = PackageInfoHelper.getInstance(
						getActivity()).isInstalled(appInfo.getPackageName());
				if (isInstalled) {
					downloadButton.applyProgressValue(100, false);
					downloadButton.setCenterText("打开");
				} else {
					downloadButton.applyProgressValue(100, false);
					downloadButton.setCenterText("下载");
				}
			} else {
				float progress = 0;
				switch (state) {
				case 1:
					progress = DownloadManager2.getInstance(getActivity())
							.getProgress(appInfo.getAppId());
					downloadButton.setCenterText((int) (progress * 100) + "%");
					downloadButton.applyProgressValue((int) (progress * 100),
							false);
					break;
				case 2:
					downloadButton.applyProgressValue(0, false);
					downloadButton.setCenterText("等待中");
					break;
				case 3:
					progress = DownloadManager2.getInstance(getActivity())
							.getProgress(appInfo.getAppId());
					downloadButton.applyProgressValue((int) (progress * 100),
							false);
					downloadButton.setCenterText("继续");
					break;
				case 4:
					downloadButton.applyProgressValue(100, false);
					downloadButton.setCenterText("下载");
					break;
				case 5:
					downloadButton.applyProgressValue(100, false);
					downloadButton.setCenterText("安装");
					break;
				}
			}
		}
	}

	/**
	 * Returns 0 when the page has no activity, which makes the thumbnail width computed from it
	 * negative.
	 */
	public int getScreenShortSide() {
		int shortSide;
		if (null == getActivity()) {
			shortSide = 0;
		} else {
			Display defaultDisplay = getActivity().getWindowManager()
					.getDefaultDisplay();
			shortSide = Math.min(defaultDisplay.getWidth(),
					defaultDisplay.getHeight());
		}
		return shortSide;
	}

	private void refreshScreenshots() {
		if (screenLayout != null) {
			screenLayout.removeAllViews();
		}
		// The details may arrive before the info view exists (onPageResume): it fills the row then.
		if (appInfo == null || screenLayout == null) {
			return;
		}

		// Read again on every call, so a refresh after appInfo was replaced shows the fetched
		// screenshots.
		screenshotUrls = appInfo.getScreenshotUrls();

		tagList = appInfo.getTags();

		if (screenshotUrls == null || screenshotUrls.size() <= 0) {
			return;
		}

		final int screenCount = screenshotUrls.size();

		int padding = dip2px(6);

		// three thumbnails fit across the shorter screen side
		int screenShotWidth = (getScreenShortSide() - dip2px(10) * 2
				- dip2px(20) - padding * 2)
				/ 3;
		// Height is 1.67 times the width. For example, with a short side of 720 px and a density
		// where dip2px doubles, the width is (720 - 40 - 40 - 24) / 3 = 205 and the height is 342.
		final int screenShotHeight = (int) (screenShotWidth * 1.67f);

		imageCache = ImageLoader.getInstance(getActivity());

		for (int index = 0; index < screenCount; index++) {
			final ImageView thumbView = new ImageView(getActivity());
			thumbView.setBackgroundDrawable(getDrawable(R.drawable.bg_subject_thumbnail));
			thumbView.setImageDrawable(getDrawable(R.drawable.ic_app_default));
			thumbView.setScaleType(ImageView.ScaleType.CENTER);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenShotWidth,
					screenShotHeight);
			// Only the last thumbnail has no right margin, so gaps fall only between images.
			if (index == screenCount - 1) {
				params.setMargins(0, 0, 0, 0);
			} else {
				params.setMargins(0, 0, padding, 0);
			}
			screenLayout.addView(thumbView, params);

			// Each listener keeps its own URL and ignores callbacks for any other, so an image
			// never lands in the wrong slot.
			final String url = screenshotUrls.get(index);

			// onImageDisplayed posts the update to the UI, while onImageLoaded applies it in
			// place. Both size the drawable to the thumbnail and use it as the background,
			// clearing the placeholder image.
			imageCache.load(url, new ImageLoadListener() {

				@Override
				public void onImageDisplayed(final Drawable drawable,
						String url2) {
					if (url2.equals(url)) {
						post(new Runnable() {
							@Override
							public void run() {
								drawable.setBounds(0, 0, screenShotWidth,
										screenShotHeight);
								thumbView.setImageDrawable(null);
								thumbView.setBackgroundDrawable(drawable);
							}
						});
					}
				}

				@Override
				public void onImageLoaded(Drawable drawable, String url2) {
					if (url2.equals(url)) {
						drawable.setBounds(0, 0, screenShotWidth,
								screenShotHeight);
						thumbView.setImageDrawable(null);
						thumbView.setBackgroundDrawable(drawable);
					}
				}
			}, true);

			// Copied into a final local so each click listener opens ScreenShotPage at its own
			// index.
			final int position = index;

			thumbView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("POSITION", position);
					intent.putExtra("APPINFO", appInfo);
					startPage(ScreenShotPage.class, intent);
				}
			});
		}
	}

	/**
	 * Compares each callback URL with the current icon URL, so a callback for an icon that has
	 * since changed is dropped. The icon is bounded to 48 dp square.
	 */
	private void loadIcon() {
		ImageLoader imageCache = ImageLoader.getInstance(getActivity());
		imageCache.load(appInfo.getIconUrl(), new ImageLoadListener() {

			@Override
			public void onImageDisplayed(final Drawable icon, String url) {
				if (url.equals(appInfo.getIconUrl())) {
					post(new Runnable() {

						@Override
						public void run() {
							icon.setBounds(
									0,
									0,
									SystemInfo.dipToPx(
											getApplicationContext(), 48),
									SystemInfo.dipToPx(
											getApplicationContext(), 48));
							iconView.setImageDrawable(icon);
						}
					});
				}
			}

			@Override
			public void onImageLoaded(Drawable icon, String url) {
				if (url.equals(appInfo.getIconUrl())) {
					icon.setBounds(0,
							0,
							SystemInfo.dipToPx(
									getApplicationContext(),
									48),
							SystemInfo.dipToPx(
									getApplicationContext(),
									48));
					iconView.setImageDrawable(icon);
				}
			}
		});
	}

	protected boolean isLoadingEnabled() {
		return true;
	}

	@Override
	public String getPageTitle() {
		// Returns null while no app info has been read yet.
		return appInfo != null ? appInfo.getName() : null;
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}

	@Override
	public void onPageResume() {
		super.onPageResume();

		// Refreshes the button because downloads may have moved on while the page was away;
		// refreshes the screenshots because the details may have arrived after the view.
		refreshDownloadButton();
		refreshScreenshots();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the download button (id 1) is handled. With no state, it opens the installed app or
		// starts a download. States 1 and 2 pause and show continue, 3 and 4 download, and 5
		// installs.
		switch (v.getId()) {
		case 1:
			Integer state = DownloadManager2.getInstance(getActivity())
					.getDownloadState(appInfo.getAppId());
			if (state == null) {
				boolean isInstalled = PackageInfoHelper.getInstance(
						getActivity()).isInstalled(appInfo.getPackageName());

				if (isInstalled) {
					launchApp(appInfo.getPackageName());
				} else {
					downloadApp(appInfo);
				}
			} else {
				switch (state) {
				case 1:
					DownloadManager2.getInstance(getActivity())
							.pauseDownload(appInfo.getAppId());
					downloadButton.setCenterText("继续");
					break;
				case 2:
					DownloadManager2.getInstance(getActivity())
							.pauseDownload(appInfo.getAppId());
					downloadButton.setCenterText("继续");
					break;
				case 3:
					downloadApp(appInfo);
					break;
				case 4:
					downloadApp(appInfo);
					break;
				case 5:
					DownloadManager2.getInstance(getActivity()).installById(
							appInfo.getAppId(), false);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 1:
			// A null drawable is ignored and keeps the current icon.
			Drawable result = (Drawable) msg.obj;
			if (result != null) {
				iconView.setImageDrawable(result);
			}
			break;
		}
	}

	@Override
	public void onAdded(AnzhiDownloadInfo info) {
		// Events for other apps are ignored; the refresh is posted because it touches views.
		if (info.getAppId() == appInfo.getAppId()) {
			post(new Runnable() {

				@Override
				public void run() {
					refreshDownloadButton();
				}
			});
		}
	}

	@Override
	public void onStateChanged(AnzhiDownloadInfo info, final int state) {
		if (info.getAppId() == appInfo.getAppId()) {
			post(new Runnable() {

				@Override
				public void run() {
					refreshDownloadButton();
				}
			});
		}
	}

	@Override
	public void onProgress(AnzhiDownloadInfo info, long completed, long total) {
		if (info.getAppId() == appInfo.getAppId()) {
			post(new Runnable() {

				@Override
				public void run() {
					refreshDownloadButton();
				}
			});
		}
	}

	@Override
	public void onRemoved(AnzhiDownloadInfo info) {
		if (info.getAppId() == appInfo.getAppId()) {
			post(new Runnable() {
				@Override
				public void run() {
					refreshDownloadButton();
				}
			});
		}
	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		DownloadManager2.getInstance(getApplicationContext()).removeListener(
				this);
		DownloadManager2.getInstance(getApplicationContext()).removePackageListener(this);

	}

	@Override
	public void onPackageChanged(PackageInfo packageInfo, boolean isAdd) {
		// A null package is treated as possibly this app, so the button is refreshed anyway.
		if (packageInfo == null || packageInfo.packageName.equals(appInfo.getPackageName())) {
			post(new Runnable() {
				@Override
				public void run() {
					refreshDownloadButton();
				}
			});
		}
	}

	@Override
	public void onPackageStatus(String packageName, boolean installed) {
		// As in onPackageChanged, a null name also triggers a refresh.
		if (packageName == null || packageName.equals(appInfo.getPackageName())) {
			post(new Runnable() {
				@Override
				public void run() {
					refreshDownloadButton();
				}
			});
		}

	}

}
