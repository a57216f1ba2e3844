/*
 * Builds a packagedetail request from a gift id and source server id, and reads a reply into one
 * GiftbagInfo. buildParams puts the two constructor values into the outgoing JSON. parseResponse
 * fills a GiftbagInfo of type 4 from the reply fields on status 200 and returns null for any other
 * status.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import org.json.JSONObject;

public final class PackageDetailRequest extends BaseRequest
{
	private String fromServerId;

	private long giftId;

	@Override
	public final Object parseResponse(int statusCode, JSONObject response)
			throws Exception
	{
		GiftbagInfo giftInfo = null;
		// optString and optInt return an empty string or 0 for absent keys, so a 200 reply with
		// missing fields still yields a filled object rather than an exception.
		if (200 == statusCode)
		{
			giftInfo = new GiftbagInfo();
			giftInfo.setBannerUrl(response.optString("endtime"));
			giftInfo.setDescription2(response.optString("detail"));
			giftInfo.setTitle(response.optString("validtime"));
			giftInfo.setSubtitle(response.optString("usemethod"));
			giftInfo.setUsage(response.optString("userange"));
			giftInfo.setGiftName("使用");
			giftInfo.setGiftType(4);
			giftInfo.setMinLevel(response.optInt("giftbagLevel"));
		}
		return giftInfo;
	}

	public PackageDetailRequest(MainActivityProxy proxy, String fromServerId,
			Long giftId)
	{
		super(proxy);
		this.fromServerId = fromServerId;
		// The Long argument is unboxed into the primitive field, so passing null throws
		// NullPointerException here.
		this.giftId = giftId;
	}

	@Override
	public final String getApiName()
	{
		return "packagedetail";
	}

	@Override
	public final void buildParams(JSONObject param)
	{
		try
		{
			param.put("giftid", giftId);
			param.put("fromserverid", fromServerId);
		}
		catch (Exception e)
		{
			// A failed put is only logged, so param can be left with just the gift id.
			Logger.log(e);
		}
	}
}
