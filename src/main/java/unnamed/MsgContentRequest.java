/*
 * Fetches message bodies from msg/getMsgContent for a given array of ids plus the stored user pid,
 * and converts the reply's data array into a list of MessageInfo objects. The pid is read from
 * PrefsStore when params are built, so user info must already be stored. Network toasts are turned
 * off.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MsgContentRequest extends MsgBaseRequest
{
  private JSONArray idStrs;

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    return parseMsgContents(statusCode, response);
  }

  public MsgContentRequest(MainActivityProxy proxy, JSONArray idStrs)
  {
    super(proxy);
    this.idStrs = idStrs;
  }

  @Override
  public final void buildParams(JSONObject params)
  {
    try
    {
      params.put("idStrs", this.idStrs);
      params.put("pid", PrefsStore.getInstance(this.context).getUserInfo().pid);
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
    return "msg/getMsgContent";
  }

  private static List parseMsgContents(int statusCode, JSONObject response)
    throws Exception
  {
    List list = null;
    // Any status other than 200 returns null rather than an empty list, so callers must tell the
    // two apart.
    if (statusCode == 200)
    {
      list = new ArrayList();
      // data is read as a string and parsed again; a missing field gives an empty string, and the
      // JSONArray constructor throws on it, which leaves this method because only per-item errors
      // are caught.
      JSONArray items = new JSONArray(response.optString("data"));
      if (items.length() > 0)
      {
        for (int i = 0; i < items.length(); i++)
        {
          // A bad item is logged and skipped, so the list can be shorter than the array.
          try
          {
            JSONObject item = new JSONObject(items.optString(i));
            MessageInfo info = new MessageInfo();
            info.setContent(item.optString("contentId"));
            info.setTitle(item.optString("title"));
            info.setSummary(item.optString("summary"));
            info.setUrl(item.optString("content"));
            info.setIconUrl(item.optString("url"));
            list.add(info);
          }
          catch (Exception e)
          {
            Logger.error(e);
          }
        }
      }
    }
    return list;
  }

  @Override
  protected final boolean shouldShowNetworkToast()
  {
    return false;
  }
}
