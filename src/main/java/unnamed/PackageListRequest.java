/*
 * Requests one page of the logged-in user's gift packages from querypackages and turns the reply's
 * data array into a list of GiftbagInfo. buildParams sends the stored session token, the app
 * package name, the page number and the query type, and needsLoginInfo returns true. parseResponse
 * returns null for any status other than 200.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PackageListRequest extends BaseRequest
{
	private int queryType;
	private int currentPage;

	@Override
	public final Object parseResponse(int statusCode, JSONObject response)
			throws Exception
	{
		if (200 == statusCode)
		{
			ArrayList<GiftbagInfo> giftList = new ArrayList<GiftbagInfo>();
			JSONArray giftJsonArray = response.optJSONArray("data");
			// The null check sits in the loop condition, so an absent or non-array "data" field
			// gives an empty list, not null.
			for (int i = 0; giftJsonArray != null && i < giftJsonArray.length(); i++)
			{
				// optJSONObject returns null for an element that is not an object, and the next
				// optLong call then throws, which leaves parseResponse through its throws clause.
				JSONObject obj = giftJsonArray.optJSONObject(i);
				GiftbagInfo giftInfo = new GiftbagInfo();
				giftInfo.setCreateTime(obj.optLong("giftid"));
				giftInfo.setCode(obj.optString("giftname"));
				giftInfo.setBonus(obj.optLong("endtime"));
				giftInfo.setBannerUrl(obj.optString("validtime"));// 设置下使用时间
				giftInfo.setRules(obj.optString("activationkey"));
				giftInfo.setNotice(obj.optString("giftIcon"));
				giftInfo.setExpireTime(obj.optLong("gettime"));
				// The start time comes from this request's getTimestamp rather than from the
				// reply.
				giftInfo.setStartTime(getTimestamp());
				giftInfo.setCouponCode(obj.optString("fromserverid"));
				giftInfo.setCount(obj.optInt("prizefrom"));
				giftInfo.setGiftName("使用");
				giftInfo.setGiftType(4);
				giftList.add(giftInfo);
			}
			return giftList;
		}
		return null;

	}

	public PackageListRequest(MainActivityProxy proxy, int queryType,
			int currentPage)
	{
		super(proxy);
		this.queryType = queryType;
		this.currentPage = currentPage;
	}

	@Override
	public final String getApiName()
	{
		return "querypackages";
	}

	@Override
	public final boolean needsLoginInfo()
	{
		return true;
	}

	@Override
	public final void buildParams(JSONObject param)
	{
		try
		{
			// Any exception while reading the stored session token is caught below, and the later
			// puts are then skipped.
			param.put(
					"sessiontoken",
					PrefsStore.getInstance(context).getUserInfo().sessionToken);
			param.put("pagckagename", SystemInfo.getPackageName(context));
			param.put("currentPage", currentPage);
			param.put("queryType", queryType);
		}
		catch (Exception e)
		{
			Logger.log(e);
		}
	}
}
