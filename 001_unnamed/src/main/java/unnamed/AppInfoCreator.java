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

        appInfo.setPackageName(source.readString());
        appInfo.setName(source.readString());
        appInfo.setSize(source.readLong());
        appInfo.appName = source.readString();
        appInfo.setVersionCode(source.readInt());
        appInfo.setVersionName(source.readString());
        appInfo.packageName = source.readString();
        AnzhiAppInfo.a(appInfo, source.readString());
        appInfo.setApkPath(source.readString());
        // The flag travels as one byte, and only 1 means true.
        appInfo.setDeltaMode(source.readByte() == 1);
        appInfo.setCreateTime(source.readLong());
        AnzhiAppInfo.a(appInfo, source.readLong());
        AnzhiAppInfo.a(appInfo, source.readInt());
        AnzhiAppInfo.b(appInfo, source.readInt());
        AnzhiAppInfo.c(appInfo, source.readInt());
        AnzhiAppInfo.b(appInfo, source.readString());
        AnzhiAppInfo.c(appInfo, source.readString());
        AnzhiAppInfo.d(appInfo, source.readString());

        return appInfo;
    }

    @Override
    public final Object[] newArray(int size) {
        return new AnzhiAppInfo[size];
    }

}
