/*
 * Looks up an app's details by package name through BaseRequest2, with API name
 * SOFT_DETAIL_PKGNAME and version 8, sending PACKAGE_NAME and REQUIRE_PERMISSION 0. The raw
 * response text is parsed into an AnzhiAppInfo; any exception is logged and null is returned, so
 * callers get either a full object or nothing. SoftDetailRequest extends this class and replaces
 * the API name, the request fields and the parser.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 软件详情页 */
public class SoftPkgDetailRequest extends BaseRequest2<Object> {
	private String packageName;

	public SoftPkgDetailRequest(MainActivityProxy mainActivityProxy, String packageName) {
		super(mainActivityProxy);
		this.packageName = packageName;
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
	 * Takes the raw string rather than a JSONObject, so JSON parsing and its failure both stay
	 * inside parseAppInfo.
	 */
	@Override
	public Object parseResponse(String response) {
		return parseAppInfo(response);
	}

	/**
	 * parseResponse reaches this by dynamic dispatch, so a subclass override fully replaces this
	 * mapping.
	 */
	public AnzhiAppInfo parseAppInfo(String data) {
		AnzhiAppInfo appInfo = null;
		try {
			JSONObject response = new JSONObject(data);
			appInfo = new AnzhiAppInfo();
			appInfo.setVersionCode(response.optInt("SOFT_VERSION_CODE"));
			appInfo.setAppId(response.optLong("ID"));
			appInfo.setName(response.optString("SOFT_NAME"));
			appInfo.setPackageName(response.optString("SOFT_PACKAGENAME"));
			appInfo.setRating(response.optInt("SOFT_STAR"));
			appInfo.setSize(response.optLong("SOFT_SIZE"));
			appInfo.setSystemRequirement(response.optString("SOFT_RUN_SYSTEM"));
			appInfo.setLanguage(response.optString("SOFT_RUN_LANGUAGE"));
			appInfo.setPublishTime(response.optString("SOFT_PROMULGATE_TIME"));
			appInfo.setDescription(response.optString("SOFT_DESCRIBE"));
			if (!TextUtils.isEmpty(response.optString("ICON"))) {
				appInfo.setIconUrl(response.optString("ICON"));
			}
			// A missing DOWNLOAD_URL becomes an empty string, never null, before the spaces are
			// stripped.
			appInfo.setDownloadUrl(response.optString("DOWNLOAD_URL").replace(" ", ""));
			JSONArray wifiScreens = response.optJSONArray("SOFT_SCREENSHOT_WIFI_URL");
			if (wifiScreens != null) {
				int length = wifiScreens.length();
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					list.add(wifiScreens.optString(i));
				}
				appInfo.setScreenshots(list);
			}

			// Thumbnail entries are copied in order; a missing or non-array key leaves thumbUrls
			// unset.
			JSONArray thumbnailScreens = response.optJSONArray("SOFT_SCREENSHOT_THUMBNAIL_URL");
			if (thumbnailScreens != null) {
				int length = thumbnailScreens.length();
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					list.add(thumbnailScreens.optString(i));
				}
				appInfo.setThumbUrls(list);
			}
			appInfo.setVersionName(response.optString("SOFT_VERSION"));
		} catch (Exception e) {
			Logger.printException(e);
			appInfo = null;
		}
		return appInfo;
	}

	@Override
	public void fillParams(JSONObject request) {
		try {
			request.put("PACKAGE_NAME", packageName);
			request.put("REQUIRE_PERMISSION", 0);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
}
