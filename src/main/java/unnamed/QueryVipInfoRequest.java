/*
 * Fetches the signed-in user's VIP data without sending any parameters. A code-200 reply becomes a
 * VipInfo; any other code gives a null result.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class QueryVipInfoRequest extends ApiRequest2
{
    public QueryVipInfoRequest(MainActivityProxy mainactivityproxy)
    {
        super(mainactivityproxy);
    }

    protected final boolean requiresLogin()
    {
        return true;
    }

    public final String getApiName()
    {
        return "queryvipinfo";
    }

    public final void fillParams(JSONObject jsonobject)
    {
    }

    /**
     * viplevel decides which fields are read. A nonzero level fills czfl, zsbj, zszf and zslb,
     * while level 0 fills only isConn. The growth values and the four URLs are read in both cases,
     * and absent fields default to 0 or an empty string.
     */
    public final Object parseResponse(int i, JSONObject jsonobject)
        throws Exception
    {
        VipInfo vipinfo;
        if (200 == i)
        {
            vipinfo = new VipInfo();
            int j = jsonobject.optInt("viplevel");
            vipinfo.vipLevel = j;
            if (j != 0)
            {
                vipinfo.czfl = jsonobject.optString("czfl");
                vipinfo.zsbj = jsonobject.optString("zsbj");
                vipinfo.zszf = jsonobject.optString("zszf");
                vipinfo.zslb = jsonobject.optString("zslb");
            } else
            {
                vipinfo.isConn = jsonobject.optInt("isconn");
            }
            vipinfo.nextGrowthValue = jsonobject.optInt("nextGrowthValue");
            vipinfo.hasFeedBack = jsonobject.optInt("hasFeedBack");
            vipinfo.growthValue = jsonobject.optInt("growthvalue");
            vipinfo.growthValueUrl = jsonobject.optString("growthvalueUrl");
            vipinfo.rechargeRebateUrl = jsonobject.optString("rechargeRebateUrl");
            vipinfo.exclusiveMarkUrl = jsonobject.optString("exclusiveMarkUrl");
            vipinfo.exclusiveBlessingUrl = jsonobject.optString("exclusiveBlessingUrl");
        } else
        {
            vipinfo = null;
        }
        return vipinfo;
    }
}
