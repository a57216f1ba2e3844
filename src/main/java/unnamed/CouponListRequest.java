/*
 * Requests a page of the user's coupons, filtered by the use flag and order amount given to the
 * constructor, and parses the reply into a CertificateListResult. putRequestParams sends the four
 * constructor values, and parseResponse hands the reply to parseCouponList. Parsing failures are
 * logged rather than thrown.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListRequest extends PayBaseRequest {

    private int use;
    private int page;
    private int pageSize;
    private int orderAmount;

    @Override
    public Object parseResponse(int resultCode, JSONObject response) throws Exception {
        return parseCouponList(resultCode, response);
    }

    public CouponListRequest(MainActivityProxy proxy, int use, int page, int pageSize, int orderAmount) {
        super(proxy);
        this.use = use;
        this.page = page;
        this.pageSize = pageSize;
        this.orderAmount = orderAmount;
    }

    @Override
    public String getApiName() {
        return "coupon/query/list";
    }

    @Override
    public void putRequestParams(JSONObject ret) {
        try {
            ret.put("page", page);
            ret.put("use", use);
            ret.put("pageSize", pageSize);
            ret.put("orderAmt", orderAmount);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The result object is always returned. The certificates, code and message are set only after
     * the loop finishes, so a parse failure leaves all three unset by this method. On success, the
     * top-level "couponCount" goes into the result code and "couponUrl" into the message.
     */
    public CertificateListResult parseCouponList(int errcode, JSONObject response) throws Exception {
        CertificateListResult result = new CertificateListResult();
        try {
            List<Certificate> list = new ArrayList<>();
            int count = response.optInt("couponCount");
            String couponCode = response.optString("couponUrl");
            JSONArray array = new JSONArray(response.optString("appUserAppCouponList"));
            for (int i = 0; i < array.length(); i++) {
                Certificate card = new Certificate();
                JSONObject json = new JSONObject(array.optString(i));
                // The threshold comes from the request's use flag rather than from the JSON
                // record, so every certificate in one reply shares it.
                card.setThreshold(use);
                card.setDeadline(json.optLong("couponId"));
                card.setName(json.optString("couponName"));//名称
                card.setValidFrom(json.optLong("useEndTime"));
                card.setValidTo(json.optLong("useStartTime"));
                // Amount fields arrive as integers in hundredths and are divided by 100 into
                // floats. For example, couponAmount 1550 gives a rate of 15.5, while setStatus
                // below stores the raw 1550.
                card.setRate(json.optInt("couponAmount") / 100.0F);//折扣还是面值
                card.setUsableRange(json.optString("appDomainRemark"));
                card.setDiscount(json.optInt("lockAmount") / 100.0F);
                card.setStatus(json.optInt("couponAmount"));
                card.setUseType(json.optInt("showStatus"));
                card.setDescription(json.optString("showSfullMinus"));
                card.setChannel(json.optInt("type"));
                card.setCertId(json.optLong("sysTime"));
                card.setLimit(json.optInt("fullMinusAmount"));
                card.setScore((float) json.optInt("availableAmount") / 100);
                card.setTitle(json.optString("priority"));
                card.setTier(json.optInt("priorityCode"));
                card.setRank(json.optInt("dataSource"));
                // The two time fields and the order id are read only when showStatus is 4. For any
                // other value they keep the Certificate defaults.
                if (card.getUseType() == 4) {
                    card.setBeginTime(json.optLong("automaticTime"));
                    card.setEndTime(json.optLong("artificialTime"));
                    card.setCode(json.optString("orderId"));
                }
                list.add(card);
            }
            result.setResultCode(count);
            result.setCertificates(list);
            result.setMessage(couponCode);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }


}
