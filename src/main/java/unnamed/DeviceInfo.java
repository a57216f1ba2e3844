/*
 * Gathers device, OS, network, app and hardware details from SystemInfo, ApkSignatureUtil and
 * BaseRequest into one JSONObject, together with the caller's user-agent string.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.priravan.plugin.framework.BySDKLibInvoke;

import org.json.JSONObject;

public abstract class DeviceInfo {

	/**
	 * 获得硬件信息
	 */
	@BySDKLibInvoke
	public static JSONObject getDeviceJson(Context c, String UA) {
		JSONObject info = new JSONObject();
		// A throw from any getter or put ends the sequence, so the caller receives the keys added
		// before it rather than null.
		try {
			info.put("deviceid", SystemInfo.getDeviceId(c));
			info.put("", "android");
			info.put("osver", android.os.Build.VERSION.RELEASE);
			info.put("nettype", SystemInfo.getNetworkType(c));
			info.put("appversion", SystemInfo.getVersionName(c));
			info.put("channel", "");
			info.put("device_type", android.os.Build.MODEL);
			info.put("netserver", SystemInfo.getOperatorType(c));
			info.put("screen", SystemInfo.getScreenResolution(c));
			info.put("imsi", SystemInfo.getImsi(c));
			info.put("mac", SystemInfo.getMacAddress2(c));
			info.put("sdk", android.os.Build.VERSION.SDK_INT);
			info.put("", ApkSignatureUtil.getCpuInfo());
			info.put("", "");
			info.put("memory", SystemInfo.getTotalMemory());
			info.put("", SystemInfo.getWifiIpAddress(c));
			info.put("useragent", UA);
			info.put("devicesn", BaseRequest.getDeviceSign(c));
		} catch (Exception e) {
			Logger.logException(e);
		}
		return info;
	}

}
