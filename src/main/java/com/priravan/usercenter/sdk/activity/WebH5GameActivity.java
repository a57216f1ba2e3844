/*
 * Loads an H5 game page and signs the player in by posting user data to the game. onPageCreate
 * copies the URL, title, orientation, screen mode, source and path extras into fields, then lets
 * the base page build itself. loadPostUrl posts the JSON from getPostData to the game URL. The
 * page listens to NoticeManager from create to destroy: state 1 passes the current sid and pid
 * into the page's loginComplete script, and state 2 reports a statistics event carrying the game
 * URL.
 */
package com.priravan.usercenter.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;

import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SystemInfo;
import unnamed.DeviceInfoHelper;
import unnamed.Logger;
import unnamed.NoticeManager;
import unnamed.PrefsStore;
import unnamed.StatCodes;
import unnamed.WebH5GameJsBridge;

public class WebH5GameActivity extends UcWebBasePage implements NoticeManager.NoticeListener {

	/**
	 * 游戏地址
	 */
	private String url;
	/**
	 * 游戏名字
	 */
	private String title;
	/**
	 * 屏幕方向
	 */
	private int screenOrientation;
	/**
	 * 全屏和半屏
	 */
	private int fullScreen;
	/**
	 * 来源
	 */
	private int fromType;
	/**
	 * 随数据一起提交的 path 值
	 */
	private int path;

	@Override
	public void onPageCreate(Intent intent) {
		// The fields are set before super.onPageCreate runs, so every getter that reads them
		// returns the intent values from then on.
		url = intent.getStringExtra("H5_URL");
		title = intent.getStringExtra("H5_TITLE");
		screenOrientation = intent.getIntExtra("H5_SCREENORIENTATION", 0);
		fullScreen = intent.getIntExtra("H5_FULLSCREEN", 0);
		fromType = intent.getIntExtra("H5_FROMTYPE", 0);
		path = intent.getIntExtra("H5_PATH", 0); // 默认为0
		NoticeManager.addListener(this); // 添加
		super.onPageCreate(intent);
	}

	public final boolean isH5GamePage() {
		return true;
	}

	public final String getInterfaceName() {
		return null;
	}

	@Override
	public final String getPageTitle() {
		// A missing or empty title extra falls back to a fixed default title.
		return TextUtils.isEmpty(title) ? "安智游戏" : title;
	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		NoticeManager.removeListener(this); // 移除
		// Clients, the download listener and child views are detached before destroy, so the
		// destroyed view keeps no callbacks into this page.
		if (getWebView() != null) {
			getWebView().setWebViewClient(null);
			getWebView().setWebChromeClient(null);
			getWebView().setDownloadListener(null);
			getWebView().removeAllViews();
			getWebView().destroy();
		}
	}

	@Override
	protected final int getScreenOrientation() {
		// Only the value 1 gives landscape; 0, which is the default, and every other value give
		// portrait.
		return screenOrientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public final Object getJsInterface() {
		return new WebH5GameJsBridge(this);
	}

	@Override
	public final String getPostData() {
		// If any lookup throws, filling stops at that key and the keys already put are still
		// returned.
		JSONObject jsonObject = new JSONObject();
		try {
			getApplicationContext();
			jsonObject.put("version", SystemInfo.getVersion());
			jsonObject.put("channel", SystemInfo.getCpsCode(getApplicationContext()));
			jsonObject.put("type", 3);
			jsonObject.put("useClientLogin", fromType);
			jsonObject.put("sid", PrefsStore.getInstance(getApplicationContext()).getUserInfo().sessionToken);
			jsonObject.put("uid", null);
			jsonObject.put("pid", PrefsStore.getInstance(getApplicationContext()).getUserInfo().pid);
			jsonObject.put(
					"device",
					DeviceInfoHelper.getDeviceJson(((MainActivityProxy) getMainPluginVirtualActivity()).getActivity(),
							getWebView().getSettings().getDefaultUserAgent(getActivity())));
			jsonObject.put("path", path);
		} catch (Exception e) {
			Logger.debug("build post data failed: " + e);
		}
		return jsonObject.toString();
	}

	@Override
	public final String getUrl() {
		return url;
	}

	/**
	 * The game's own address is the whole URL (getUrl), so there is no user-centre path.
	 */
	@Override
	public final String getUrlPath() {
		return url;
	}

	/**
	 * The game posts its own data (getPostData), so the user-centre request parameters get nothing.
	 */
	@Override
	public final void addExtraParams(JSONObject sDataJson) {
	}

	@Override
	public final void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// The base handler runs first for every message; what 1 carries a URL string in obj.
		if (msg.what == 1) {
			webView.loadUrl((String) msg.obj);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected final void loadPostUrl() {
		// Nothing is posted when the URL is null or empty; otherwise the URL-encoded JSON is sent
		// as the UTF-8 form body UserInfo=<data>.
		if (!TextUtils.isEmpty(url)) {
			Logger.trace("post data:" + getPostData());
			String data = URLEncoder.encode(getPostData());

			Logger.debug("webview post url: " + getUrl());

			Logger.debug("webview postdata: " + data);
			// The error code is reset before each new post.
			errorCode = 0;
			webView.postUrl(getUrl(), EncodingUtils.getBytes("UserInfo=" + data, "UTF-8"));

		}
	}

	@Override
	public final String getJsInterfaceName() {
		return "AnzhiActivitys";
	}

	@Override
	public final void onStateChanged(int msgWhat) {
		if (msgWhat == 1) {
			String SID = PrefsStore.getInstance(getApplicationContext()).getUserInfo().sessionToken;
			String PID = PrefsStore.getInstance(getApplicationContext()).getUserInfo().pid;
			if (this.webView != null) {
				JSONObject json = new JSONObject();
				try {
					json.put("sid", SID);
					json.put("pid", PID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON is wrapped in single quotes; sid s1 and pid p1 become
				// javascript:loginComplete('{"sid":"s1","pid":"p1"}').
				this.webView.loadUrl("javascript:loginComplete(" + "'" + json.toString() + "'" + ")");
			}
		} else if (msgWhat == 2) {
			StatCodes.reportEventWithText((MainActivityProxy) getMainPluginVirtualActivity(), StatCodes.eventCode400_100, url);
		}
	}
}
