package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口名称: POST_DOWNLOAD_STATE
 */
public class DownloadStateRequest extends BaseRequest2<Object>
{

   
    private long downloadId = 0;//下载任务ID
    private String packageName = "";//包名
    private int netType = 0; //网络类型
    private int state = 0;//当前下载状态
    private String[][] errorReasons;//失败详情
    private String[] conInfo;//下载链接详情
    private boolean isDelta = false;//是否增量包
    private String downloadUrl;//下载链接
    private boolean typeFlag = false;//显示数据类型标志
    private boolean isSilent = false;//是否静默更新
    private int activityId;
    private String path;
    

    @Override
	protected String getApiName() {
    	return "POST_DOWNLOAD_STATE";
	}


	public DownloadStateRequest(Context ctx, String apiName, long downloadId, String packageName,
			int netType, int state, String[][] errorReasons, String[] conInfo, boolean isDelta,
			boolean isSilent, String downloadUrl, boolean typeFlag, int activityId, String path)
	{
		super(ctx);
		this.downloadId = downloadId;
		this.activityId = activityId;
		this.packageName = packageName;
		this.netType = netType;
		this.state = state;
		this.errorReasons = errorReasons;
		this.conInfo = conInfo;
		this.typeFlag = typeFlag;
		this.isDelta = isDelta;
		this.downloadUrl = downloadUrl;
		this.isSilent = isSilent;
		this.path = path;
	}

	@Override
	public Object parseResponse(String response) {
		return null;
	}

	public void fillParams(JSONObject json)
    {
        try
        {
            json.put("ID", downloadId);
            json.put("PACKAGE_NAME", packageName);
            json.put("NET_TYPE", netType);
            json.put("STATE", state);
            json.put("TYPE", typeFlag ? 1 : 0);
            json.put("IS_DELTA", isDelta ? 1 : 0);
            json.put("IS_SILENT", isSilent ? 1 : 0);
            json.put("DOWNLOAD_URL", downloadUrl);
			json.put("ACT_ID", activityId);

            if (errorReasons != null && errorReasons.length > 0)
            {
                JSONArray jsonArr = new JSONArray();

                for (String[] array : errorReasons)
                {
                    if(null == array)
                    {
                    	break;
                    }
                    JSONArray jo  = new JSONArray();

                    for (String s : array)
                    {
                        jo.put(s);
                    }

                    jsonArr.put(jo);
                }

                json.put("ERROR_REASON", jsonArr);
            }

            if (conInfo != null && conInfo.length > 0)
            {
                JSONArray jsonArr = new JSONArray();

                for (String v : conInfo)
                {
                    jsonArr.put(v);
                }

                json.put("CON_INFO", jsonArr);
            }
            json.put("PATH", path);
        } catch (Exception e)
        {
        }
    }
}
