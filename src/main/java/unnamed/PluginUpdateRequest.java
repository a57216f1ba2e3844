/*
 * Checks for a plugin update. fillParams sends the jar and plugin versions, md5, the delta flag
 * and a timestamp. On a 200 reply, parseResponse Base64-decodes DATA, decrypts it with the
 * embedded RSA public key and reads a positional array into an UpdateInfo. The request is built
 * from a Context, so proxy is null and sendRequest shows no session notice or toast.
 */
package unnamed;

import android.content.Context;

import com.priravan.usercenter.sdk.item.UpdateInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateRequest extends BaseRequest2 {
	private int jarVersion;
	private int pluginVersion;
	private String md5;
	private boolean allowDelta;
	/**
	 * This timestamp is separate from the base class's reply timestamp. This is the value sent as
	 * TIMESTAMP.
	 */
	private long timestamp;

	private final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDb/RJMGYKVMMvL3VaCtxFY9rRndo8K4/gu08mDj7+9vBjBXOO1T7D4CLtOgfuV+ubSUwYJIwRVmIHHq3YIOnPlDSTUyOttQ0XCQ6u2CBKzhZD1mx7EbHkXF/kFzn1vbeLgmpR1sMLZNKkPcblDKckIUvzqAbwgqdn/xPvBwMjqlQIDAQAB";

	private final String jarVersionKey = "SDK_JAR_VERSION";
	private final String pluginVersionKey = "SDK_PLUGIN_VERSION";
	private final String md5Key = "SDK_MD5";
	private final String allowDeltaKey = "ALLOW_DELTA_UPDATE";
	private final String timestampKey = "TIMESTAMP";

	public PluginUpdateRequest(Context context, int jarVersion,
			int pluginVersion, String md5, boolean allowDelta, long timestamp) {
		super(context);
		this.pluginVersion = pluginVersion;
		this.md5 = md5;
		this.jarVersion = jarVersion;
		this.allowDelta = allowDelta;
		this.timestamp = timestamp;
	}

	@Override
	public Object parseResponse(String data) {
		return parseUpdateInfo(data);
	}

	@Override
	public void fillParams(JSONObject requestObj) {
		try {
			requestObj.put(jarVersionKey, jarVersion);
			requestObj.put(pluginVersionKey, pluginVersion);
			requestObj.put(md5Key, md5);
			requestObj.put(allowDeltaKey, allowDelta);
			requestObj.put(timestampKey, timestamp);

		} catch (JSONException e) {
			Logger.log(e);
		}
	}

	@Override
	protected String getApiName() {
		return "SDK_PLUGIN_UPDATE";
	}

	public UpdateInfo parseUpdateInfo(String data) {
		UpdateInfo info = null;
		try {
			JSONObject json = new JSONObject(data);
			String dataStr = json.optString("DATA");
			byte[] bytes = Base64Utils.decode(dataStr);
			// Decrypting with a public key recovers data that was encrypted with the matching
			// private key.
			String source = new String(RsaUtils.decryptWithPublicKey(bytes, publicKey));
			Logger.log("plugin update: " + source);

			JSONArray jsonArray = new JSONArray(source);
			info = new UpdateInfo();
			info.setPackageName(PluginInfo.pluginPackage);
			// Positions 0 to 6 are read with get*, so any missing or wrongly typed value fails the
			// whole parse. Positions 7, 8 and 10 are optional, and 9 is not read.
			info.setApkUrl(jsonArray.getString(0));
			// The version code is made positive, so -12 is stored as 12.
			info.setVersionCode(Math.abs(jsonArray.getInt(1)));
			info.setVersionName(jsonArray.getString(2));
			info.setAutoDownload(jsonArray.getInt(3) == 1 ? true : false);
			info.setReleaseNote(jsonArray.getString(4));
			info.setFileSize(jsonArray.getLong(5));
			info.setTimestamp(jsonArray.getLong(6));
			info.setMd5(jsonArray.optString(7));
			info.setSilentInstall(jsonArray.optInt(8) == 1 ? true : false);
			info.setReleaseTime(jsonArray.optLong(10));
			// Every parsed update is marked mandatory, whatever the reply says.
			info.setMandatory(true);

		} catch (Exception e) {
			Logger.log(e);
			// Any failure returns null.
			info = null;
		}
		return info;
	}

}
