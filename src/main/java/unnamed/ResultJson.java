/*
 * Builds the JSON strings returned for login, authentication and payment results, and parses the
 * payment-method list into PaymentViewHolder objects. A JSON error is logged and whatever was
 * built up to that point is returned.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultJson {

	/**
	 * With a null info only code and codeDesc are written. Otherwise isAuth comes from isEnabled
	 * and isAdulth from isLoggedIn, the same pairing buildAuthJson uses.
	 */
	public static String buildResultJson(UserAccount info, int resultCode, String detail, Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", resultCode);
			json.put("codeDesc", detail);
			if (info != null) {
				json.put("cptoken", info.getToken());
				json.put("requestUrl", info.getOpenId());
				json.put("isAdulth", info.isLoggedIn());
				json.put("isAuth", info.isEnabled());
				json.put("cpTransfer", info.getAvatarUrl());
				json.put("cpauthUrl", info.getPhone());

				// deviceId is added only when a context is supplied.
				if (context != null) {
					String deviceId = SystemInfo.getDeviceId(context);
					json.put("deviceId", deviceId);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return json.toString();
	}

	public static String buildAuthJson(int resultCode, boolean auth, boolean loggedIn) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", resultCode);
			json.put("isAuth", auth);
			json.put("isAdulth", loggedIn);
		} catch (Exception e) {
			Logger.e(e);
		}
		return json.toString();
	}

	public static String buildPayJson(String orderId, String cpOrderId, String cpCustomInfo, int status) {
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("cpOrderId", cpOrderId);
			// A null cpCustomInfo is written as an empty string.
			json.put("cpCustomInfo", cpCustomInfo == null ? "" : cpCustomInfo);
			json.put("payStatus", status);

		} catch (JSONException e) {
			Logger.e(e);
		}
		return json.toString();
	}

	/**
	 * 解析支付方式列表
	 */
	public static List<PaymentViewHolder> parseMethodList(String result) {
		List<PaymentViewHolder> methodList = new ArrayList<PaymentViewHolder>();
		try {

			// A malformed element throws and ends the loop, keeping the entries parsed so far.
			JSONArray sourceArray = new JSONArray(result);
			if (sourceArray == null || sourceArray.length() <= 0)
				return methodList;

			int size = sourceArray.length();
			for (int i = 0; i < size; i++) {

				PaymentViewHolder info = new PaymentViewHolder();
				String str = sourceArray.optString(i);
				JSONObject object = new JSONObject(str);
				info.setPayName(object.optString("methodName"));
				// The fields map across names: payDesc from methodNum, payType from id and payId
				// from availTip.
				info.setPayDesc(object.optString("methodNum"));
				info.setPayType(object.optInt("id"));
				info.setPayId(object.optString("availTip"));
				String channels = object.optString("availAmount");
				// optString gives an empty string for a missing key, so channels stay unset unless
				// availAmount holds a JSON array.
				if (!StringUtils.isEmpty(channels))
					info.setChannels(new JSONArray(channels));
				methodList.add(info);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return methodList;
	}
}
