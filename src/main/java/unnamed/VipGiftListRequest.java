/*
 * Fetches one page of gift bags for a package and a VIP gift type through UC_VIP_GIFT_LIST.
 * execute in BaseRequest2 calls fillParams. On a 200 reply it runs parseResponse, then parseList,
 * then parseGiftList, and the returned list becomes result. A non-empty DATA also saves the reply
 * timestamp as the gift tip time, which NewGiftCountRequest later sends.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipGiftListRequest extends BaseRequest2<List<GiftbagInfo>> {

	private int startIndex;
	private int size;
	private int vipType;
	private String packageName;
	private String indexStartKey = "LIST_INDEX_START";
	private String indexSizeKey = "LIST_INDEX_SIZE";
	private String vipTypeKey = "VIP_GIFT_TYPE";

	@Override
	public List<GiftbagInfo> parseResponse(String data) {
		return parseList(data);
	}

	public VipGiftListRequest(MainActivityProxy proxy, String packageName,
			int startIndex, int size, int vipType) {
		super(proxy);
		this.packageName = packageName;
		this.startIndex = startIndex;
		this.size = size;
		this.vipType = vipType;
	}

	/**
	 * Turns on the session-expiry notice for a 403 reply.
	 */
	@Override
	protected boolean handlesForbidden() {
		return true;
	}

	@Override
	public void fillParams(JSONObject requestObj) {
		try {
			requestObj.put(indexStartKey, startIndex);
			requestObj.put(indexSizeKey, size);
			requestObj.put("PACKAGE_NAME", packageName);
			requestObj.put(vipTypeKey, vipType);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	protected String getApiName() {
		return "UC_VIP_GIFT_LIST";
	}

	public List<GiftbagInfo> parseList(String data) {
		// Stays null when the reply is not JSON or DATA is empty.
		List<GiftbagInfo> infos = null;
		try {
			JSONObject json = new JSONObject(data);
			String dataStr = json.optString("DATA");
			infos = parseGiftList(dataStr);
		} catch (Exception e) {
			Logger.log(e);
		}
		return infos;
	}

	public List<GiftbagInfo> parseGiftList(String data) {
		List<GiftbagInfo> list = null;
		// An empty DATA returns null and leaves the gift tip time as it was.
		if (!TextUtils.isEmpty(data)) {
			// Saved before the rows are parsed, so it is kept even if a row then fails.
			SdkPreferences.getInstance(context).setTipGift(getTimestamp());
			List<GiftbagInfo> parsed = new ArrayList<GiftbagInfo>();

			try {
				JSONArray jsonArray = new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is JSON array text that is parsed again and read by position.
					// Positions 13, 19 to 22 and 24 are not read.
					JSONArray fields = new JSONArray(jsonArray.optString(i));

					GiftbagInfo item = new GiftbagInfo();
					item.setGiftId(fields.optLong(0));
					item.setGiftTag(fields.optString(1));
					item.setGiftIcon(fields.optString(2));
					item.setGiftPrice(fields.optString(3));
					item.setGiftBanner(fields.optString(4));
					item.setGiftCode(fields.optString(5));
					item.setGiftName(fields.optString(6));
					item.setGiftWeight(fields.optInt(7));
					item.setCategory(fields.optInt(8));
					item.setGiftCount(fields.optInt(9));
					item.setGiftPriority(fields.optInt(10));
					item.setGiftEndTime(fields.optLong(11));
					item.setGiftType(fields.optInt(12));
					setExtra(item, fields.optString(14));
					item.setGiftCost(fields.optLong(15));
					item.setGiftExtra(fields.optString(16));
					item.setGiftRule(fields.optString(17));
					item.setGiftLink(fields.optString(18));
					// The key is a copy of the tag from position 1.
					item.setGiftKey(item.getGiftTag());
					item.setGiftDetail(fields.optString(23));
					item.setVersionCode(fields.optInt(25));
					parsed.add(item);
				}
				// The list is assigned only after every row succeeds, so one bad row makes the
				// whole result null.
				list = parsed;

			} catch (Exception e) {
				Logger.log(e);
			}
		}
		return list;
	}

	private void setExtra(GiftbagInfo giftInfo, String strExtra) {
		// Position 14 is handled by GiftListRequest.applyGiftExtra.
		GiftListRequest.applyGiftExtra(giftInfo, strExtra);
	}

}
