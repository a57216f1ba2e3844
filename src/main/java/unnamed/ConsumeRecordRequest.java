/*
 * Fetches one page of the signed-in user's consumption records and turns the JSON reply into
 * ConsumeRecord objects. The constructor stores the paging values. putRequestParams sends them
 * together with the account and app key read from SdkPreferences, and parseResponse hands the
 * reply to parseConsumeList. Parsing errors are logged rather than thrown.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeRecordRequest extends PayBaseRequest {

	private int page;
	private int pageSize;

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return parseConsumeList(resultCode, response);
	}

	public ConsumeRecordRequest(MainActivityProxy proxy, int page, int pageSize) {
		super(proxy);
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put("loginName", SdkPreferences.getInstance(context).getUserInfo().getAccount());
			ret.put("page", page);
			ret.put("pageSize", pageSize);
			ret.put("appKey", SdkPreferences.getInstance(context).getAppKey());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public String getApiName() {
		return "record/consume/list";
	}

	/**
	 * The returned list is never null. If "result" is missing or is not a JSON array, the
	 * exception is logged and an empty list comes back; a failure partway through keeps the
	 * records built before it. Every record gets the same top-level "count" as its consume count.
	 */
	public List<ConsumeRecord> parseConsumeList(int errcode, JSONObject response) throws Exception {
		List<ConsumeRecord> list = new ArrayList<>();
		try {
			int total = response.optInt("count");
			JSONArray array = new JSONArray(response.optString("result"));
			for (int i = 0; i < array.length(); i++) {
				// Per record, so a record without moneyAmount gets an empty methodName.
				String type = "";
				List<String> iconUrl = new ArrayList<>();
				List<String> consumeNames = new ArrayList<>();
				ConsumeRecord info = new ConsumeRecord();
				info.setConsumeCount(total);
				JSONObject json = new JSONObject(array.optString(i));
				info.setConsumeTitle(json.optString("consumeTitle"));

				info.setTotalAmount(json.optString("totalAmount"));
				info.setConsumeTime(json.optString("consumeTime"));
				info.setCoinAmount(json.optString("azbAmount"));
				info.setCouponAmount(json.optString("couponAmount"));
				info.setMoneyAmount(json.optString("moneyAmount"));

				// The amount list and the method-name list are filled in step, so index k of one
				// matches index k of the other, in the order money, coupon, coin. Example:
				// moneyAmount "5" and couponAmount "2" with no azbAmount give amounts ["5","2"]
				// and names [methodName, the fixed coupon label].
				if (!TextUtils.isEmpty(json.optString("moneyAmount"))) {
					iconUrl.add(info.getMoneyAmount());
					type = json.optString("methodName");
					consumeNames.add(type);
				}
				if (!TextUtils.isEmpty(json.optString("couponAmount"))) {
					iconUrl.add(json.optString("couponAmount"));
					consumeNames.add("礼券");
				}
				if (!TextUtils.isEmpty(json.optString("azbAmount"))) {
					iconUrl.add(json.optString("azbAmount"));
					consumeNames.add("示例币");
				}

				info.setMethodName(type);
				info.setAmountList(iconUrl);
				info.setMethodList(consumeNames);
				info.setMemberEndTime(json.optString("memberEndTime"));
				list.add(info);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return list;
	}


}
