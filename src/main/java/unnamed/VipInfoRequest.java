/*
 * Fetches the current user's VIP information and parses it into a VipInfo. The request adds no
 * parameters of its own, so its body holds only the common fields and the session fields from the
 * base class. Parsing happens only for code 200.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class VipInfoRequest extends BaseRequest<VipInfo> {

    public VipInfoRequest(MainActivityProxy proxy) {
        super(proxy);
    }

    @Override
    public String getApiName() {
        return "queryvipinfo";
    }

    @Override
    protected boolean shouldShowErrorDialog(){
        return true;
    }

    @Override
    public VipInfo parseResponse(int code, JSONObject data) throws Exception {
        return parseVipInfo(code, data);
    }

    /**
     * The empty override stops the hand-off to buildParams and fillParams, so no request-specific
     * parameters are sent.
     */
    @Override
    public void putRequestParams(JSONObject params) {
    }

    /**
     * Returns null for any code other than 200. A non-zero level fills four detail fields; level 0
     * fills only the isconn value, so a viplevel of 0 gives sortId 0 and leaves those four unset.
     */
    public VipInfo parseVipInfo(int code, JSONObject data) throws Exception {
        VipInfo vipInfo = null;
        if(200 == code)
        {
            vipInfo = new VipInfo();
            int vipLevel = data.optInt("viplevel");
            vipInfo.setSortId(vipLevel);
            if(vipLevel !=0) {
                vipInfo.setDescription(data.optString("czfl"));
                vipInfo.setChangeLog(data.optString("zsbj"));
                vipInfo.setUpdateTime(data.optString("zszf"));
                vipInfo.setFileSize(data.optString("zslb"));
            }else {
                vipInfo.setVersionCode(data.optInt("isconn"));
            }
            // These fields are set at every level; a missing key gives 0 or an empty string.
            vipInfo.setRating(data.optInt("nextGrowthValue"));
            vipInfo.setDownloadCount(data.optInt("hasFeedBack"));
            vipInfo.setCount(data.optInt("growthvalue"));
            vipInfo.setName(data.optString("growthvalueUrl"));
            vipInfo.setPackageName(data.optString("rechargeRebateUrl"));
            vipInfo.setIconUrl(data.optString("exclusiveMarkUrl"));
            vipInfo.setScreenshot(data.optString("exclusiveBlessingUrl"));


        }

        return vipInfo;
    }

}
