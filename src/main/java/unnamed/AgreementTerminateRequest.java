/*
 * Posts agreement/terminate with the fixed method and channel values and returns the whole reply
 * JSONObject unparsed.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class AgreementTerminateRequest extends PayBaseRequest
{
  private final String methodKey = "methodNum";
  private final String channelKey = "channelNum";

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    // No status check happens here, so callers must read the outcome from the returned object
    // themselves.
    return response;
  }

  public AgreementTerminateRequest(MainActivityProxy proxy)
  {
    super(proxy);
  }

  @Override
  public final void buildParams(JSONObject params)
    throws Exception
  {
    params.put("methodNum", "ZFB");
    params.put("channelNum", "ZFB_MM");
  }

  @Override
  public final String getApiName()
  {
    return "agreement/terminate";
  }
}
