/*
 * Sends agreement/sign with the same fixed method and channel values as the query, plus the
 * zfbExists flag, and returns the signParam string from the reply.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class AgreementSignRequest extends PayBaseRequest
{
  private String methodKey = "methodNum";
  private String channelKey = "channelNum";
  private String zfbExistsKey = "zfbExists";

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    // optString returns an empty string, not null, when signParam is absent, so callers get "" for
    // a missing field.
    return response.optString("signParam");
  }

  public AgreementSignRequest(MainActivityProxy proxy)
  {
    super(proxy);
  }

  @Override
  public final void putRequestParams(JSONObject params)
    throws Exception
  {
    params.put(this.methodKey, "ZFB");
    params.put(this.channelKey, "ZFB_MM");
    // zfbExists is the boolean from isZfbExists(). It tells the server whether that package
    // is installed.
    params.put(this.zfbExistsKey, isZfbExists());
  }

  @Override
  public final String getApiName()
  {
    return "agreement/sign";
  }
}
