/*
 * Builds and parses the SDK_CHECK_UPDATE call on top of BaseRequest2. fillParams sends the host
 * package name, its version code, its channel code, an MD5 of the installed APK file and a
 * signature value read from the same file. parseResponse turns the reply's DATA array into an
 * AppUpdateInfo, reading each field by its position. The useDiff flag is fixed at construction;
 * together with BSDiff availability and a flag from the server, it decides whether the patch
 * fields replace the full-package ones. Both APK reads log any failure and yield null instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.priravan.market.util.BSDiff;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.AppUpdateInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CheckUpdateTask extends BaseRequest2
{
    /**
     * Set once by a constructor; when false, the patch entries at indexes 4 to 6 of the reply are
     * never used.
     */
    private boolean useDiff;
    
    @Override
    public final Object parseResponse(final String s) {
        return this.parseUpdateInfo(s);
    }
    
    /**
     * Returns null only for a null or empty body. Otherwise the object exists before parsing
     * starts, so a malformed body or a missing DATA entry is logged and a partly filled or
     * default-only object is returned, not null.
     */
    private AppUpdateInfo parseUpdateInfo(final String s) {
        AppUpdateInfo appUpdateInfo;
        if (TextUtils.isEmpty(s)) {
            appUpdateInfo = null;
        }
        else {
            appUpdateInfo = new AppUpdateInfo();
            try {
                // DATA holds a JSON array encoded as a string, so it is parsed a second time; optX
                // calls give 0 or an empty string for positions that are absent.
                final JSONArray jsonArray = new JSONArray(new JSONObject(s).optString("DATA"));
                appUpdateInfo.setName(jsonArray.optString(0));
                appUpdateInfo.setSdkVersion(jsonArray.optInt(1));
                appUpdateInfo.setUpdateLog(jsonArray.optString(2));
                appUpdateInfo.setPackageName(jsonArray.optString(3));
                // Full-package defaults; the patch branch below overwrites the checked flag, the
                // package name and the size.
                appUpdateInfo.setChecked(false);
                appUpdateInfo.setSize(0L);
                // Patch data is taken only when diff updates are allowed and BSDiff is available
                if (this.useDiff && BSDiff.getInstance(this.context).isLoaded() && jsonArray.optInt(4) == 1) {
                    // For example, with BSDiff loaded and 1 at index 4, checked becomes true, the
                    // value at index 5 replaces the one from index 3, and the size comes from
                    // index 6.
                    appUpdateInfo.setChecked(true);
                    appUpdateInfo.setPackageName(jsonArray.optString(5));
                    appUpdateInfo.setSize(jsonArray.optLong(6));
                }
                appUpdateInfo.setFileSize(jsonArray.optLong(7));
                appUpdateInfo.setIconUrl(jsonArray.optString(8));
                appUpdateInfo.setUrl(jsonArray.optString(9));
                // Only the exact value 1 makes the update mandatory; 0, a missing entry or any
                // other number does not.
                appUpdateInfo.setMandatory(jsonArray.optInt(10) == 1);
                appUpdateInfo.setAppId(jsonArray.optLong(12));
                appUpdateInfo.setAppName(jsonArray.optString(11));
                // The app key comes from the running context, not from the reply.
                appUpdateInfo.setAppKey(this.context.getPackageName());
            }
            catch (Exception ex) {
                Logger.error(ex);
            }
        }
        return appUpdateInfo;
    }
    
    /**
     * Hashes the APK file at publicSourceDir through Md5Hasher; any failure, including a missing
     * package entry, is logged and gives null.
     */
    private String getApkMd5() {
        String result = null;
        final PackageManager packageManager = this.context.getPackageManager();
        try {
            result = Md5Hasher.hashFile(new File(packageManager.getPackageInfo(this.context.getPackageName(), 0).applicationInfo.publicSourceDir));
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
        return result;
    }
    
    /**
     * Construction from a proxy always allows diff updates.
     */
    public CheckUpdateTask(final MainActivityProxy mainActivityProxy) {
        super(mainActivityProxy);
        this.useDiff = true;
    }
    
    public CheckUpdateTask(final Context context, final boolean useDiff) {
        super(context);
        this.useDiff = useDiff;
    }
    
    @Override
    public final void fillParams(final JSONObject jsonObject) {
        // All puts share one try, so a put that throws skips the keys after it and is only logged;
        // under org.json rules a null hash removes APP_MD5 instead of sending it.
        try {
            jsonObject.put("PACKAGE_NAME", this.context.getPackageName());
            jsonObject.put("APP_VERSIONCODE", SystemInfo.getVersionCode(this.context));
            jsonObject.put("APP_CHANNAL", SystemInfo.getCpsCode(this.context));
            jsonObject.put("APP_MD5", this.getApkMd5());
            jsonObject.put("APP_SIGN", this.buildHardwareInfo());
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }
    
    /**
     * Signature hash of the installed APK via ApkSignatureUtil; null on failure, which drops APP_SIGN.
     */
    private String buildHardwareInfo() {
        String apkSignatureHash = null;
        final PackageManager packageManager = this.context.getPackageManager();
        try {
            apkSignatureHash = ApkSignatureUtil.getSignature(packageManager.getPackageInfo(this.context.getPackageName(), 0).applicationInfo.publicSourceDir);
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
        return apkSignatureHash;
    }
    
    @Override
    protected final String getApiName() {
        return "SDK_CHECK_UPDATE";
    }
}
