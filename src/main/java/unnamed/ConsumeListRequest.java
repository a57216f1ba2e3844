/*
 * Fetches one page of the current user's consumption records from the "record/consume/list"
 * endpoint and turns the reply into a list of ConsumeRecord objects. The constructor fixes the
 * page and page size. buildParams sends them with the stored login name and app key, and
 * parseResponse hands the reply JSON to parseConsumeList. Each record carries the reply's overall
 * count plus parallel lists of amounts and payment labels for display.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** [账户服务类:获取消费记录列表] */
public final class ConsumeListRequest extends PayBaseRequest {

	private int pageSize;
	private int page;

	public ConsumeListRequest(MainActivityProxy activityProxy, int page,int pageSize) {
		super(activityProxy);
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public final String getApiName() {
		return "record/consume/list";
	}

	@Override
	public final void buildParams(JSONObject params) {
		// Any failure while reading stored user data or filling params is logged and swallowed,
		// leaving only the keys put before the failure.
		try {
			String loginName = PrefsStore.getInstance(context).getUserInfo().loginName;
			params.put("loginName", loginName);// 当前用户登录名
			params.put("page",this.page); // 页码数
			params.put("pageSize",this.pageSize); // 每页显示记录数
			params.put("appKey", PrefsStore.getInstance(context).getAppKey());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public final Object parseResponse(int resultCode, JSONObject result)throws Exception {
		List ls = parseConsumeList(result);
		return ls;
	}
	/**
	 * 解析消费列表
	 * 
	 * @param jObject
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static List parseConsumeList(JSONObject jObject) throws Exception {
		// Parse failures are logged and the records built so far are returned, so a malformed
		// reply gives an empty or partial list instead of an exception.
		List result = new ArrayList();
		try {
			int count = jObject.optInt("count"); // 消费总次数
			JSONArray pListObj = new JSONArray(jObject.optString("result"));
			int size = pListObj.length();
			for (int i = 0; i < size; i++) {
				String method="";
				List tM = new ArrayList();
				List tmethod = new ArrayList();
				ConsumeRecord consumeRecord = new ConsumeRecord();
				// The count is read once for the whole reply and copied into every record.
				consumeRecord.consumeCount = count;
				JSONObject jsonObject = new JSONObject(pListObj.optString(i));
				consumeRecord.consumeTitle = jsonObject.optString("consumeTitle");// 支付标题
				consumeRecord.totalAmount = jsonObject.optString("totalAmount"); // 消费总额
				consumeRecord.consumeTime = jsonObject.optString("consumeTime");// 消费时间
				consumeRecord.coinAmount = jsonObject.optString("azbAmount"); // 平台币
				consumeRecord.couponAmount = jsonObject.optString("couponAmount"); // 礼券
				consumeRecord.moneyAmount = jsonObject.optString("moneyAmount"); // 现金
				// 往界面上显示
				if(!TextUtils.isEmpty(jsonObject.optString("moneyAmount"))){
					tM.add(consumeRecord.moneyAmount);
					method=jsonObject.optString("methodName");
					tmethod.add(method);
				}
				if(!TextUtils.isEmpty(jsonObject.optString("couponAmount"))){
					tM.add(jsonObject.optString("couponAmount"));
					tmethod.add("礼券");
				}
				if(!TextUtils.isEmpty(jsonObject.optString("azbAmount"))){
					tM.add(jsonObject.optString("azbAmount"));
					tmethod.add("示例币");
				}
				// methodName stays empty unless moneyAmount was present.
				consumeRecord.methodName = method;
				consumeRecord.amountList = tM;
				consumeRecord.methodList = tmethod;
				result.add(consumeRecord);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}
}
