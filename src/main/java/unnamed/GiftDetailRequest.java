package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the full detail record of one gift.
 */
public class GiftDetailRequest extends BaseRequest2<GiftbagInfo> {

	private long giftId;
	
	private int from;

	@Override
	public GiftbagInfo parseResponse(String response) {
		return parseGiftDetail(response);
	}

	public GiftDetailRequest(MainActivityProxy mainActivityProxy, long giftId,int from) {
		super(mainActivityProxy);
		this.giftId = giftId;
		this.from=from;
	}

	@Override
	public void fillParams(JSONObject params) {

		try {

			params.put("GIFT_ID", this.giftId);
			params.put("FROM", this.from);

		} catch (Exception e) {

			Logger.logError(e);
		}
	}

	@Override
	protected String getApiName() {
		return "GIFT_DETAIL_COMPLETE";
	}

	@Override
	protected boolean handlesForbidden() {
		return true;
	}

	/**
	 * Returns null for empty input or any parse error. The index layout differs from the list
	 * responses, with cost at 20 and detail at 26.
	 */
	public GiftbagInfo parseGiftDetail(String json) {
		GiftbagInfo mGiftbagItem = null;
		if (!TextUtils.isEmpty(json)) {
			try {

				JSONObject jsonObject = new JSONObject(json);
				String jsonStr = jsonObject.optString("DATA");
				JSONArray jsonArray = new JSONArray(jsonStr);
				GiftbagInfo item = new GiftbagInfo();

				// The id is read as a long.
				item.setGiftId(jsonArray.optLong(0));
				item.setGiftTag(jsonArray.optString(1));
				item.setGiftIcon(jsonArray.optString(2));
				item.setGiftSubtitle(jsonArray.optString(3));
				item.setGiftBanner(jsonArray.optString(4));

				item.setGiftCode(jsonArray.optString(5));
				item.setGiftName(jsonArray.optString(6));
				item.setGiftWeight(jsonArray.optInt(7));
				item.setCategory(jsonArray.optInt(8));
				item.setGiftCount(jsonArray.optInt(9));
				item.setGiftPriority(jsonArray.optInt(10));

				item.setGiftSummary(jsonArray.optString(11));
				item.setGiftTitle(jsonArray.optString(12));
				item.setGiftDesc(jsonArray.optString(13));
				item.setGiftNote(jsonArray.optString(14));
				item.setUsageInfo(jsonArray.optString(15));

				item.setExchangeCost(jsonArray.optLong(20));
				item.setExchangeNote(jsonArray.optString(21));
				item.setGiftDetail(jsonArray.optString(26));
				item.setVersionCode(jsonArray.optInt(28));
				Logger.logDebug("sampledevarray.optInt(28)=" + jsonArray.optInt(28));
				// Assigned last, so a failure at any field returns null rather than a partial
				// item.
				mGiftbagItem = item;

			} catch (Exception e) {
				Logger.logError(e);
			}
		}
		return mGiftbagItem;
	}
}
