/*
 * Queries one page of the account's recharge records and turns the response into a list of
 * ConsumeRecord objects. fillParams sends the stored user's login name, uid and app key, along
 * with the page and page size given to the constructor. parseResponse ignores the result code and
 * maps each element of "result" into a record.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号充值记录查询
 */
public final class RechargeRecordRequest extends PayBaseRequest {
	private int page;
	private int pageSize;

	public RechargeRecordRequest(MainActivityProxy context, int page,
			int pageSize) {
		super(context);
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public final void fillParams(JSONObject obj) {
		try {
			// Each value reads PrefsStore again; if one fails, the error is only logged and the
			// keys after it stay unset.
			obj.put("loginName", PrefsStore.getInstance(context).getUserInfo().loginName);
			obj.put("page", page);
			obj.put("pageSize", pageSize);
			obj.put("uid", PrefsStore.getInstance(context).getUserInfo().uid);
			obj.put("appKey", PrefsStore.getInstance(context)
					.getAppKey());
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public final String getApiName() {
		return "record/recharge/list";
	}

	@Override
	public final Object parseResponse(int resultCode, JSONObject json)
			throws Exception {
		return parseRechargeList(json);
	}

	private static List parseRechargeList(JSONObject json) throws Exception {
		List list = new ArrayList();
		try {
			int count = json.optInt("count");
			JSONArray consumeArray = new JSONArray(json.optString("result"));
			for (int i = 0; i < consumeArray.length(); i++) {
				ConsumeRecord record = new ConsumeRecord();
				// The overall "count" is copied into every record, so any item can report the
				// total across all pages.
				record.totalCount = count;
				JSONObject item = new JSONObject(consumeArray.optString(i));
				record.title = item.optString("rechargeTitle");
				record.amount = item.optString("amount");
				record.azbDisplay = item.optString("azbDisplay");
				record.time = item.optString("rechargeTime");
				record.description = item.optString("rechargeDesc");
				record.azb = item.optInt("azb");
				record.methodName = item.optString("methodName");

				list.add(record);
			}
		} catch (Exception e) {
			// A parse error is logged and the records built so far are still returned; a missing
			// "result" makes the JSONArray constructor throw, so the list comes back empty.
			Logger.logException(e);
		}
		return list;
	}
}
