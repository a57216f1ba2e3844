/*
 * Fetches details for one package name through SOFT_DETAIL_PKGNAME at version 8, sending
 * REQUIRE_PERMISSION 0. The reply object is mapped field by field into an AnzhiAppInfo. Several
 * server keys go to setters whose names differ from the key, so the mapping below is the reference
 * for where each value ends up. Any parse error is logged and yields null.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoftDetailPkgRequest extends BaseRequest2
{
    private String packageName;
    
    @Override
    public final Object parseResponse(final String s) {
        return this.parseAppInfo(s);
    }
    
    public SoftDetailPkgRequest(final MainActivityProxy mainActivityProxy, final String packageName) {
        super(mainActivityProxy);
        this.packageName = packageName;
    }
    
    @Override
    public void fillParams(final JSONObject jsonObject) {
        try {
            jsonObject.put("PACKAGE_NAME", this.packageName);
            jsonObject.put("REQUIRE_PERMISSION", 0);
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }
    
    @Override
    protected int getVersion() {
        return 8;
    }
    
    @Override
    protected String getApiName() {
        return "SOFT_DETAIL_PKGNAME";
    }
    
    /**
     * A null or malformed body makes the JSONObject constructor throw, which ends in null; missing
     * keys instead give 0 or empty strings.
     */
    public AnzhiAppInfo parseAppInfo(final String s) {
        AnzhiAppInfo anzhiAppInfo;
        try {
            final JSONObject jsonObject = new JSONObject(s);
            anzhiAppInfo = new AnzhiAppInfo();
            anzhiAppInfo.setSdkVersion(jsonObject.optInt("SOFT_VERSION_CODE"));
            anzhiAppInfo.setAppId(jsonObject.optLong("ID"));
            anzhiAppInfo.setName(jsonObject.optString("SOFT_NAME"));
            anzhiAppInfo.setAppKey(jsonObject.optString("SOFT_PACKAGENAME"));
            anzhiAppInfo.setRetryCount(jsonObject.optInt("SOFT_STAR"));
            anzhiAppInfo.setFileSize(jsonObject.optLong("SOFT_SIZE"));
            anzhiAppInfo.setCategory(jsonObject.optString("SOFT_RUN_SYSTEM"));
            anzhiAppInfo.setDescription(jsonObject.optString("SOFT_RUN_LANGUAGE"));
            anzhiAppInfo.setDeveloper(jsonObject.optString("SOFT_PROMULGATE_TIME"));
            anzhiAppInfo.setVersionName(jsonObject.optString("SOFT_DESCRIBE"));
            // ICON is copied only when StringUtils.isEmpty with false reports it non-empty;
            // otherwise the app name setter is not called.
            if (!StringUtils.isEmpty(jsonObject.optString("ICON"), false)) {
                anzhiAppInfo.setAppName(jsonObject.optString("ICON"));
            }
            // Every space is removed before the value is stored, so "a b" becomes "ab".
            anzhiAppInfo.setPackageName(jsonObject.optString("DOWNLOAD_URL").replace(" ", ""));
            // Each list is set only when its array is present, and entries keep their order.
            final JSONArray optJSONArray = jsonObject.optJSONArray("SOFT_SCREENSHOT_WIFI_URL");
            if (optJSONArray != null) {
                final int length = optJSONArray.length();
                final ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < length; ++i) {
                    list.add(optJSONArray.optString(i));
                }
                anzhiAppInfo.setScreenshots(list);
            }
            // The thumbnail URLs are passed to setTags.
            final JSONArray optJSONArray2 = jsonObject.optJSONArray("SOFT_SCREENSHOT_THUMBNAIL_URL");
            if (optJSONArray2 != null) {
                final int length2 = optJSONArray2.length();
                final ArrayList<String> list2 = new ArrayList<String>();
                for (int j = 0; j < length2; ++j) {
                    list2.add(optJSONArray2.optString(j));
                }
                anzhiAppInfo.setTags(list2);
            }
            // SOFT_VERSION is stored through setUrl as the last field.
            anzhiAppInfo.setUrl(jsonObject.optString("SOFT_VERSION"));
        }
        catch (Exception ex) {
            Logger.error(ex);
            anzhiAppInfo = null;
        }
        return anzhiAppInfo;
    }
}
