/*
 * Pulls the current user's message list from msg/getMsgIdsList one step at a time. buildParams
 * sends the maxStartTime saved for the account. parseMsgInfos saves the server's new maxStartTime
 * under the same per-account key, then turns feedbackList into MessageInfo objects. Because both
 * methods use that key, the first call for an account sends 0 and each later call sends what the
 * previous reply stored. Network toasts are off.
 */
package unnamed;

import android.content.SharedPreferences;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MsgIdsListRequest extends MsgBaseRequest
{
  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    return parseMsgInfos(statusCode, response);
  }

  public MsgIdsListRequest(MainActivityProxy proxy)
  {
    super(proxy);
  }

  @Override
  public final void buildParams(JSONObject params)
  {
    try
    {
      UserInfo userInfo = PrefsStore.getInstance(this.context).getUserInfo();
      String pid = userInfo.pid;
      PrefsStore prefsStore = PrefsStore.getInstance(this.context);
      String account = userInfo.account;
      // the last max start time is stored per account
      String maxStartTime = prefsStore.getPrefs().getString("KEY_MESSAGE_MAX_START_TIME" + account, "");
      // An empty stored value, as on first use, sends 0; otherwise Long.valueOf parses it, and a
      // non-numeric value throws into the catch, so pid and registTime are not put either.
      if (!maxStartTime.equals(""))
        params.put("maxStartTime", Long.valueOf(maxStartTime));
      else
        params.put("maxStartTime", 0);
      params.put("pid", pid);
      params.put("registTime", PrefsStore.getInstance(this.context).getUserInfo().registTime);
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
  }

  @Override
  public final String getApiName()
  {
    return "msg/getMsgIdsList";
  }

  private List parseMsgInfos(int statusCode, JSONObject response)
    throws Exception
  {
    List list = null;
    // A reply other than 200 returns null and leaves the stored maxStartTime unchanged.
    if (statusCode == 200)
    {
      list = new ArrayList();
      JSONObject data = response.optJSONObject("data");
      PrefsStore prefsStore = PrefsStore.getInstance(this.context);
      String account = PrefsStore.getInstance(this.context).getUserInfo().account;
      // A reply without maxStartTime stores an empty string, which makes the next request send 0.
      String maxStartTime = data.optString("maxStartTime");
      SharedPreferences.Editor editor = prefsStore.getEditor();
      editor.putString("KEY_MESSAGE_MAX_START_TIME" + account, maxStartTime);
      // commit writes synchronously, so the new value is saved before the list is built.
      editor.commit();
      JSONArray items = data.optJSONArray("feedbackList");
      if (items != null && items.length() > 0)
      {
        for (int i = 0; i < items.length(); i++)
        {
          try
          {
            JSONObject item = new JSONObject(items.optString(i));
            MessageInfo info = new MessageInfo();
            info.setContent(item.optString("contentId"));
            info.setTargetUrl(PrefsStore.getInstance(this.context).getUserInfo().pid);
            info.setRead(item.optInt("status") == 0);
            info.setStatus(item.optInt("hasRead"));
            info.setExpireTime(item.optLong("endTime"));
            info.setType(item.optInt("isTop"));
            info.setExpireTime(item.optLong("endTime"));
            // contentType 2 maps to category 2; every other value, including a missing one read as
            // 0, maps to 1.
            info.setCategory(item.optInt("contentType") == 2 ? 2 : 1);
            info.setLevel(item.optInt("msgType"));
            info.setCreateTime(item.optLong("startTime"));
            info.setMessageId(item.optLong("activityId"));
            info.setSender(item.optString("fromServiceid"));
            info.setTargetUrl(PrefsStore.getInstance(this.context).getUserInfo().pid);
            info.setPriority(item.optInt("showType"));
            info.setExtra(item.optString("titleStyle"));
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
