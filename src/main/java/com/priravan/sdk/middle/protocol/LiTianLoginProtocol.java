/*
 * Builds the params block for the login binding request, sent to the login address plus "binding".
 * It maps a ThrUserInfo and third-party settings from SysUtils into thirdXxx keys. The platform
 * ID, account name, check flag, unique sign and device ID are written unconditionally; the other
 * fields are added only when non-empty. The decrypted reply is returned unchanged.
 */
package com.priravan.sdk.middle.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.sdk.middle.bean.ThrUserInfo;
import com.priravan.sdk.middle.manage.CPInfo;
import com.priravan.sdk.middle.util.LogUtils;
import com.priravan.sdk.middle.util.RequestAddressUtil;
import com.priravan.sdk.middle.util.SysUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录接口(莉天验证地址)
 * 
 */
public class LiTianLoginProtocol extends JsonProtocol<JSONObject> {
	/**************** 以下为参数名称 *****************/
	private static final String THIRDPLATFORMID ="thirdPlatformId";
	private static final String THIRDACCOUNTNAME ="thirdAccountName";
	private static final String THIRDINFOISCHECK ="thirdInfoIsCheck";
	private static final String THIRDACCOUNTUID ="thirdAccountUid";
	private static final String THIRDACCOUNTUNIQUESIGN ="thirdAccountUniqueSign";
	private static final String THIRDACCOUNTSID ="thirdAccountSid";
	private static final String THIRDAPPKEY ="thirdAppkey";
	private static final String THIRDGAMEID ="thirdGameId";
	private static final String THIRDPARAMFORGETSECRETKEY ="thirdParamForGetSecretKey";
	private static final String THIRDPACKAGEID ="thirdPackageId";
	private static final String THIRDACCOUNTLOGINTIME ="thirdAccountLogintime";
	private static final String THIRDDEVICEID ="thirdDeviceId";
	private static final String THIRDEXINFO ="thirdExInfo";

	/**
	 * Must be non-null. creatDataJson calls its getters directly and catches only JSONException,
	 * so a null here fails request() before anything is posted.
	 */
	private ThrUserInfo info;
	public LiTianLoginProtocol(Context context, CPInfo cpInfo, ThrUserInfo info) {
		super(context, cpInfo);
		this.info = info;
	}

	@Override
	public String getURL() {
		 return "binding";
	}

	@Override
	public JSONObject onResponse(int code, JSONObject response) {
		return response;
	}

	@Override
	protected void creatDataJson(JSONObject json) {
		try {

			json.put(THIRDPLATFORMID, SysUtils.getThrPlatformId(mContext)) ;
			json.put(THIRDACCOUNTNAME, info.getUserName());// 用户名称
			// Fixed to the string "1", unlike isCheck in the order request, which is a computed
			// number.
			json.put(THIRDINFOISCHECK, "1");// 是否进行校验
			if (!TextUtils.isEmpty(info.getUid())) {
				json.put(THIRDACCOUNTUID, info.getUid());// 用户Uid
			}
			// The unique sign uses the uid and falls back to the user name when the uid is empty.
			// For example, uid "" and name "abc" gives "abc", while uid "42" gives "42".
			if (TextUtils.isEmpty(info.getUid())) {
				json.put(THIRDACCOUNTUNIQUESIGN, info.getUserName());
			} else {
				json.put(THIRDACCOUNTUNIQUESIGN, info.getUid());
			}
			if (!TextUtils.isEmpty(info.getSid())) {
				json.put(THIRDACCOUNTSID, info.getSid());// 用户Sid
			}
			// Each SysUtils getter here is called twice, once for the emptiness test and once for
			// the value written.
			if (!TextUtils.isEmpty(SysUtils.getThrAppkey(mContext))) {
				json.put(THIRDAPPKEY, SysUtils.getThrAppkey(mContext));// appkey
			}
			if (!TextUtils.isEmpty(SysUtils.getThrGameId(mContext))) {
				json.put(THIRDGAMEID, SysUtils.getThrGameId(mContext));// 游戏ID
			}
			if (!TextUtils.isEmpty(SysUtils.getThrAppsecret(mContext))) {
				json.put(THIRDPARAMFORGETSECRETKEY, SysUtils.getThrAppsecret(mContext));// 密钥
			}

			if (!TextUtils.isEmpty(SysUtils.getThrPageID(mContext))) {
				json.put(THIRDPACKAGEID, SysUtils.getThrPageID(mContext));// pageId
			}

			if (!TextUtils.isEmpty(info.getLoginTime())) {
				json.put(THIRDACCOUNTLOGINTIME, info.getLoginTime());// 登录时间
			}

			if (!TextUtils.isEmpty(info.getExtInfo())) {
				json.put(THIRDEXINFO, info.getExtInfo());// 扩展字段
			}
			// Written without an emptiness check. A null device ID drops the key, since put with
			// null removes it.
			json.put(THIRDDEVICEID, info.getDeviceId());// 设备ID
		} catch (JSONException e) {
			LogUtils.e(e.toString());
		}
	}

	@Override
	protected String getHeaderUrl() {
		return RequestAddressUtil.getREQUEST_URL_LOGIN();
	}

}
