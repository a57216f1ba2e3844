/*
 * Implements ThirdpartyResponse. Its constructor creates the Anzhi supporter and passes itself in
 * as the response target, so supporter responses come back to handlePlatformResponse. Code 160 is
 * answered locally with a device-info string; every other code is forwarded to the shared
 * ThirdpartyHelper when one is set.
 */
package com.valroza.support;

import android.content.Context;
import android.util.Log;

import com.valroza.support.AnZhisdk.ValroZaSupportAnzhiSDK;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;
import com.valroza.thirdparty.join.ThirdpartyResponse;
import com.valroza.thirdparty.join.ThirdpartySupporter;

public class ThirdpartyResponseSupporter implements ThirdpartyResponse {

	/** 构造函数 */
	public ThirdpartyResponseSupporter(Context sContext,
			ThirdpartyHandler sThirdpartyHandler,
			ThirdpartyHelper sThirdpartyHelper, String[] sInitData) {
		// Null init data becomes an empty array, so the supporter never receives null.
		ValroZaSupportAnzhiSDK sThirdpartySupporter = new ValroZaSupportAnzhiSDK();
		sThirdpartySupporter.create(sContext, this, sThirdpartyHandler,
				sThirdpartyHelper, (null == sInitData) ? new String[0]
						: sInitData);
	}

	// ************************************************************************************
	// * ThirdpartyResponse
	// ************************************************************************************

	/**
	 * 响应中间(SDK)事件
	 */
	@Override
	public void handlePlatformResponse(int messageCode, String params,
			int status) {
		switch (messageCode) {
		case 160:
			// 请求游戏额外信息
			requestPlatformExtras();

			break;

		default:
			// 转交第三方事件处理
			if (null != ThirdpartySupporter.getThirdpartyHelper()) {
				// Without a helper the response is silently dropped.
				ThirdpartySupporter.getThirdpartyHelper()
						.thirdpartyPlatformResponse(messageCode, params, status);
			}
			break;
		}
	}

	// ************************************************************************************
	// * Platform request
	// ************************************************************************************

	/**
	 * 请求游戏额外信息。
	 * 
	 * <p>
	 * 参数由换行符(\r\n)来分割，共八段：游戏名称、游戏包名、操作系统版本、手机状态码(IMEI)、
	 * 手机型号、手机分辨率、移动网络运营商及网络类型、Mac地址。
	 * </p>
	 */
	public void requestPlatformExtras() {
		// 手机状态码(IMEI)
		String mStateCode = "";

		// 版本信息(手机型号、移动网络运营商)
		String[] mMobileAgent = { "", "", "" };

		// 手机分辨率
		String mDisplayMetrics = "";

		// 获取手机信息
		if (null != ThirdpartySupporter.getThirdpartyHelper()) {
			// If no helper is set, these keep their empty defaults, so the output still has all
			// eight lines.
			mStateCode = ThirdpartySupporter.getThirdpartyHelper().getIMEI();
			mMobileAgent = ThirdpartySupporter.getThirdpartyHelper()
					.getVersion();
			mDisplayMetrics = ThirdpartySupporter.getThirdpartyHelper()
					.getDisplayMetrics();
		}

		// 游戏名称
		String mDisplayCode = "anzhi\r\n";

		// 游戏包名
		mDisplayCode = mDisplayCode + "anzhi\r\n";

		// 操作系统
		mDisplayCode = mDisplayCode + "Android\r\n";

		// 手机状态码(IMEI)
		mDisplayCode = mDisplayCode + (mStateCode + "\r\n");

		// 手机型号
		mDisplayCode = mDisplayCode + (mMobileAgent[2] + "\r\n");

		// 手机分辨率
		mDisplayCode = mDisplayCode + (mDisplayMetrics + "\r\n");

		// 移动网络运营商、网络类型
		mDisplayCode = mDisplayCode + (mMobileAgent[1] + "\r\n");

		// Mac地址(暂未获取)
		mDisplayCode = mDisplayCode + "AndroidMacNil\r\n";

		// Replaces spaces with "&nbsp;" after the string is assembled. Example: a resolution "1080
		// x 1920" becomes "1080&nbsp;x&nbsp;1920"; the CRLF separators are left untouched.
		mDisplayCode = mDisplayCode.replaceAll(" ", "&nbsp;");
		Log.i("extras : ", mDisplayCode);
		// 通知中间：请求游戏额外信息
		if (null != ThirdpartySupporter.getThirdpartyHelper()) {
			ThirdpartySupporter.getThirdpartyHelper().thirdpartyPlatformResponse(
					160, mDisplayCode, 0);
		}
	}

}
