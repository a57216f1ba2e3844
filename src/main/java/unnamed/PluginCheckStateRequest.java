package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口名称: SUBMIT_PLUGIN_CHECK_STATE
 * <p/>
 * 提交获取插件的是否成功的信息（应用中心使用插件的新旧版本获取情况）
 */
public class PluginCheckStateRequest extends BaseRequest2<Object>
{

   
    private int oldJarVer;//旧jar包版本号
    private int oldPluginVer;//旧插件版本号
    private String oldPluginMd5;//旧插件MD5校验码
    private int oldPluginState;//旧插件状态
    private int newPluginVer;//新插件版本号
    private String newPluginMd5;//新插件MD5校验码
    private String downloadedPluginMd5;//已下载插件此次用于加载的MD5校验码
    

    @Override
	protected String getApiName() {
    	return "SUBMIT_PLUGIN_CHECK_STATE";
	}


	public PluginCheckStateRequest(Context ctx, int oldJarVer, int oldPluginVer, String oldPluginMd5, int newPluginVer, String newPluginMd5, String downloadedPluginMd5, int oldPluginState)
	{
		super(ctx);
		this.oldJarVer = oldJarVer;
		this.oldPluginVer = oldPluginVer;
		this.oldPluginMd5 = oldPluginMd5;
		this.newPluginVer = newPluginVer;
		this.newPluginMd5 = newPluginMd5;
		this.oldPluginState = oldPluginState;
		this.downloadedPluginMd5 = downloadedPluginMd5;
	}

	@Override
	public Object parseResponse(String response) {
		return null;
	}

	public void fillParams(JSONObject json)
    {
        try
        {
        	json.put("OLD_JAR_VER", oldJarVer);
            json.put("OLD_PLUGIN_VER", oldPluginVer);
            json.put("OLD_PLUGIN_MD5", oldPluginMd5);
            json.put("OLD_PLUGIN_STATE", oldPluginState);
            json.put("NEW_PLUGIN_VER", newPluginVer);
            json.put("NEW_PLUGIN_MD5", newPluginMd5);
            json.put("DOWNLOADED_PLUGIN_MD5", downloadedPluginMd5);

        } catch (JSONException e)
        {
            Logger.logException(e);
        }
    }
}
