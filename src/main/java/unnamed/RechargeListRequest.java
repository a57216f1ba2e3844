/*
 * Fetches one page of the current account's recharge records from record/recharge/list, sending
 * login name, page, page size and app key from stored preferences. The response's result field, a
 * JSON array, becomes a list of ConsumeRecord items, each stamped with the overall count.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeListRequest extends PayBaseRequest {
	private int page;
	private int pageSize;

	public RechargeListRequest(MainActivityProxy mainActivityProxy, int page, int pageSize) {
		super(mainActivityProxy);
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		try {
			request.put("loginName", SdkPreferences.getInstance(context).getUserInfo().getAccount());
			request.put("page", page);
			request.put("pageSize", pageSize);
			request.put("appKey", SdkPreferences.getInstance(context).getAppKey());
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public String getApiName() {
		return "record/recharge/list";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseRechargeList(code, response);
	}

	/**
	 * Always returns a list and never null: on any parse failure it logs the error and returns the
	 * items added so far, which may be none.
	 */
	public List<ConsumeRecord> parseRechargeList(int code, JSONObject response) throws Exception {
		List<ConsumeRecord> rechargeList = new ArrayList<ConsumeRecord>();
		try {
			ConsumeRecord ai = null;
			// The server's total record count is copied onto every item so a single record can
			// report it; a missing key gives 0.
			int count = response.optInt("count");
			// result is read as text and reparsed, which accepts either a real array or its string
			// form; a missing key gives an empty string, the parse throws, and the list comes back
			// empty.
			JSONArray dataList = new JSONArray(response.optString("result"));
			for (int i = 0; i < dataList.length(); i++) {
				ai = new ConsumeRecord();
				ai.setTotalCount(count);
				JSONObject rechargeJSONInfo = new JSONObject(dataList.optString(i));
				String rechargeTitle = rechargeJSONInfo.optString("rechargeTitle");
				String amount = rechargeJSONInfo.optString("amount");
				String azbDisplay = rechargeJSONInfo.optString("azbDisplay");
				String rechargeTime = rechargeJSONInfo.optString("rechargeTime");
				String accountStr = rechargeJSONInfo.optString("rechargeDesc");
				int azb = rechargeJSONInfo.optInt("azb");
				String rechargeMode = rechargeJSONInfo.optString("methodName");
				ai.setTitle(rechargeTitle);
				ai.setAmount(amount);
				ai.setAzbDisplay(azbDisplay);
				ai.setTime(rechargeTime);
				ai.setDescription(accountStr);
				ai.setAzb(azb);
				ai.setMethodName(rechargeMode);
				rechargeList.add(ai);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
		return rechargeList;
	}
}
