/*
 * Builds the request that asks the message server, through the "msg/delMsg" API, to delete
 * messages. The constructor keeps the id array and putRequestParams writes it into the body under
 * "idStrs". parseResponse hands the status and body to parseMessages.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deletes the given message ids on the message server.
 */
public class DeleteMsgRequest extends MsgBaseRequest<List<MessageInfo>> {

    /**
     * Sent as the "idStrs" value. A null array leaves the key out, because org.json's put removes
     * a mapping whose value is null.
     */
    private JSONArray ids;

    public DeleteMsgRequest(MainActivityProxy context, JSONArray ids) {
        super(context);
        this.ids = ids;

    }

    @Override
    public void putRequestParams(JSONObject object) {
        try {
            object.put("idStrs", this.ids);
        } catch (Exception e) {
            // A failed put is logged and not rethrown, so the body is left without "idStrs".
            Logger.logError(e);
        }
    }

    @Override
    public List<MessageInfo> parseResponse(int status, JSONObject json) throws Exception {
        return this.parseMessages(status, json);
    }

    @Override
    public String getApiName() {
        return "msg/delMsg";
    }

    public List<MessageInfo> parseMessages(int status, JSONObject result) throws Exception {

        return null;
    }
}
