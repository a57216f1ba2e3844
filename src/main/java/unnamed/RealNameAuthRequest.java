/*
 * Sends a real name and certificate number to realNameAuth. parseResponse returns null whatever
 * the status or body, so no parsed result reaches the caller.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * 实名认证
 */
public final class RealNameAuthRequest extends BaseRequest
{

	private String realName;
	private String cerNum;

	public RealNameAuthRequest(MainActivityProxy proxy, String realName,
			String cerNum)
	{
		super(proxy);
		this.realName = realName;
		this.cerNum = cerNum;
	}

	@Override
	public final Object parseResponse(int statusCode, JSONObject response)
			throws Exception
	{
		// Status and body are both ignored.
		return null;
	}

	@Override
	public final String getApiName()
	{
		return "realNameAuth";
	}

	@Override
	public final void buildParams(JSONObject param)
	{
		try
		{
			param.put("realName", realName);
			param.put("cerNum", cerNum);
		}
		catch (Exception e)
		{
			Logger.log(e);
		}
	}

}
