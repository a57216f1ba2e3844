/*
 * Rebuilds AppUpdateInfo objects from a Parcel for Android's Parcelable machinery. A Parcel is
 * read strictly in sequence, so the reads below must keep the exact order and types the writing
 * side used; any change here must be mirrored there.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.usercenter.sdk.item.AppUpdateInfo;

public final class AppUpdateInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        AppUpdateInfo info = new AppUpdateInfo();

        info.setAppId(source.readLong());
        info.setPackageName(source.readString());
        info.setAppName(source.readString());
        info.setVersionCode(source.readInt());
        info.setVersionName(source.readString());
        info.setIconUrl(source.readString());
        // Booleans travel as single bytes: only the value 1 gives true, and any other byte gives
        // false.
        info.setForceUpdate(source.readByte() == 1);
        info.setFileSize(source.readLong());
        info.setPatchSize(source.readLong());
        info.setDownloadUrl(source.readString());
        info.setMd5(source.readString());
        info.setUpdateDescription(source.readString());
        info.setIgnored(source.readByte() == 1);

        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an AppUpdateInfo array of the given size with all slots null, as
        // Parcelable.Creator requires.
        return new AppUpdateInfo[size];
    }
}
