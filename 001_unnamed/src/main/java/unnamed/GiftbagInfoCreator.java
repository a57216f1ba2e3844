package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.usercenter.sdk.item.GiftbagInfo;

/**
 * Reads must follow the writer's field order and types exactly, because one misplaced read shifts
 * every later field.
 */
public final class GiftbagInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        GiftbagInfo info = new GiftbagInfo();

        info.setGiftbagId(source.readLong());
        info.setGiftbagName(source.readString());
        info.setNeedScore(source.readInt());
        info.setPublisher(source.readString());
        info.setAppCategory(source.readString());
        info.setSurplusQuantity(source.readString());
        info.setGetLimit(source.readString());
        info.setPid(source.readLong());
        info.setParentId(source.readLong());
        info.setOpenServerTime(source.readString());
        info.setEffectiveTime(source.readString());
        info.setResultCode(source.readString());
        info.setResultDesc(source.readString());
        info.setGiftType(source.readInt());
        info.setGetCount(source.readInt());
        info.setGetScore(source.readInt());
        info.setExchangeUsageTime(source.readString());
        info.setIconLoadFlag(source.readInt());
        info.setAppId(source.readLong());
        // appCategory is read a second time, so this value overwrites the one read earlier. Both
        // reads must stay so the later fields line up.
        info.setAppCategory(source.readString());
        info.setTempTime(source.readLong());
        info.setEndTime(source.readString());
        info.setGiftbagType(source.readInt());
        info.setIconUrl(source.readString());
        info.setNextStartValue(source.readString());
        info.setVipLevel(source.readInt());
        info.setVipDiscount(source.readInt());

        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new GiftbagInfo[size];
    }
}
