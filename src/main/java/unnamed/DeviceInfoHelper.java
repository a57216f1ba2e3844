/*
 * Gathers device, OS, network and app details into one flat JSON object, mostly through SystemInfo
 * calls, plus the given user agent and a device sign from BaseRequest.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.priravan.plugin.framework.BySDKLibInvoke;

import org.json.JSONObject;

public abstract class DeviceInfoHelper {
    @BySDKLibInvoke
    public static JSONObject getDeviceJson(Context context, String userAgent) {
        JSONObject obj = new JSONObject();
        // All puts share one try block, so if any lookup or put throws, the error is logged and
        // the object is returned holding only the keys added before the failure.
        try {
            obj.put("deviceid", SystemInfo.getDeviceId(context));
            obj.put("OS", "android");
            obj.put("osver", Build.VERSION.RELEASE);
            obj.put("nettype", SystemInfo.getNetworkType(context));
            obj.put("appversion", SystemInfo.getVersionName(context));
            obj.put("channel", "zentro");
            obj.put("device_type", Build.MODEL);
            obj.put("netserver", SystemInfo.getOperatorType(context));
            obj.put("screen", SystemInfo.getScreenResolution(context));
            obj.put("imsi", SystemInfo.getImsi(context));
            obj.put("mac", SystemInfo.getMacAddress2(context));
            obj.put("sdk", Build.VERSION.SDK_INT);
            obj.put("abi", ApkSignatureUtil.getAbi());
            // The tel field is sent as an empty string.
            obj.put("tel", "");
            obj.put("memory", SystemInfo.getTotalMemory());
            obj.put("ip", SystemInfo.getWifiIpAddress(context));
            obj.put("useragent", userAgent);
            obj.put("devicesn", BaseRequest.getDeviceSign(context));
        } catch (Exception e) {
            Logger.error(e);
        }
        return obj;
    }
}
