/*
 * Plain mutable holder for one app's package name, display name, SDK range, version code, size,
 * APK path and channel; it has no logic, so each getter returns exactly what its setter last
 * stored, or null, 0 or 0L if it was never set.
 */
package unnamed;

public class AppSummary {
    private String packageName;
    private String name;
    /**
     * Nothing checks that minSdkVersion stays at or below maxSdkVersion, and both start at 0.
     */
    private int minSdkVersion;
    private int maxSdkVersion;
    private int versionCode;
    /**
     * size is the only long field, so byte counts past Integer.MAX_VALUE fit here.
     */
    private long size;
    private String apkPath;
    private String channel;

    public String getPackageName() {
        return packageName;
    }

    public int getMinSdkVersion() {
        return minSdkVersion;
    }

    public int getMaxSdkVersion() {
        return maxSdkVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getSize() {
        return size;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setMinSdkVersion(int minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public void setMaxSdkVersion(int maxSdkVersion) {
        this.maxSdkVersion = maxSdkVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setName(String name) {
        this.name = name;
    }
}
