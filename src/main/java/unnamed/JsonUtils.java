/*
 * Builds the JSON strings returned for login and payment results, and turns a JSON array of
 * payment methods into PaymentViewHolder items. Each method catches its own exceptions, logs them
 * and returns what it has so far instead of throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils
{
    /**
     * 构造JSON标准响应
     */
    public static String buildResponseJson(UserInfo user, int code, String describle)
    {
        JSONObject resp = new JSONObject();
        try
        {
            resp.put("code", code);
            resp.put("codeDesc", describle);
            // In org.json, putting a null value removes the key, so a user with a null nickname
            // produces no nickName field.
            if (user != null)
            {
                resp.put("nickName", user.nickname);
                resp.put("uid", user.uid);
                resp.put("sid", user.sessionToken);
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
        return resp.toString();
    }

    /**
     * 构造支付返回结果
     */
    public static String buildOrderJson(String orderId, String cpOrderId, String cpCustomInfo, int payStatus)
    {
        JSONObject resp = new JSONObject();
        try
        {
            resp.put("orderId", orderId);
            resp.put("cpOrderId", cpOrderId);
            // A null custom info becomes an empty string so that key is always present, while a
            // null orderId or cpOrderId drops its key.
            resp.put("cpCustomInfo", cpCustomInfo == null ? "" : cpCustomInfo);
            resp.put("payStatus", payStatus);
        }
        catch (JSONException e)
        {
            Logger.logException(e);
        }
        return resp.toString();
    }

    /**
     * 解析支付方式
     */
    public static List parsePayMethods(String jsonStr)
    {
        List methods = new ArrayList();
        try
        {
            JSONArray json = new JSONArray(jsonStr);
            if (json.length() > 0)
            {
                int len = json.length();
                for (int i = 0; i < len; i++)
                {
                    PaymentViewHolder item = new PaymentViewHolder();
                    // Each element is read back as a string and parsed again, so an element that
                    // isn't a JSON object makes this constructor throw.
                    JSONObject row = new JSONObject(json.optString(i));
                    item.setPayName(row.optString("methodName"));
                    item.setPayDesc(row.optString("methodNum"));
                    item.setPayType(row.optInt("id"));
                    item.setPayId(row.optString("availTip"));
                    String amount = row.optString("availAmount");
                    // When availAmount is non-empty it must itself be a JSON array; a parse
                    // failure here ends the loop, and the items added before it are still
                    // returned.
                    if (!StringUtils.isEmptyOrNull(amount, false))
                    {
                        item.setChannels(new JSONArray(amount));
                    }
                    methods.add(item);
                }
            }
        }
        catch (Exception e)
        {
            // For malformed input the returned list is empty.
            Logger.logException(e);
        }
        return methods;
    }
}
