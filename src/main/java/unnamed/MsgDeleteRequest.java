/*
 * Sends the given id array to msg/delMsg and ignores the reply: parseResponse always returns null.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MsgDeleteRequest extends MsgBaseRequest
{
  private JSONArray idStrs;

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    return null;
  }

  public MsgDeleteRequest(MainActivityProxy proxy, JSONArray idStrs)
  {
    super(proxy);
    this.idStrs = idStrs;
  }

  @Override
  public final void buildParams(JSONObject params)
  {
    try
    {
      // If this put fails, the error is logged and params is left without idStrs.
      params.put("idStrs", this.idStrs);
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
    return "msg/delMsg";
  }
}
