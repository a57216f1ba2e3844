/*
 * Builds the params block for an order request and sends it through the base class to the pay
 * address plus "decryption". The caller's order string and signature go in unchanged, followed by
 * a check flag, a game ID and the platform ID read from SysUtils. The decrypted reply object is
 * returned as is.
 */
package com.priravan.sdk.middle.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.sdk.middle.manage.CPInfo;
import com.priravan.sdk.middle.util.RequestAddressUtil;
import com.priravan.sdk.middle.util.SysUtils;

import org.json.JSONObject;

public class GetOrderProtocol extends JsonProtocol<JSONObject> {

	private final String PAYDATA = "cpOrderInfo";
	private String data;
	private final String PAYKEY = "cpSecretSign";
	private String key;

	private final String ISCHECK ="isCheck";
	private final String GAMEID ="gameId";
	private final String PLATFORMID ="platformId";
	
	public GetOrderProtocol(Context context, CPInfo cpInfo, String data,
			String key) {
		super(context, cpInfo);
		this.data = data;
		this.key = key;
	}

	@Override
	protected void creatDataJson(JSONObject json) {
		try {
			json.put(PAYDATA, data);
			json.put(PAYKEY, key);

			String gameID = SysUtils.getThrGameId(mContext);
			String appKey = SysUtils.getThrAppkey(mContext);
			// isCheck is 0 only when both the game ID and the app key are empty, and 1 when either
			// is set.
			if (TextUtils.isEmpty(gameID) && TextUtils.isEmpty(appKey)) {
				json.put(ISCHECK, 0);
			} else {
				json.put(ISCHECK, 1);
			}

			// gameId prefers the game ID and falls back to the app key. It is left out when both
			// are empty, for example game ID "" and app key "k1" gives gameId "k1".
			if (TextUtils.isEmpty(gameID)) {
				if (!TextUtils.isEmpty(appKey)) {
					json.put(GAMEID, appKey);
				}
			} else {
				json.put(GAMEID, gameID);
			}

			// 三方渠道ID
			String platId = SysUtils.getThrPlatformId(mContext);
			json.put(PLATFORMID, platId);

		} catch (Exception e) {

		}

	}

	@Override
	protected String getHeaderUrl() {
		return RequestAddressUtil.getREQUEST_URL_PAY();
	}

	@Override
	public String getURL() {
		return "decryption";
	}

	@Override
	public JSONObject onResponse(int code, JSONObject desData) {
		return desData;
	}

}
