package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口名称: POST_HOOK_MARKET_ANALYSIS
 * <p/>
 * Hook打开其他市场相关内容统计
 */
public class MarketAnalysisRequest extends BaseRequest2<Object>
{

   
    private JSONArray data;
    

    @Override
	protected String getApiName() {
    	return "POST_HOOK_MARKET_ANALYSIS";
	}


	public MarketAnalysisRequest(Context ctx, JSONArray data)
	{
		super(ctx);
		this.data = data;
	}

	@Override
	public Object parseResponse(String response) {
		return null;
	}

	public void fillParams(JSONObject json)
    {
        try
        {
            json.put("DATA", data);

            json.put("IMEI", SystemInfo.getDeviceId(context));
			json.put("IMSI", SystemInfo.getImsi(context));
			json.put("MAC", SystemInfo.getMacAddress2(context));
			json.put("DEVICEID", SystemInfo.getDeviceId(context));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
