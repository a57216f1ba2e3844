package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 接口名称：REQ_MULTIPART_URL
 */
public class MultipartUrlRequest extends BaseRequest2
{

    private long downloadId;     //应用ID
    private String packageName;     //下载的包名
    private long appSize;		//应用的 APP_SIZE
    private String integrateUrl;     //首选integrateUrl
    private boolean multiType = false;//1是多点下载
    private String path;


    public String getApiName() {
        return "REQ_MULTIPART_URL";
    }

    protected int getVersion() {
        return 6;
    }


    public MultipartUrlRequest(Context ctx, long id, String pname, long size, String integrateUrl, boolean multiType, String path)
    {
        super(ctx);

        this.downloadId = id;
        this.packageName = pname;
        this.appSize = size;
        this.integrateUrl = integrateUrl;
        this.multiType = multiType;
        this.path = path;
    }


    public void fillParams(JSONObject json)
    {
        try
        {
            json.put("ID", downloadId);
            json.put("PACKAGE_NAME", packageName);
            json.put("APP_SIZE", appSize);
            json.put("INTEGERATE_URL", integrateUrl);
            json.put("FILE_TYPE", 1);
            json.put("SRC_POSITION", 0);
            json.put("TYPE", multiType ? 1 : 0);
            json.put("PATH", this.path);
        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }


    public Object parseResponse(String response)
    {
        return parseTargetMd5(response);
    }

    public String parseTargetMd5(String response)
    {
        String appInfo = null;

        try
        {
            JSONObject json = new JSONObject(response);
            appInfo = json.optString("TARGET_MD5");
        } catch (Exception e)
        {
            Logger.logException(e);
        }

        return appInfo;
    }


}
