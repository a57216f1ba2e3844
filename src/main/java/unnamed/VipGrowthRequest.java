/*
 * Calls getVIPGrowthValue with no parameters and, while parsing, stores per-level minimum growth
 * values in PrefsStore. parseResponse hands the reply to parseGrowthConfig, which reads
 * vipGrowthConfig as a string holding a JSON array. For entries 1 to 5 it takes the memo's first
 * comma-separated part, drops its first character and stores the rest as an int. It returns an
 * empty string after a non-empty array and null for an empty array or an empty memo.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VipGrowthRequest extends BaseRequest
{

	@Override
	public final Object parseResponse(int statusCode, JSONObject response)
			throws Exception
	{
		return parseGrowthConfig(response);
	}

	public VipGrowthRequest(MainActivityProxy proxy)
	{
		super(proxy);
	}

	@Override
	public final String getApiName()
	{
		return "getVIPGrowthValue";
	}

	private String parseGrowthConfig(JSONObject response) throws Exception
	{
		// getString throws for a missing key and the JSONArray constructor throws for text that is
		// not an array. Both exceptions leave parseResponse.
		String growthConfig = response.getString("vipGrowthConfig");
		JSONArray jsonArray = new JSONArray(growthConfig);
		if (jsonArray.length() != 0)
		{
			// The loop starts at 1, so entry 0 is never read. Entry i feeds VIP level i, and
			// entries above 5 are parsed but fall to the default case.
			for (int i = 1; i < jsonArray.length(); i++)
			{
				try
				{
					JSONObject obj = new JSONObject(jsonArray.optString(i));
					// When a memo is judged empty, parsing stops and returns null. Levels already
					// stored from earlier entries stay in place.
					if (StringUtils.isEmptyOrNull(obj.optString("memo"), false))
					{
						Logger.info("vip成长值" + obj.optString("memo"));
						return null;
					}
					// Example: memo "x150,300" splits into "x150" and "300". substring(1) of
					// "x150" gives "150", which is stored as 150.
					String[] growthArray = obj.optString("memo").split(",");
					switch (i)
					{
						case 1:
							PrefsStore.getInstance(context).putInt2(
									"KEY_VIP1_MIN_GROWTH_VALUE",
									Integer.parseInt(growthArray[0].substring(1,
											growthArray[0].length()).toString()
									));
							break;
						case 2:
							PrefsStore.getInstance(context).putInt2(
									"KEY_VIP2_MIN_GROWTH_VALUE",
									Integer.parseInt(growthArray[0].substring(1,
											growthArray[0].length()).toString()
									));
							break;
						case 3:
							PrefsStore.getInstance(context).putInt2(
									"KEY_VIP3_MIN_GROWTH_VALUE",
									Integer.parseInt(growthArray[0].substring(1,
											growthArray[0].length()).toString()
									));
							break;
						case 4:
							PrefsStore.getInstance(context).putInt2(
									"KEY_VIP4_MIN_GROWTH_VALUE",
									Integer.parseInt(growthArray[0].substring(1,
											growthArray[0].length()).toString()
									));
							break;
						case 5:
							PrefsStore.getInstance(context).putInt2(
									"KEY_VIP5_MIN_GROWTH_VALUE",
									Integer.parseInt(growthArray[0].substring(1,
											growthArray[0].length()).toString()
									));
							break;
						default:
							break;
					}
				}
				catch (Exception e)
				{
					// Any parse failure, such as a non-numeric value or an empty first part, is
					// logged and the loop moves on, so one bad entry does not block the other
					// levels.
					Logger.log(e);
				}
			}
			// An empty string, not null, marks a completed parse.
			return "";
		}
		else
		{
			return null;
		}

	}

	@Override
	public final void buildParams(JSONObject param)
	{
	}

}
