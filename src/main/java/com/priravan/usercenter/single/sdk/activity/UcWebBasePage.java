/*
 * Base for web pages that load the UC base URL plus a path from the subclass and post a JSON body.
 * buildRequestData gathers account fields from UserManager, the app channel from DeviceInfo and
 * the subclass's extra params. buildPostBody encrypts that data with the secondary token and wraps
 * it together with fixed service fields, the header and the device info.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.UserManager;
import unnamed.RequestInfoBuilder;
import unnamed.UrlConfig;
import unnamed.DeviceInfo;

public abstract class UcWebBasePage extends BaseWebViewPage {

	@Override
	public void onPageCreate(Intent intent) {
		super.onPageCreate(intent);
	}

	@Override
	public void handleIntent(Intent intent) {
	}

	public abstract String getRequestPath();

	public abstract void fillExtraParams(JSONObject params);

	public JSONObject buildRequestData() {
		JSONObject data = new JSONObject();
		try {
			if (shouldSendAccount()) {
				data.put("cSid", UserManager
						.getInstance(getApplicationContext()).getUserInfo().getSid());
				data.put("cPid", UserManager
						.getInstance(getApplicationContext()).getUserInfo().getPid());
				data.put("cLoginName", UserManager
                        .getInstance(getApplicationContext()).getUserInfo().getLoginName());
				data.put("cAccount", UserManager
						.getInstance(getApplicationContext()).getUserInfo().getAccount());
			}
			data.put("cAppchannel",
					DeviceInfo.getAppChannel(getApplicationContext()));
			// cPid and cLoginName are put a second time from the same user info; JSONObject.put
			// replaces the earlier values with identical ones.
			data.put("cPid", UserManager
					.getInstance(getApplicationContext()).getUserInfo().getPid());
            data.put("cLoginName", UserManager
                    .getInstance(getApplicationContext()).getUserInfo().getLoginName());
			JSONObject extraParams = new JSONObject();
			fillExtraParams(extraParams);
			// The subclass params are nested as a single object under "params".
			data.put("params", extraParams);
		} catch (Exception e) {
			// On failure, the keys put before the error remain, so a partial object is returned.
			Logger.error(e);
		}
		return data;
	}

	@Override
	public String getPageUrl() {
		return UrlConfig.getUcBaseUrl(getApplicationContext())
				+ getRequestPath();
	}

	@Override
	public String buildPostBody() {
		JSONObject requestBodyJson = new JSONObject();
		try {
			requestBodyJson.put("serviceId", "043");
			requestBodyJson.put("serviceType", 1);
			requestBodyJson
					.put("header", RequestInfoBuilder.buildHeader(getMainActivityProxy()));
			requestBodyJson
					.put("device", RequestInfoBuilder.buildDevice(getMainActivityProxy()));
			// The request data is serialized to a string and then encrypted. If anything throws,
			// the body is returned without the fields that were not yet put.
			String data = DeviceInfo.encrypt(buildRequestData()
					.toString(), getSecondaryToken());
			requestBodyJson.put("data", data);
		} catch (Exception e) {
			Logger.debug("" + e);
		}
		return requestBodyJson.toString();
	}

	@Override
	public String getPlatformName() {
		return "Android";
	}

	private boolean shouldSendAccount() {
		return true;
	}

}
