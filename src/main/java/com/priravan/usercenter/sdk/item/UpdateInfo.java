/*
 * Carries one upgrade record between components as a Parcelable. It mixes the update fields with
 * the plug-in updater's fields, and many updater setters are aliases over update fields. setName
 * writes title, setReleaseNote writes changelog, setMandatory writes forceUpdate, setApkUrl writes
 * url and setNotice writes showNotification, and the timestamp pair uses lastModified. Every
 * update field also has a static setter that takes the info first. writeToParcel writes the
 * thirteen update fields and then four updater fields, and readUpdaterFields reads those four back
 * in the same order.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UpdateInfoCreator;

/**
 * 新版升级信息
 *
 */
public class UpdateInfo implements Parcelable {
    private String title;
    private long fileSize;
    private String md5;
    private String versionName;
    private boolean forceUpdate;
    private boolean ignorable;
    private String changelog;
    /**
     * versionCode is a long and is parceled with writeLong.
     */
    private long versionCode;
    /**
     * This is the flag that isDeltaUpdate reports; it starts false.
     */
    private boolean patched = false;
    private String packageName;
    private long lastModified;
    private int updateType;
    /**
     * Starts true, so the notification shows unless a setter turns it off.
     */
    private boolean showNotification = true;

    /**
     * Each static setter writes the same field as its instance counterpart; patched and
     * showNotification use markPatched and setNotice as their instance forms.
     */
    public static void setVersionCode(UpdateInfo updateInfo, long version) {
        updateInfo.versionCode = version;
    }

    public static void setVersionName(UpdateInfo updateInfo, String versionName) {
        updateInfo.versionName = versionName;
    }

    public static void setPackageName(UpdateInfo updateInfo, String packageName) {
        updateInfo.packageName = packageName;
    }

    public static void setUpdateType(UpdateInfo updateInfo, int updateType) {
        updateInfo.updateType = updateType;
    }

    public static void setMd5(UpdateInfo updateInfo, String md5) {
        updateInfo.md5 = md5;
    }

    public static void setFileSize(UpdateInfo updateInfo, long fileSize) {
        updateInfo.fileSize = fileSize;
    }

    public static void setForceUpdate(UpdateInfo updateInfo, boolean forceUpdate) {
        updateInfo.forceUpdate = forceUpdate;
    }

    public static void setShowNotification(UpdateInfo updateInfo, boolean show) {
        updateInfo.showNotification = show;
    }

    public static void setIgnorable(UpdateInfo updateInfo, boolean ignorable) {
        updateInfo.ignorable = ignorable;
    }

    public static void setChangelog(UpdateInfo updateInfo, String changelog) {
        updateInfo.changelog = changelog;
    }

    public static void setTitle(UpdateInfo updateInfo, String title) {
        updateInfo.title = title;
    }

    public static void setLastModified(UpdateInfo updateInfo, long lastModified) {
        updateInfo.lastModified = lastModified;
    }

    public static void setPatched(UpdateInfo updateInfo, boolean patched) {
        updateInfo.patched = patched;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The thirteen update fields go first and the four updater fields last, so
        // readUpdaterFields can only run once the first thirteen have been read.
        dest.writeString(title);
        dest.writeLong(fileSize);
        dest.writeString(md5);
        dest.writeString(versionName);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeByte((byte) (ignorable ? 1 : 0));
        dest.writeString(changelog);
        dest.writeLong(versionCode);
        dest.writeInt(updateType);
        dest.writeString(packageName);
        dest.writeLong(lastModified);
        dest.writeByte((byte) (patched ? 1 : 0));
        dest.writeByte((byte) (showNotification ? 1 : 0));
        // The plug-in updater's own fields.
        dest.writeString(url);
        // size is written as an int, unlike the long fileSize.
        dest.writeInt(size);
        dest.writeByte((byte) (silentInstall ? 1 : 0));
        dest.writeByte((byte) (autoDownload ? 1 : 0));
    }

    /**
     * Must read the update fields in the order above before the four updater fields.
     */
    public static final Parcelable.Creator CREATOR = new UpdateInfoCreator();

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final int getUpdateType() {
        return updateType;
    }

    public final void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final boolean isForceUpdate() {
        return forceUpdate;
    }

    public final void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public final boolean isIgnorable() {
        return ignorable;
    }

    public final void setIgnorable(boolean ignorable) {
        this.ignorable = ignorable;
    }

    public final long getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public final String getChangelog() {
        return changelog;
    }

    public final void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the same field as the static setPatched.
     */
    public final void markPatched(boolean patched) {
        this.patched = patched;
    }

    public final void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public final boolean isShowNotification() {
        return showNotification;
    }

    /**
     * The plug-in updater's names: title is the name, lastModified the timestamp, changelog the
     * release note and forceUpdate the mandatory flag.
     */
    private String url;
    private int size;
    /**
     * extraInfo, reqNetwork, releaseTime, iconUrl, deltaSize and deltaUrl are not written by
     * writeToParcel, so they do not cross the parcel.
     */
    private String extraInfo;
    private boolean reqNetwork;
    private boolean silentInstall;
    private boolean autoDownload;
    private long releaseTime;
    private String iconUrl;
    private long deltaSize;
    private String deltaUrl;

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads url, size, silentInstall and autoDownload in the order writeToParcel wrote them; the
     * source must be positioned right after the showNotification byte.
     */
    public static void readUpdaterFields(UpdateInfo info, Parcel source) {
        info.url = source.readString();
        info.size = source.readInt();
        // Any byte other than 1 reads as false, and writeToParcel writes only 0 or 1.
        info.silentInstall = source.readByte() == 1;
        info.autoDownload = source.readByte() == 1;
    }

    /**
     * Alias of setUrl.
     */
    public final void setApkUrl(String apkUrl) {
        this.url = apkUrl;
    }

    /**
     * Writes title, so getTitle returns the updater's name.
     */
    public final void setName(String name) {
        this.title = name;
    }

    /**
     * Writes showNotification, which isShowNotification returns.
     */
    public final void setNotice(boolean notice) {
        this.showNotification = notice;
    }

    /**
     * The file size when one is known, else the size the SDK passed.
     */
    public final long getSize() {
        // Prefers fileSize when it is positive. A fileSize of 0 with size 2048 gives 2048, and a
        // fileSize of 5000 gives 5000 whatever size holds.
        return fileSize > 0 ? fileSize : size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final void setReqNetwork(boolean reqNetwork) {
        this.reqNetwork = reqNetwork;
    }

    /**
     * This pair reads and writes lastModified, the field that the static setLastModified also
     * writes.
     */
    public final long getTimestamp() {
        return lastModified;
    }

    public final void setTimestamp(long timestamp) {
        this.lastModified = timestamp;
    }

    public final boolean isSilentInstall() {
        return silentInstall;
    }

    public final void setSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
    }

    public final boolean isAutoDownload() {
        return autoDownload;
    }

    public final void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    /**
     * Writes changelog, so getChangelog returns the release note.
     */
    public final void setReleaseNote(String releaseNote) {
        this.changelog = releaseNote;
    }

    public final void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    /**
     * Writes forceUpdate, which isForceUpdate reads.
     */
    public final void setMandatory(boolean mandatory) {
        this.forceUpdate = mandatory;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * Reports patched, which markPatched or the static setPatched sets; it does not look at
     * deltaSize or deltaUrl.
     */
    public final boolean isDeltaUpdate() {
        return patched;
    }

    public final long getDeltaSize() {
        return deltaSize;
    }

    public final String getDeltaUrl() {
        return deltaUrl;
    }
}
