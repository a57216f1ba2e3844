/*
 * Opens the forum in the base page's web view by posting a request to a server URL and exposes a
 * JavaScript bridge to the loaded page. postRequest is the entry point: buildPostBody wraps header
 * and device data around an encrypted payload from buildRequestData, which nests the extras from
 * fillExtraParams. The loadUrl read in onPageCreate is the only state carried from the intent into
 * that payload.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.PackageQueryManager;
import unnamed.RequestHeaders;
import unnamed.UrlConfig;
import unnamed.UserManager;

public class AnzhiBBSPage extends UcWebBasePage {

	private String loadUrl;

	@Override
	public void handleIntent(Intent intent) {

	}

	@Override
	public void onPageCreate(Intent savedInstanceState) {
		// Read before delegating, so loadUrl is already set if the base page builds the request
		// during creation; a missing extra leaves it null.
		loadUrl = savedInstanceState.getStringExtra("loadurl");
		super.onPageCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	protected void postRequest() {

		Logger.i("post data:" + buildPostBody());
		// The JSON is URL-encoded because it is sent as the value of a form field, "req=<encoded
		// json>", posted as UTF-8 bytes to buildUrl.
		String postData = URLEncoder.encode(buildPostBody());
		Logger.d("webview post url: " + buildUrl());
		Logger.d("webview postdata: " + postData);
		// Resets the page's load progress before the new post begins.
		progress = 0;

		String sData = "req=" + postData;
		
		webView.postUrl(buildUrl(),
				EncodingUtils.getBytes(sData, "UTF-8"));
	}

	@Override
	public int getRequestType() {
		return 2;
	}

	@Override
	public String buildPostBody() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("serviceId", "043");
			jo.put("serviceType", 1);
			jo.put("header",
					RequestHeaders.getHeader(getMainActivityProxy()));
			jo.put("device",
					RequestHeaders.getDevice(getMainActivityProxy()));

			jo.put("data", DeviceInfo.encrypt(buildRequestData()
					.toString(), getAppSecret()));
		} catch (Exception e) {
			Logger.d("AnzhiGameBbsActivity", e);
		}

		return jo.toString();
	}

	@Override
	public JSONObject buildRequestData() {
		JSONObject jo = new JSONObject();
		try {

			if (isTestMode()) {
			}

			if (isLoggedIn()) {
				jo.put("cSid", UserManager.getInstance(getApplicationContext()).getUserInfo().getSid());
			}
			jo.put("cAppchannel", DeviceInfo.getAppChannel(getActivity()));
			jo.put("cPid", UserManager.getInstance(getApplicationContext()).getUserInfo().getPid());
			jo.put("cLoginName", UserManager.getInstance(getApplicationContext()).getUserInfo().getLoginName());

			JSONObject params = new JSONObject();
			fillExtraParams(params);

			jo.put("params", params);
			Logger.v("reqData built");
		} catch (Exception e) {
			Logger.d(e);
		}
		return jo;
	}

	private boolean isLoggedIn() {
		return true;
	}

	private boolean isTestMode() {
		return false;
	}

	@Override
	public void onPageNewIntent(Intent savedInstanceState) {
	}

	@Override
	public void fillExtraParams(JSONObject params) {
		try {
			params.put("loadurl", loadUrl);
			params.put("sessionId", UserManager.getInstance(getApplicationContext()).getUserInfo().getSessionId());
			params.put("sessionSign", UserManager.getInstance(getApplicationContext()).getUserInfo().getSessionSign());
		} catch (Exception e) {
			Logger.d(e);
		}
	}

	@Override
	public String buildUrl() {
		return UrlConfig.getBaseUrl(getApplicationContext()) + "toBbsUrl?appKey=" + getAppKey();
	}

	@Override
	public Object createJsInterface() {
		return new BbsJsInterface();
	}

	@Override
	protected boolean isJsEnabled() {
		return true;
	}

	@Override
	protected void onPageLoaded(String url) {
	}

	@Override
	public String getTitleText() {
		return "游戏论坛";
	}

	@Override
	public String getRequestPath() {
		return "toBbsUrl";
	}

	/**
	 * js口.
	 */
	class BbsJsInterface {

		@JavascriptInterface
		public void Toast(String text) {
			showToastSafe(text);
		}

		@JavascriptInterface
		public void resLogin(String msg) {
			handleLogin(msg);
		}

		@JavascriptInterface
		public int isInstalledApp(String packageName) {
			boolean tag = false;
			if (!TextUtils.isEmpty(packageName)) {
				tag = (PackageQueryManager.getInstance(getApplicationContext()).getPackageInfo(
						packageName) != null);

			}
			return tag == false ? 0 : 1;
		}

		@JavascriptInterface
		public int isInstalledApp(String packageName, int versionCode) {
			int rtn = -3;
			if (!TextUtils.isEmpty(packageName)) {
				Integer code = PackageQueryManager.getInstance(getApplicationContext()).getVersionCode(
						packageName);
				rtn = code != null ? code.compareTo(versionCode) : -2;
			}
			return rtn;
		}

	}

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

}
