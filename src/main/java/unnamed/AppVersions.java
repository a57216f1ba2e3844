/*
 * Looks up the version name and version code of installed packages through one shared
 * PackageManager. That PackageManager comes from the Context passed to the first getInstance call.
 * A package that isn't found yields null or -1 instead of an exception, and isInstalled and
 * isVersionMatch both build on getVersionCode.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersions {
    /**
     * Created once; later getInstance calls return this object and ignore their own Context
     * argument.
     */
    private static AppVersions     instance;
    private Context                context;
    private PackageManager         packageManager;

    private AppVersions(Context context) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
    }

    public static synchronized AppVersions getInstance(Context context) {
        if (instance == null) {
            instance = new AppVersions(context);
        }
        return instance;
    }

    public final String getVersionName(String pkgName) {
        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
            if (pkgInfo != null) {
                return pkgInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {}
        // Reached when the package is unknown or getPackageInfo returned null.
        return null;
    }

    public final int getVersionCode(String pkgName) {
        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
            if (pkgInfo != null) {
                return pkgInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {}
        return -1;
    }

    public final boolean isInstalled(String pkgName) {
        // A version code of 0 also reads as not installed, because the test is strictly greater
        // than zero.
        return getVersionCode(pkgName) > 0;
    }

    /**
     * 检查已安装的包版本是否匹配
     * @param pkgName 包名
     * @param version 版本号
     * @param allowNewer 是否允许更新版本
     * @return true - 匹配, false - 未安装或不匹配
     */
    public final boolean isVersionMatch(String pkgName, int version, boolean allowNewer) {
        int code = getVersionCode(pkgName);
        // For example, an installed code of 5 checked against version 3 gives true with allowNewer
        // and false without it; a missing package gives -1 and so false either way.
        if (code > 0) {
            if (allowNewer) {
                return code >= version;
            }
            return code == version;
        }
        return false;
    }
}
