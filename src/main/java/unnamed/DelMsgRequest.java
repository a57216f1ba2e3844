/*
 * Asks the msg/delMsg endpoint to delete messages, sending the stored uid and the given JSON array
 * as idStrs. The parsed result is always null.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DelMsgRequest extends MsgBaseRequest
{

    public DelMsgRequest(MainActivityProxy mainactivityproxy, JSONArray jsonarray)
    {
        super(mainactivityproxy);
        ids = jsonarray;
    }

    /**
     * A failing put is logged rather than thrown, so the request is still sent with whatever
     * parameters were added.
     */
    public final void fillParams(JSONObject jsonobject)
    {
        try
        {
            jsonobject.put("uid", PrefsStore.getInstance(context).getUserInfo().uid);
            jsonobject.put("idStrs", ids);
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
    }

    public final String getApiName()
    {
        return "msg/delMsg";
    }

    public final Object parseResponse(int i, JSONObject jsonobject)
        throws Exception
    {
        return null;
    }

    private JSONArray ids;
}
