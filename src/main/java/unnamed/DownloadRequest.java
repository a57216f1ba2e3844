package unnamed;

import android.content.Context;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadRequest
        extends BaseRequest2
{

    private AnzhiDownloadInfo downloadInfo;
    private boolean allowDelta;


    protected String getApiName() {
        return "REQ_DOWNLOAD";
    }


    public DownloadRequest(Context ctx, String apiName, AnzhiDownloadInfo d, boolean allowDelta)
    {
        super(ctx);
        this.downloadInfo = d;
        this.allowDelta = allowDelta;
    }


    public void fillParams(JSONObject json)
    {
        try
        {
            json.put("ID", this.downloadInfo.getId());
            json.put("PACKAGE_NAME", this.downloadInfo.getPackageName());
            json.put("ALLOW_DELTA", this.allowDelta);
            json.put("REQ_APP_INFO", 1);
            json.put("ACTIVITY_ID", this.downloadInfo.getActivityId());
		    json.put("PATH", this.downloadInfo.getPath());

        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }


    public Object parseResponse(String response)
    {
        return parseDownloadInfo(response);
    }


    public AnzhiDownloadInfo parseDownloadInfo(String response)
    {
        AnzhiDownloadInfo info = null;

        try
        {
            JSONObject json = new JSONObject(response);
            long id = -1;
            String appName = "";
            JSONArray appInfo = json.optJSONArray("APP_INFO");
            if ((appInfo != null) && (appInfo.length() > 0))
            {
                id = appInfo.getLong(0);
                appName = appInfo.optString(1);
                info = this.downloadInfo;
                info.setId(id);
                downloadInfo.setAppName(appName);
                this.downloadInfo.setIconUrl(appInfo.optString(2));
                this.downloadInfo.setVersionName(appInfo.optString(3));
                this.downloadInfo.setVersionCode(appInfo.optInt(5));
                this.downloadInfo.setSignature(appInfo.optString(6, ""));
            }

            this.downloadInfo.setDownloadUrl(json.optString("INTEGRATE_URL"));

            this.downloadInfo.setTotalSize(json.optLong("TOTAL_SIZE"));

            info = this.downloadInfo;
        } catch (Exception e)
        {
            Logger.logException(e);
            info = null;
        }

        return info;
    }
}
