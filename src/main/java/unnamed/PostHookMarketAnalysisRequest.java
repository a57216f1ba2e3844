package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

// 钩子状态上报
public final class PostHookMarketAnalysisRequest extends BaseRequest2 {
    /**
     * Sent as DATA exactly as the caller built it.
     */
    private JSONArray data;

    public PostHookMarketAnalysisRequest(Context context, JSONArray data) {
        super(context);
        this.data = data;
    }

    @Override
    protected String getApiName() {
        return "POST_HOOK_MARKET_ANALYSIS";
    }

    @Override
    public void fillParams(JSONObject params) {
        try {
            params.put("DATA", data);
            // These identifiers go out in plain form here, in addition to the encrypted ED copy.
            params.put("IMEI", SystemInfo.getDeviceId(context));
            params.put("IMSI", SystemInfo.getImsi(context));
            params.put("MAC", SystemInfo.getMacAddress2(context));
            params.put("DEVICEID", SystemInfo.getDeviceId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parseResponse(String str) {
        // Nothing is parsed; only the status code matters.
        return null;
    }
}
