/*
 * Shows an activity page in a WebView with JavaScript enabled. It builds the page URL from intent
 * extras plus user and device parameters, reports load and back-key events, and forwards download
 * and install events to the page's script. onPageCreate reads the extras and registers this page
 * with DownloadManager and UserManager before the base setup runs, and onPageDestory removes those
 * listeners. Download and install callbacks do nothing until createJsInterface has set jsInterface
 * and the script has registered an observer for that download id or package; each then posts a
 * javascript: URL to the WebView. A user data change posts a page refresh.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.ActionLoader;
import unnamed.DeviceInfo;
import unnamed.DownloadManager;
import unnamed.Logger;
import unnamed.PhoneInfo;
import unnamed.ReportHelper;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.UserManager;

public class ActionWebViewPage extends BaseWebViewPage implements
		DownloadManager.DownloadListener, DownloadManager.InstallListener, UserManager.UserListener {

	private String pageTitle;
	private String url;

	private String sid;
	private long actId;
	/**
	 * When true, loadActionData calls ActionLoader.execute directly; otherwise the call is made
	 * inside a runnable handed to ThreadUtils.runInBackground.
	 */
	private boolean getAcBeforeLoad = false;

	/** 来源类型 */
	private int sourceType = -1;

	private AnzhiJavaScriptInterface jsInterface;

	/**
	 * Maps package name to download id, filled by onDownloadCreated; a later download of the same
	 * package replaces the earlier id. onPackageAdded reads it to tell the page which download
	 * finished.
	 */
	private Map<String, Long> downloadIds = new HashMap<String, Long>();

	@Override
	public String getTitleText() {
		return "星云活动";

	}

	@Override
	public String buildUrl() {
		// The sid from the intent wins; the user manager's sid is only a fallback when the extra
		// was empty.
		if (StringUtils.isEmpty(sid)) {
			sid = UserManager.getInstance(getApplicationContext()).getSid();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		// The first added parameter joins with "?" only when the URL has none yet, so existing
		// query parameters are kept.
		sb.append(url.indexOf("?") == -1 ? "?" : "&");
		sb.append("platform=").append("13");
		sb.append("&sid=").append(sid);
		
		// An aid already in the URL is left as is, so the report below reads that value rather
		// than actId.
		if (url.indexOf("aid=") == -1) {
			sb.append("&aid=").append(actId);

		}

		sb.append("&firmware=").append(Build.VERSION.SDK_INT);
		sb.append("&uc_sdk=").append(
				DeviceInfo.getUcSdkVersion(getActivity()));
		sb.append("&game_pkg=").append(getActivity().getPackageName());
		sb.append("&imei=").append(PhoneInfo.getImei(getActivity()));
		sb.append("&imsi=").append(PhoneInfo.getImsi(getActivity()));
		sb.append("&device_id=").append(getDeviceId());
		sb.append("&mac=").append(PhoneInfo.getMacAddress(getActivity()));
		sb.append("&abi=").append(PhoneInfo.getAbi());

		int[] res = PhoneInfo.getResolution(getActivity());
		sb.append("&resolution=").append(res[0] + "*" + res[1]);

		String finalUrl = sb.toString();
		// 取出 aid= 之后的数字部分用于上报
		String[] arrays = finalUrl.split("aid=");
		String aid = "";
		// The URL always holds "aid=" at this point, so arrays[1] exists; it keeps the leading
		// digits after the first "aid=", e.g. "aid=42&firmware=..." gives "42", and stops at the
		// first non-digit.
		for (int i = 0; i < arrays[1].length(); i++) {
			char c = arrays[1].charAt(i);
			if (c >= '0' && c <= '9') {
				aid = aid + arrays[1].charAt(i);
			} else {
				break;
			}
		}

		ReportHelper.report(getMainActivityProxy(), ReportHelper.ACTION_LOAD, sourceType, aid);

		return finalUrl;
	}

	/**
	 * Returns the first non-empty value among IMEI, IMSI and MAC address, falling back to a fixed
	 * all-zero string when all are empty.
	 */
	private String getDeviceId() {
		String deviceId = PhoneInfo.getImei(getActivity());
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = PhoneInfo.getImsi(getActivity());
			if (StringUtils.isEmpty(deviceId)) {
				deviceId = PhoneInfo.getMacAddress(getActivity());
				if (StringUtils.isEmpty(deviceId)) {
					deviceId = "000000000000000";
				}
			}
		}
		return deviceId;
	}

	@Override
	public String getStatName() {
		return "AnzhiActivitys";
	}

	@Override
	protected boolean isJsEnabled() {
		return true;
	}

	@Override
	public void onPageCreate(Intent intent) {
		// The URL is required: a null URL finishes the page and returns before any listener is
		// registered or the base class is set up.
		url = getIntent().getStringExtra("EXTRA_URL");
		if (url == null) {
			Logger.i("Action Url is null!!!");
			finishPage();
			return;
		}

		actId = getIntent().getLongExtra("EXTRA_AID", 0);
		// An EXTRA_AID of 0 counts as absent; the aid query parameter is used only when it is
		// non-empty and all digits, otherwise actId stays 0.
		if (actId == 0) {
			final String pName = "aid";
			Uri uri = Uri.parse(url);
			String val = uri.getQueryParameter(pName);
			if (!StringUtils.isEmpty(val)
					&& Pattern.compile("[0-9]*").matcher(val)
							.matches()) {
				actId = Long.parseLong(val);
			}
		}
		Logger.i("Action mActId = " + actId);
		sid = getIntent().getStringExtra("EXTRA_AC");
		sourceType = intent.getIntExtra("SOURCE_TYPE", -1);
		getAcBeforeLoad = intent.getBooleanExtra("EXTRA_GET_AC_BEFORE_LOAD",
				false);

		pageTitle = intent.getStringExtra("EXTRA_TITLE");
		// Listeners are registered before super.onPageCreate, so they are in place before the base
		// page setup runs.
		registerListeners();
		super.onPageCreate(intent);
	}

	@Override
	public void loadActionData() {
		if (getAcBeforeLoad) {
			new ActionLoader(getMainActivityProxy(), actId, url, 0).execute();
		} else {

			// 后台请求数据
			ThreadUtils.runInBackground(new Runnable() {
				@Override
				public void run() {
					new ActionLoader(getMainActivityProxy(), actId, url, 0)
							.execute();
				}
			});
		}
	}

	private void registerListeners() {
		DownloadManager.getInstance(getActivity()).addDownloadListener(this);
		DownloadManager.getInstance(getActivity()).addInstallListener(this);
		UserManager.getInstance(getApplicationContext()).addListener(this);
	}

	private void unregisterListeners() {
		DownloadManager.getInstance(getActivity()).removeDownloadListener(this);
		DownloadManager.getInstance(getActivity())
				.removeInstallListener(this);
		UserManager.getInstance(getApplicationContext()).removeListener(this);
	}

	@Override
	public boolean isOpenInWebView() {
		return true;
	}

	@Override
	public void handleIntent(Intent intent) {

	}

	@Override
	public String addRedirectParams(String redirect) {

		StringBuilder sb = new StringBuilder();

		if (!redirect.contains("aid=")) {
			if (!redirect.contains("?")) {
				sb.append("?aid=").append(actId);
			} else {
				sb.append("&aid=").append(actId);
			}
		}

		if (!redirect.contains("sid=")) {
			if (!redirect.contains("?") && sb.indexOf("?") == -1) {
				sb.append("?sid=").append(sid);
			} else {
				sb.append("&sid=").append(sid);
			}
		}

		if (!redirect.contains("platform=")) {
			if (!redirect.contains("?") && sb.indexOf("?") == -1) {
				sb.append("?platform=13");
			} else {
				sb.append("&platform=13");
			}
		}

		Logger.d("addRedirectParams " + sb.toString());

		return sb.toString();
	}

	@Override
	public boolean isRetryEnabled() {
		return true;
	}

	@Override
	protected boolean interceptBackKey() {
		ReportHelper.report(getMainActivityProxy(), ReportHelper.ACTION_BACK_PRESS, sourceType);
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean hasProcess = false;

		// With a visible WebView that has history, back only steps back in that history and the
		// key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView.getVisibility() == View.VISIBLE
				&& webView.canGoBack()) {
			webView.goBack();
			hasProcess = true;
		} else {
			
			// The exit report fires only when the WebView has no history left; the key event is
			// then passed to the base class either way.
			if(keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()){
				ReportHelper.report(getMainActivityProxy(), ReportHelper.ACTION_BACK_EXIT, sourceType);
			}

			hasProcess = super.onKeyUp(keyCode, event);
		}
		return hasProcess;
	}

	@Override
	public Object createJsInterface() {
		// The instance is kept so the download and install callbacks below can ask which observers
		// the page registered.
		jsInterface = new AnzhiJavaScriptInterface(getMainActivityProxy());
		return jsInterface;
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		unregisterListeners();
	}

	@Override
	public void onDownloadCreated(final AnzhiDownloadInfo downloadInfo) {
		// The id is stored before the jsInterface check, so onPackageAdded can still map the
		// package to its download even if no script is attached yet.
		downloadIds.put(downloadInfo.getPackageName(), downloadInfo.getId());
		if (null == jsInterface) {
			return;
		}
		if (jsInterface.hasRegisterDownloadObsever(downloadInfo.getId())) {
			post(new Runnable() {

				@Override
				public void run() {
					Logger.t("javascript:onDownloadCreated");
					getWebView().loadUrl(
							"javascript:onDownloadCreated("
									+ downloadInfo.getId() + ")");
				}
			});
		}

	}

	@Override
	public void onDownloadStateChanged(final AnzhiDownloadInfo downloadInfo,
			final int state) {

		if (null == jsInterface) {
			return;
		}
		if (jsInterface.hasRegisterDownloadObsever(downloadInfo.getId())) {
			post(new Runnable() {

				@Override
				public void run() {
					Logger.t("javascript:onDownloadStateChanged");
					getWebView().loadUrl(
							"javascript:onDownloadStateChanged("
									+ downloadInfo.getId() + "," + state + ")");
				}
			});
		}
	}

	@Override
	public void onDownloadProgressed(final AnzhiDownloadInfo downloadInfo,
			final long downloaded, final long total) {

		if (null == jsInterface) {
			return;
		}
		if (jsInterface.hasRegisterDownloadObsever(downloadInfo.getId())) {
			// Progress is forwarded only when the script both observes this download and asked to
			// be shown progress.
			if (jsInterface.isShowProgess()) {
				post(new Runnable() {

					@Override
					public void run() {
						Logger.t("javascript:onDownloadProgressed");
						getWebView().loadUrl(
								"javascript:onDownloadProgressed("
										+ downloadInfo.getId() + "," + downloaded
										+ "," + total + ")");
					}
				});
			}
		}

	}

	@Override
	public void onDownloadDeleted(final AnzhiDownloadInfo downloadInfo) {
		if (null == jsInterface) {
			return;
		}
		if (jsInterface.hasRegisterDownloadObsever(downloadInfo.getId())) {
			post(new Runnable() {

				@Override
				public void run() {
					Logger.t("javascript:onDownloadDeleted");
					getWebView().loadUrl(
							"javascript:onDownloadDeleted("
									+ downloadInfo.getId() + ")");
				}
			});
		}

	}

	@Override
	public void onPackageAdded(final PackageInfo packageInfo,
			boolean isUpdate) {
		if (null == jsInterface) {
			return;
		}
		if (jsInterface.hasRegisterInstallObserver(packageInfo.packageName)) {
			post(new Runnable() {

				@Override
				public void run() {

					if (downloadIds.get(packageInfo.packageName) != null) {
						getWebView().loadUrl(
								"javascript:onDownloadStateChanged("
										+ downloadIds
												.get(packageInfo.packageName)
										+ ",6)");
					}

					Logger.t("javascript:onPackageAdd");
					getWebView().loadUrl(
							"javascript:onInstalled('" + packageInfo.packageName
									+ "')");

				}
			});
		}

	}

	@Override
	public void onPackageChanged(String packageName, boolean isUpdate) {

	}

	@Override
	public void onDataChange(String key, Object oldValue, Object newValue) {
		Logger.d("onDataChange key " + key + ", newValue=" + newValue);
		post(new Runnable() {

			@Override
			public void run() {
				refreshPage();
			}
		});

	}
}
