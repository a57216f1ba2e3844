package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.usercenter.sdk.item.MessageInfo;

/**
 * Reads two strings in the order they were written: the message, then the service pay code.
 */
public final class MessageInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        MessageInfo info = new MessageInfo();

        info.setContent(source.readString());
        info.setTargetUrl(source.readString());

        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MessageInfo[size];
    }
}
