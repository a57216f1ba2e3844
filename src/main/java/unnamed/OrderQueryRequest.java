/*
 * Queries order/query for one order id and returns the reply JSONObject unchanged, leaving status
 * handling to the caller.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class OrderQueryRequest extends PayBaseRequest
{
  private final String orderIdKey;
  private String orderId;

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    return response;
  }

  public OrderQueryRequest(MainActivityProxy proxy, String orderId)
  {
    super(proxy);
    this.orderIdKey = "orderId";
    this.orderId = orderId;
  }

  @Override
  public final void buildParams(JSONObject params)
  {
    try
    {
      // If this put fails, the error is logged and params is left without orderId.
      params.put("orderId", this.orderId);
      return;
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
  }

  @Override
  public final String getApiName()
  {
    return "order/query";
  }
}
