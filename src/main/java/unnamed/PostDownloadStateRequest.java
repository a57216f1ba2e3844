package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报下载状态
 * POST_DOWNLOAD_STATE
 */
public final class PostDownloadStateRequest extends BaseRequest2 {

    private long id;
    private String packageName;
    private int netType;
    private int state;
    private boolean isUpdateType = false;
    private boolean isDelta = false;
    private boolean isSilent = false;
    private int actId;
    private String downloadUrl;
    /** 错误原因 */
    private String[][] errorReasons;
    private String[] conInfo;
    private String path;

    public PostDownloadStateRequest(final Context context, long id, String packageName,
                                    int netType, int state, String[][] errorReasons,
                                    String[] conInfo, boolean isDelta, boolean silient,
                                    String url, boolean isUpdateType, int actId, String path) {
        super(context);

        this.id = id;
        this.actId = actId;
        this.packageName = packageName;
        this.netType = netType;
        this.state = state;
        this.errorReasons = errorReasons;
        this.conInfo = conInfo;
        this.isUpdateType = isUpdateType;
        this.isDelta = isDelta;
        this.downloadUrl = url;
        this.isSilent = silient;
        this.path = path;
    }

    @Override
    public void fillParams(JSONObject params) {
        try {
            params.put("ID", id);
            params.put("PACKAGE_NAME", packageName);
            // 网络类型
            params.put("NET_TYPE", netType);
            // 最终下载状态
            params.put("STATE", state);
            // 是否是更新包
            params.put("TYPE", isUpdateType ? 1 : 0);
            // 是否增量更新包
            params.put("IS_DELTA", isDelta ? 1 : 0);
            // 是否静默下载
            params.put("IS_SILENT", isSilent ? 1 : 0);
            // 下载地址
            params.put("DOWNLOAD_URL", downloadUrl);
            params.put("ACT_ID", actId);

            // ERROR_REASON and CON_INFO are left out when null or empty. Reason rows are copied up
            // to the first null row, and later rows are not sent.
            if (null != errorReasons && errorReasons.length > 0) {
                JSONArray array = new JSONArray();
                for (String[] subRreason : errorReasons) {
                    if (null == subRreason) {
                        break;
                    }
                    JSONArray sub = new JSONArray();
                    for (String item : subRreason) {
                        sub.put(item);
                    }
                    array.put(sub);
                }
                params.put("ERROR_REASON", array);
            }
            if (null != conInfo && conInfo.length > 0) {
                JSONArray array = new JSONArray();
                for (String item : conInfo) {
                    array.put(item);
                }
                params.put("CON_INFO", array);
            }
            // PATH is put last, even when the arrays above were skipped.
            params.put("PATH", path);
        } catch (Exception e) {
        }
    }

    @Override
    protected String getApiName() {
        return "POST_DOWNLOAD_STATE";
    }

    @Override
    public Object parseResponse(String str) {
        return null;
    }
}
