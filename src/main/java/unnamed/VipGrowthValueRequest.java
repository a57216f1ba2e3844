/*
 * Loads the VIP growth configuration and stores a minimum growth value for VIP levels 1 to 5 in
 * SdkPreferences. No request parameters are sent. parseVipGrowthConfig reads the "vipGrowthConfig"
 * array, takes each entry's "memo" and saves a number parsed from it. The returned string is "" or
 * null and carries no data.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipGrowthValueRequest extends BaseRequest<String> {

    public VipGrowthValueRequest(MainActivityProxy proxy){
        super(proxy);
    }

    @Override
    public void putRequestParams(JSONObject params){
    }

    @Override
    public String parseResponse(final int code, final JSONObject data) throws Exception {
        return parseVipGrowthConfig(code, data);
    }

    @Override
    public String getApiName() {
        return "getVIPGrowthValue";
    }

    public String parseVipGrowthConfig(int code, JSONObject data) throws Exception
    {
        // The code argument is never checked, so values are stored whatever the status. Returns ""
        // when the field is absent or empty, or when the array is empty.
        if(data.has("vipGrowthConfig"))
        {
            String vipGrowthConfig = data.optString("vipGrowthConfig");
            if(TextUtils.isEmpty(vipGrowthConfig)){
                return "";
            }
            JSONArray jsonVipGrowthConfig = new JSONArray(vipGrowthConfig);
            if(jsonVipGrowthConfig.length() == 0){
                return "";
            }
            // Index 0 is skipped, and index i feeds VIP level i; indices above 5 match no case and
            // are ignored.
            for(int i = 1; i < jsonVipGrowthConfig.length(); i++){
                try{
                    JSONObject jsonObjectConFig = new JSONObject(jsonVipGrowthConfig.optString(i));
                    // A blank memo ends the whole loop with null, so the levels after it keep
                    // their earlier stored values.
                    if(StringUtils.isBlank(jsonObjectConFig.optString("memo"))){
                        Logger.warn("vip成长值" + jsonObjectConFig.optString("memo"));
                        return null;
                    }
                    // Takes the first comma-separated part and drops its first character, so a
                    // memo of "[100,500]" stores 100.
                    String[] splits = jsonObjectConFig.optString("memo").split(",");
                    switch (i) {
                    case 1:
                        SdkPreferences.getInstance(context).setVip1MinGrowth(Integer.parseInt(splits[0]
                                .substring(1, splits[0].length()).toString()));
                        break;
                    case 2:
                        SdkPreferences.getInstance(context).setVip2MinGrowth(Integer.parseInt(splits[0]
                                .substring(1, splits[0].length()).toString()));
                        break;
                    case 3:

                        SdkPreferences.getInstance(context).setVip3MinGrowth(Integer.parseInt(splits[0]
                                .substring(1,splits[0].length()).toString()));
                        break;
                    case 4:
                        SdkPreferences.getInstance(context).setVip4MinGrowth(Integer.parseInt(splits[0]
                                .substring(1,splits[0].length()).toString()));
                        break;
                    case 5:
                        SdkPreferences.getInstance(context).setVip5MinGrowth(Integer.parseInt(splits[0]
                                .substring(1,splits[0].length()).toString()));
                        break;
                    }
                }catch(Exception e){
                    Logger.error(e);
                }
            }
        }
        return "";
    }

}
