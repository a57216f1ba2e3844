package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class NoFlowListRequest extends BaseRequest2
{
    private int activityId;
	private int listStart = -1;
	private int listSize = -1;

    protected String getApiName() {
        return "REQ_NO_FLOW_LIST";
    }


    public NoFlowListRequest(MainActivityProxy ctx, String apiName, int activityId)
    {
        super(ctx);
        this.activityId = activityId;
    }

    public NoFlowListRequest(MainActivityProxy ctx, String apiName, int activityId, int listStart, int listSize)
	{
    	super(ctx);
    	this.activityId = activityId;
    	this.listStart = listStart;
    	this.listSize = listSize;
	}

    public void fillParams(JSONObject json)
    {
        try
        {
            json.put("ACTIVITY_ID", activityId);
			if (listStart >= 0 && listSize > 0) {
				json.put("LIST_INDEX_START", listStart);
				json.put("LIST_INDEX_SIZE", listSize);
			}
        } catch (Exception e)
        {
        }
    }

    public Object parseResponse(String response)
    {
        return this.passThrough(response);
    }

    public String passThrough(String response)
    {
        return response;
    }
}
