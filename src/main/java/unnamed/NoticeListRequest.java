/*
 * Asks noticeListBeforeSign for notices from maxStartTime 0. It returns the contentId of the first
 * notice whose id is not in the saved online id list, or -1 when no notice is new or the reply
 * fails. The saved list is read from PrefsStore under KEY_ONLINE_IDS on first use and kept in
 * onlineIdsCache, so later changes to the stored value are not seen by the same instance.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeListRequest extends MsgBaseRequest
{
  private static int defaultShowType = 0;
  private static int alternateShowType = 1;
  private JSONArray onlineIdsCache;
  private final String showTypeKey;

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    return parseFirstUnseenId(statusCode, response);
  }

  public NoticeListRequest(MainActivityProxy proxy)
  {
    super(proxy);
    this.showTypeKey = "showType";
  }

  @Override
  public final void buildParams(JSONObject params)
  {
    try
    {
      params.put("maxStartTime", 0);
      params.put("showType", defaultShowType);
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
    return "noticeListBeforeSign";
  }

  // returns the first notice id not yet in the stored online ids, or -1
  private Long parseFirstUnseenId(int statusCode, JSONObject response)
    throws Exception
  {
    Long result;
    if (statusCode != 200)
    {
      result = Long.valueOf(-1L);
    }
    else
    {
      try
      {
        JSONObject data = new JSONObject(response.optString("data"));
        JSONArray items = new JSONArray(data.optString("feedbackList"));
        // Items are checked in array order: with ids [5, 7] and 5 already stored, 7 is returned.
        if (items.length() == 0)
          return Long.valueOf(-1L);
        for (int i = 0; i < items.length(); i++)
        {
          long contentId = new JSONObject(items.optString(i)).optLong("contentId");
          if (isNotInOnlineIds(contentId))
            return Long.valueOf(contentId);
        }
      }
      catch (Exception e)
      {
        Logger.error(e);
      }
      // Reached when every id is already stored or when parsing failed.
      result = Long.valueOf(-1L);
    }
    return result;
  }

  private boolean isNotInOnlineIds(long id)
  {
    boolean notFound = true;
    try
    {
      if (this.onlineIdsCache == null)
      {
        String stored = PrefsStore.getInstance(this.context).getString2("KEY_ONLINE_IDS");
        // With nothing stored, every id counts as new, and the cache stays null, so the store is
        // read again on the next call.
        if (TextUtils.isEmpty(stored))
          return notFound;
        this.onlineIdsCache = new JSONArray(stored);
      }
      if ((this.onlineIdsCache != null) && (this.onlineIdsCache.length() != 0))
      {
        for (int i = 0; i < this.onlineIdsCache.length(); i++)
          if (id == this.onlineIdsCache.getLong(i))
            return false;
        return notFound;
      }
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
    return notFound;
  }
}
