/*
 * Turns a Parcel back into an AnzhiAppInfo for Android's Parcelable machinery. createFromParcel
 * fills a fresh object with 18 sequential reads through instance setters, two public fields and
 * static setters that take the object first; newArray gives the typed array used when unparcelling
 * lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.download.lib.model.AnzhiAppInfo;

/**
 * Reads are positional. The order and types here must match the writer exactly, or every later
 * field shifts.
 */
public final class AppInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        AnzhiAppInfo appInfo = new AnzhiAppInfo();

        appInfo.setAppKey(source.readString());
        appInfo.setName(source.readString());
        appInfo.setFileSize(source.readLong());
        // appName is a public field assigned directly, as is packageName below, unlike their
        // neighbours.
        appInfo.appName = source.readString();
        appInfo.setSdkVersion(source.readInt());
        appInfo.setUrl(source.readString());
        appInfo.packageName = source.readString();
        AnzhiAppInfo.setVersionName(appInfo, source.readString());
        appInfo.setApkPath(source.readString());
        // The flag travels as one byte, and only 1 means true.
        appInfo.setChecked(source.readByte() == 1);
        // A second long size value, read separately from the file size in the third slot.
        appInfo.setSize(source.readLong());
        AnzhiAppInfo.setCreateTime(appInfo, source.readLong());
        AnzhiAppInfo.setVersionCode(appInfo, source.readInt());
        AnzhiAppInfo.setStatus(appInfo, source.readInt());
        AnzhiAppInfo.setRetryCount(appInfo, source.readInt());
        AnzhiAppInfo.setCategory(appInfo, source.readString());
        AnzhiAppInfo.setDeveloper(appInfo, source.readString());
        AnzhiAppInfo.setMd5(appInfo, source.readString());

        return appInfo;
    }

    @Override
    public final Object[] newArray(int size) {
        // Slots start null; the AnzhiAppInfo element type lets callers cast the result to
        // AnzhiAppInfo[].
        return new AnzhiAppInfo[size];
    }

}
