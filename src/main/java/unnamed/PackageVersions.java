/*
 * Looks up the version name and version code of an installed app through the Android
 * PackageManager, and builds an install check and a version check on the code lookup. One shared
 * instance holds the PackageManager taken from the Context given to getInstance on its first call.
 * isInstalled and checkVersion both go through getVersionCode and treat any code not above 0 as an
 * app that is not there.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageVersions {

    private static PackageVersions instance = null;

    private PackageManager packageManager = null;//包管理者   
    private Context context = null;//上下文   


    private PackageVersions(Context aContext) {
        context = aContext;
        packageManager = context.getPackageManager();
    }

    /**
     * 获取单例对象
     *
     * @param context 上下文环境
     * @return 单例对象
     */
    public synchronized static PackageVersions getInstance(Context context) {
        // The instance is created lazily under the class lock, and only the first Context is used.
        // Later calls return the same object whatever Context they pass.
        if (instance == null) {
            instance = new PackageVersions(context);
        }
        return instance;
    }

    /**
     * 获取软件版本名称
     *
     * @param packageName 包名
     * @return 若软件已安装，返回版本名称，否则返回null
     */
    public final String getVersionName(String packageName) {
        String versionName = null;
        try {
            // Flags 0 ask only for the basic package record. A package that is not installed
            // throws NameNotFoundException, which ends in null here.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (null != packageInfo) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return versionName;
    }

    /**
     * 获取软件版本号
     *
     * @param packageName 包名
     * @return 若软件已安装，返回版本号，否则返回-1
     */
    public final int getVersionCode(String packageName) {
        // -1 is the not-installed result. It is also returned when getPackageInfo gives null.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (null != packageInfo) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        return versionCode;
    }

    /**
     * 判断软件是否安装
     *
     * @param packageName 包名
     * @return 如果已安装且版本号大于0返回true，否则返回false
     */
    public final boolean isInstalled(String packageName) {
        int versionCode = getVersionCode(packageName);
        // Any code of 0 or below counts as not installed, so an installed app that reports
        // versionCode 0 gives false.
        if (versionCode > 0) {//判断当前被比较包名在平台上有没有对应版本信息，和是否安装

            return true;
        }
        return false;
    }

    /**
     * 检查版本
     *
     * @param packageName           包名
     * @param provideVersionCode    版本号
     * @param isAtLeastProvideedVer 是否需要大于等于传入版本号的版本，false时程序会判断两个版本号是否一致
     * @return true表示环境满足条件，false表示环境不符合条件
     */
    public final boolean checkVersion(String packageName, int provideVersionCode,
                                      boolean isAtLeastProvideedVer) {
        int versionCode = getVersionCode(packageName);
        if (versionCode > 0) {
            //判断当前被比较包名在平台上有没有对应版本信息，和是否安装
            if (isAtLeastProvideedVer) {
                if (versionCode >= provideVersionCode) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (versionCode == provideVersionCode) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
