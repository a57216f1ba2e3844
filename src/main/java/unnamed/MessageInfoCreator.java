/*
 * Rebuilds a MessageInfo from a Parcel by reading strings, longs, ints and bytes in one fixed
 * sequence and handing each to a setter, and supplies MessageInfo arrays. Booleans travel as
 * single bytes.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.usercenter.sdk.item.MessageInfo;

/**
 * Reads the fields in the order MessageInfo.writeToParcel wrote them.
 */
public final class MessageInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        // A fresh object is filled for each call, so nothing carries over between parcels.
        MessageInfo info = new MessageInfo();

        info.setContent(source.readString());
        info.setTargetUrl(source.readString());
        info.setMessageId(source.readLong());
        info.setTitle(source.readString());
        info.setSummary(source.readString());
        info.setUrl(source.readString());
        info.setIconUrl(source.readString());
        info.setCreateTime(source.readLong());
        info.setType(source.readInt());
        info.setLevel(source.readInt());
        info.setPriority(source.readInt());
        info.setCategory(source.readInt());
        info.setChannel(source.readString());
        // A byte counts as true only when it equals 1; 0 or any other value gives false. The same
        // rule applies to the sent and pinned flags below.
        info.setRead(source.readByte() == 1);
        info.setSent(source.readByte() == 1);
        info.setExpireTime(source.readLong());
        info.setSender(source.readString());
        info.setStatus(source.readInt());
        info.setExtra(source.readString());
        info.setMsgId(source.readString());
        info.setSubtitle(source.readString());
        info.setDetail(source.readString());
        info.setActionUrl(source.readString());
        info.setCode(source.readInt());
        info.setBadgeCount(source.readInt());
        info.setDuration(source.readInt());
        info.setIcon(source.readString());
        info.setLink(source.readString());
        // Two longs in a row: swapping these reads would not fail, but would silently exchange
        // send time and timestamp.
        info.setSendTime(source.readLong());
        info.setTimestamp(source.readLong());
        info.setPinned(source.readByte() == 1);

        // Returned as Object under the raw Creator type; callers cast it to MessageInfo.
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        // Array of the given length with every slot null, typed as MessageInfo[].
        return new MessageInfo[size];
    }
}
