/*
 * Requests coupon/unlock for one order id and turns the reply into a FileEntry, whose code, name
 * and path fields carry the status, the tip and the coupon ids.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class CouponUnlockRequest extends PayBaseRequest
{
  private String orderId;

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    return parseUnlockResult(response);
  }

  public CouponUnlockRequest(MainActivityProxy proxy, String orderId)
  {
    super(proxy);
    this.orderId = orderId;
  }

  @Override
  public final String getApiName()
  {
    return "coupon/unlock";
  }

  @Override
  public final void buildParams(JSONObject params)
  {
    try
    {
      // If this put fails, the error is only logged and params is left without orderId.
      params.put("orderId", this.orderId);
      return;
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
  }

  private static FileEntry parseUnlockResult(JSONObject response)
    throws Exception
  {
    FileEntry entry;
    try
    {
      entry = new FileEntry();
      int status = response.optInt("status");
      String tip = response.optString("tip");
      if (status == 1)
        entry.path = response.optString("couponIds");
      entry.code = status;
      entry.name = tip;
    }
    catch (Exception e)
    {
      Logger.error(e);
      entry = null;
    }
    return entry;
  }
}
