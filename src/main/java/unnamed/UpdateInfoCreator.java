/*
 * Rebuilds UpdateInfo objects from a Parcel through static setters on UpdateInfo. Parcel values
 * are read in sequence, so the order here must match the order in which they were written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.usercenter.sdk.item.UpdateInfo;

public final class UpdateInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        UpdateInfo info = new UpdateInfo();
        UpdateInfo.setTitle(info, source.readString());
        UpdateInfo.setFileSize(info, source.readLong());
        UpdateInfo.setMd5(info, source.readString());
        UpdateInfo.setVersionName(info, source.readString());
        // Each boolean is stored as a byte, and only 1 counts as true.
        UpdateInfo.setForceUpdate(info, source.readByte() == 1);
        UpdateInfo.setIgnorable(info, source.readByte() == 1);
        UpdateInfo.setChangelog(info, source.readString());

        UpdateInfo.setVersionCode(info, source.readLong());
        UpdateInfo.setUpdateType(info, source.readInt());
        UpdateInfo.setPackageName(info, source.readString());
        UpdateInfo.setLastModified(info, source.readLong());

        UpdateInfo.setPatched(info, source.readByte() == 1);
        UpdateInfo.setShowNotification(info, source.readByte() == 1);
        // The parcel itself is handed on, so this call continues reading from the current position
        // after the two flags; any read moved before or after it would misalign the values.
        UpdateInfo.readUpdaterFields(info, source);

        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new UpdateInfo[size];
    }
}
