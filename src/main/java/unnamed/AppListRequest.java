/*
 * Requests one page of entries from a caller-chosen API and turns each returned row into a
 * StrategyInfo, which may carry an app record. BaseRequest2.execute calls fillParams to add the
 * paging keys. On a 200 reply it calls parseResponse, which fills items. getResult and getItems
 * both return that same list.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListRequest extends BaseRequest2<Object> {
	private int startIndex;
	private int size;
	private int count;
	private List<StrategyInfo> items;
	public String apiName;

	@Override
	public Object getResult() {
		return getItems();
	}

	public AppListRequest(MainActivityProxy proxy, String api, int startIndex,
			int size) {
		super(proxy);
		this.startIndex = startIndex;
		this.size = size;

		this.apiName = api;
	}

	@Override
	protected String getApiName() {
		return apiName;
	}

	@Override
	public Object parseResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			String dataStr = json.optString("DATA");
			JSONArray jsonArray = new JSONArray(dataStr);
			count = jsonArray.length();
			// A new list is made on each parse. If the reply is not JSON, items keeps its previous
			// value, which is null before any parse. A failure after this line leaves only the
			// rows read so far.
			items = new ArrayList<StrategyInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray jsonArr = jsonArray.optJSONArray(i);
				StrategyInfo info = parseItem(jsonArr);
				items.add(info);
			}
		} catch (Exception e) {
			Logger.log(e);
		}
		return items;
	}

	/**
	 * Each row is a positional array: 0 id, 1 title, 2 url, 3 content, 4 browse number, 5 time, 6
	 * a nested app array. A missing position reads as an empty string through optString.
	 */
	private StrategyInfo parseItem(JSONArray array) {
		StrategyInfo info = new StrategyInfo();
		info.setId(array.optString(0));
		info.setTitle(array.optString(1));
		info.setUrl(array.optString(2));
		info.setContent(array.optString(3));
		info.setBrowseNumber(array.optString(4));
		info.setTime(array.optString(5));
		JSONArray jsonArray = array.optJSONArray(6);
		AnzhiAppInfo ainfo = new AnzhiAppInfo();
		// The app record is attached only when position 6 is an array. Otherwise the StrategyInfo
		// has no app record set.
		if (null != jsonArray) {
			ainfo.setAppId(jsonArray.optLong(0));
			ainfo.setPackageName(jsonArray.optString(1));
			ainfo.setAppName(jsonArray.optString(2));
			ainfo.setVersionCode(jsonArray.optInt(3));
			// The size is read as an int and then widened to long.
			ainfo.setSize((long) jsonArray.optInt(4));
			ainfo.setIconUrl(jsonArray.optString(5));
			ainfo.setVersionName(jsonArray.optString(6));
			ainfo.setCategory(String.valueOf(jsonArray.optInt(7)));
			info.setAppInfo(ainfo);
		}
		return info;
	}

	public List<StrategyInfo> getItems() {
		return items;
	}

	@Override
	public void fillParams(JSONObject requestObj) {

		try {
			requestObj.put("LIST_INDEX_START", startIndex);
			requestObj.put("LIST_INDEX_SIZE", size);
			// MORE_TYPE is always sent as 1, alongside the paging window.
			requestObj.put("MORE_TYPE", 1);
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
