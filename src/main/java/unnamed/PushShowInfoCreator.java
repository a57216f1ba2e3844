/*
 * Rebuilds PushShowInfo objects from a Parcel. It reads ints, strings and a long in one fixed
 * order, and most values go in through static setters on PushShowInfo. Because Parcel reads are
 * sequential, adding, removing or reordering a read shifts every later value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.usercenter.sdk.item.PushShowInfo;

public final class PushShowInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        PushShowInfo info = new PushShowInfo();
        PushShowInfo.setType(info, source.readInt());
        // title is the one value assigned straight to a field, but it still has to be read second,
        // between type and content.
        info.title = source.readString();
        PushShowInfo.setContent(info, source.readString());
        PushShowInfo.setTimestamp(info, source.readLong());
        PushShowInfo.setInterval(info, source.readInt());
        PushShowInfo.setSubtitle(info, source.readString());
        PushShowInfo.setDisplayMode(info, source.readInt());
        PushShowInfo.setImportance(info, source.readInt());
        PushShowInfo.setImageUrl(info, source.readString());
        PushShowInfo.setActionType(info, source.readInt());
        PushShowInfo.setActionUrl(info, source.readString());
        PushShowInfo.setButtonText(info, source.readString());
        PushShowInfo.setExtraJson(info, source.readString());

        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PushShowInfo[size];
    }
}
