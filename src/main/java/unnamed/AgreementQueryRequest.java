/*
 * Asks agreement/query about one fixed method and channel pair and turns the reply into a Boolean,
 * with buildParams supplying the pair and parseResponse reading the result.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class AgreementQueryRequest extends PayBaseRequest
{
  private String methodKey = "methodNum";
  private String channelKey = "channelNum";

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    // True only when status is exactly 1; a missing status reads as 0 through optInt and gives
    // false.
    return Boolean.valueOf(response.optInt("status") == 1);
  }

  public AgreementQueryRequest(MainActivityProxy proxy)
  {
    super(proxy);
  }

  @Override
  public final void buildParams(JSONObject params)
    throws Exception
  {
    params.put(this.methodKey, "ZFB");
    params.put(this.channelKey, "ZFB_MM");
  }

  @Override
  public final String getApiName()
  {
    return "agreement/query";
  }
}
