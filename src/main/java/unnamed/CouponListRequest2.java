/*
 * Requests one page of coupon configurations and turns the reply into a list of Certificate
 * objects. The constructor fixes the page and page size, which putRequestParams sends as "page"
 * and "size", and parseResponse hands the reply to parseCouponList.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListRequest2 extends PayBaseRequest {
    /**
     * The initial 20 is always overwritten by the constructor argument.
     */
    private int pageSize = 20;
    private int page;

    public CouponListRequest2(MainActivityProxy proxy, int page, int pageSize) {
        super(proxy);
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void putRequestParams(JSONObject params) throws Exception {
        // A failing put is logged and swallowed, so the request may go out without the paging
        // fields.
        try {
            params.put("page", page);
            params.put("size", pageSize);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public String getApiName() {
        return "coupon/queryConf/list";
    }

    @Override
    public List<Certificate> parseResponse(int code, JSONObject data) throws Exception {
        return parseCouponList(code, data);
    }

    /**
     * Returns an empty list, never null, when code is not 200. "couponsConfList" is read as text
     * and reparsed; if it is absent, optString gives "" and the JSONArray constructor throws to
     * the caller.
     */
    public List<Certificate> parseCouponList(int code, JSONObject jsonData) throws Exception {
        List<Certificate> cpList = new ArrayList<>();
        if (code == 200) {
            String couponsConfList = jsonData.optString("couponsConfList");
            JSONArray couponsList = new JSONArray(couponsConfList);

            for (int i = 0; i < couponsList.length(); i++) {
                Certificate cp = new Certificate();
                JSONObject data = new JSONObject(couponsList.optString(i));
                cp.setName(data.optString("couponName"));
                cp.setDeadline(data.optLong("id"));
                // The amount is divided as a float, so 1250 becomes 12.5.
                cp.setRate(data.optInt("couponAmount") / 100.0F);
                cp.setUsableRange(data.optString("appDomainRemark"));
                cp.setGroup(data.optInt("effectiveDays"));
                cp.setSort(data.optInt("couponCount"));
                cp.setValidFrom(Long.valueOf(data.optLong("validEndTime")));
                cp.setPrice(data.optInt("usedNum"));
                cpList.add(cp);
            }
        }
        return cpList;
    }
}
