package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.priravan.market.util.BSDiff;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.AppUpdateInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server whether a newer build of this package exists. It sends the installed APK's
 * identity and turns the reply into an AppUpdateInfo.
 */
public class UpdateCheckRequest extends BaseRequest2 {

    @Override
    public Object parseResponse(String response) {
        return parseUpdateInfo(response);
    }

    /**
     * Starts as true. Only the Context constructor can turn patch downloads off.
     */
    private boolean diffEnabled = true;

    public UpdateCheckRequest(Context context, boolean diffEnabled) {
        super(context);
        this.diffEnabled = diffEnabled;
    }

    public UpdateCheckRequest(MainActivityProxy mainActivityProxy) {
        super(mainActivityProxy);
    }

    @Override
    public void fillParams(JSONObject jSONObject) {

        // If collecting any field throws, the error is logged and the later fields are skipped, so
        // the request can go out with only some fields filled.
        try {
            jSONObject.put("PACKAGE_NAME", this.context.getPackageName());
            jSONObject.put("APP_VERSIONCODE", SystemInfo.getVersionCode(this.context));
            jSONObject.put("APP_CHANNAL", SystemInfo.getCpsCode(this.context));
            jSONObject.put("APP_MD5", getApkMd5());
            jSONObject.put("APP_SIGN", getApkSignature());
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    protected String getApiName() {
        return "SDK_CHECK_UPDATE";
    }

    /**
     * The DATA array is read by position. Empty input gives null. A parse error gives a partly
     * filled object, not null.
     */
    public AppUpdateInfo parseUpdateInfo(String data) {
        AppUpdateInfo updateInfo = null;
        if (!TextUtils.isEmpty(data)) {
            updateInfo = new AppUpdateInfo();
            try {
                String DATA = new JSONObject(data).optString("DATA");
                JSONArray jsonArray = new JSONArray(DATA);
                updateInfo.setAppName(jsonArray.optString(0));
                updateInfo.setVersionCode(jsonArray.optInt(1));
                updateInfo.setVersionName(jsonArray.optString(2));
                updateInfo.setDownloadUrl(jsonArray.optString(3));
                // These are the full-package defaults. They are overwritten below only when a
                // patch is accepted.
                updateInfo.setPatchUpdate(false);
                updateInfo.setPatchSize(0L);
                // a patch is only used when enabled, supported here and offered by the server
                boolean patchAvailable = diffEnabled && BSDiff.getInstance(this.context).isLoaded() && jsonArray.optInt(4) == 1;
                if (patchAvailable) {
                    updateInfo.setPatchUpdate(true);
                    // When a patch is used, the URL at index 5 replaces the full-package URL read
                    // from index 3.
                    updateInfo.setDownloadUrl(jsonArray.optString(5));
                    updateInfo.setPatchSize(jsonArray.optLong(6));
                }
                updateInfo.setFileSize(jsonArray.optLong(7));
                updateInfo.setUpdateLog(jsonArray.optString(8));
                updateInfo.setMd5(jsonArray.optString(9));
                updateInfo.setForceUpdate(jsonArray.optInt(10) == 1);
                // the update's app id: the download managers key its download (and patch, install) on it
                updateInfo.setAppId(jsonArray.optLong(12));
                updateInfo.setIconUrl(jsonArray.optString(11));
                updateInfo.setPackageName(this.context.getPackageName());
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return updateInfo;
    }

    /**
     * Hashes the installed APK at publicSourceDir. Returns null if the package info or the digest
     * cannot be read.
     */
    public String getApkMd5() {
        String md5 = null;
        PackageManager pckManager = this.context.getPackageManager();
        try {
            PackageInfo packageInfo = pckManager.getPackageInfo(
                    this.context.getPackageName(), 0);
            String appFile = packageInfo.applicationInfo.publicSourceDir;
            File file = new File(appFile);
            md5 = Md5Hasher.hashFile(file);

        } catch (Exception e) {
            Logger.logError(e);
        }
        return md5;
    }

    /**
     * Reads the signature from the installed APK file. Returns null on any failure.
     */
    private String getApkSignature() {
        String result = null;
        PackageManager pckManager = this.context.getPackageManager();
        try {
            PackageInfo packageInfo = pckManager.getPackageInfo(
                    this.context.getPackageName(), 0);
            String appFile = packageInfo.applicationInfo.publicSourceDir;
            result = ApkSignatureUtil.getSignature(appFile);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return result;
    }
}
