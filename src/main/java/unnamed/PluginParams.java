/*
 * Holds the plugin's package, version and MD5 in static fields; initPluginParams reads the APK at
 * the path PluginManager gives for that package, replaces the default version values and the empty
 * MD5, then logs the result.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priravan.plugin.loader.PluginManager;

import java.io.File;

public final class PluginParams {

    /** 插件版本名称 */
    public static String pluginVersionName = "4.2.0.1";
    /** 插件版本号 */
    public static int pluginVersionCode = 4201;
    /** 插件MD5 */
    public static String pluginMd5 = "";
    /** 插件包名 */
    public static String pluginPackage = "com.priravan.usercenter.plugin";

    /**
     * 初始化插件参数
     */
    public static void initPluginParams(Context context) {
        // 设置插件版本号
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(PluginManager.getInstance(context)
                .getPluginPath(pluginPackage), 0);
        // A null result, such as when the archive cannot be parsed, leaves the default version
        // name and code in place.
        if (pi != null) {
            pluginVersionCode = pi.versionCode;
            pluginVersionName = pi.versionName;
        }
        // 设置插件MD5
        File apkFile = new File(PluginManager.getInstance(context).getPluginPath(pluginPackage));
        // The hash is taken even when the version lookup failed.
        pluginMd5 = Md5Hasher.hashFile(apkFile);
        Logger.log("Init plugin params: vc=" + pluginVersionCode + ", vn=" + pluginVersionName + ", md5="
                + pluginMd5);
    }
}
