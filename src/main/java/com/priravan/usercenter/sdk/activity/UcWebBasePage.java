/*
 * Base for user-centre web pages that load by POST. The URL is the user-centre base URL plus the
 * subclass's path. getPostData wraps fixed service fields, a request header and device info around
 * an encrypted "data" string. That string comes from buildRequestParams, which gathers user
 * identity, channel, the subclass's extra fields and session credentials. Subclasses can override
 * isLoginRequired and isSessionRequired to leave out the identity block or the session fields.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.AccountStore;
import unnamed.BaseRequest;
import unnamed.SdkPreferences;
import unnamed.Logger;
import unnamed.SystemInfo;
import unnamed.ContextUtils;

/**
 * 用户中心web请求基类
 *
 */
public abstract class UcWebBasePage extends BaseWebViewPage {

	@Override
	public void parseIntent(Intent savedInstanceState) {

	}

	@Override
	public void onPageCreate(Intent savedInstanceState) {
		super.onPageCreate(savedInstanceState);
	}

	@Override
	public String getUrl() {
		String url = ContextUtils.getUcBaseUrl(getApplicationContext())
				+ getUrlPath();
		return url;
	}

	public abstract String getUrlPath();

	@Override
	public String getPostData() {
		JSONObject json = new JSONObject();
		// On any exception the error is logged and the JSON built so far is still returned,
		// possibly without "data".
		try {
			json.put("serviceId", "022");
			json.put("serviceType", 1);
			json.put("header", BaseRequest.buildHeader(getMainActivityProxy()));
			json.put("device",
					BaseRequest.buildDeviceInfo(getMainActivityProxy()));
			JSONObject requestParams = buildRequestParams();

			// The parameters are serialised first and then passed to encryptIfNotEmpty with this
			// page's cipher key.
			String data = SystemInfo.encryptIfNotEmpty(requestParams.toString(), getCipherKey());
			json.put("data", data);

		} catch (Exception e) {
			Logger.warn("" + e);
		}
		return json.toString();
	}

	public JSONObject buildRequestParams() {
		JSONObject reqData = new JSONObject();
		try {
			// Session id, pid, login name and account are added only when the page requires login.
			if (isLoginRequired()) {
				reqData.put("cSid", SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getSid());
				reqData.put("cPid", SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getPid());
				reqData.put("cLoginName", SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getLoginName());
				reqData.put("cAccount", SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getAccount());
			}
			reqData.put("cAppchannel", SystemInfo.getCpsCode(getActivity()));
			// cPid and cLoginName are written again regardless of isLoginRequired. Because put
			// replaces an existing key, these two fields are always present.
			reqData.put("cPid", SdkPreferences.getInstance(getActivity()).getUserInfo().getPid());
			reqData.put("cLoginName", SdkPreferences.getInstance(getActivity()).getUserInfo().getLoginName());
			JSONObject param = new JSONObject();
			// The subclass fills the nested params first. sessionId and sessionSign are put
			// afterwards, so they replace any same-named keys the subclass added.
			addExtraParams(param);
			if (isSessionRequired()) {
				// The session id stored per account in AccountStore is preferred, and the one in
				// the saved user info is the fallback. The session sign below follows the same
				// rule.
				String sessionId = AccountStore.getInstance(
						getApplicationContext()).getStoredSessionId(
						SdkPreferences.getInstance(getApplicationContext())
								.getUserInfo().getAccount());
				if (TextUtils.isEmpty(sessionId)) {
					sessionId = SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getSessionId();
				}
				String sessionSign = AccountStore.getInstance(
						getApplicationContext()).getStoredSessionSign(
						SdkPreferences.getInstance(getApplicationContext())
								.getUserInfo().getAccount());
				if (TextUtils.isEmpty(sessionSign)) {
					sessionSign = SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getSessionSign();
				}
				param.put("sessionId", sessionId);
				param.put("sessionSign", sessionSign);
			}
			reqData.put("params", param);
		} catch (Exception e) {
			// A failure is logged and the partly filled object is returned.
			Logger.error(e);
		}
		return reqData;
	}

	public abstract void addExtraParams(JSONObject sDataJson);

	public boolean isLoginRequired() {
		return true;
	}

	@Override
	public String getJsInterfaceName() {
		return "Android";
	}

	public boolean isSessionRequired() {
		return true;
	}

}
