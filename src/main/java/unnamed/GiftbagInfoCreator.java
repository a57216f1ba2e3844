/*
 * Rebuilds a GiftbagInfo from a Parcel by reading longs, strings and ints in one fixed sequence
 * and handing each value to a setter, and supplies typed arrays for the Parcelable machinery.
 * Nothing in the stream names a field, so the position of each read alone decides which field it
 * fills.
 */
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
        // Every value set below comes from the parcel; any field not read keeps whatever value the
        // GiftbagInfo constructor gives it.
        GiftbagInfo info = new GiftbagInfo();

        // The first value is a long; reading it with readInt or readString would consume a
        // different number of bytes and misalign every read after it.
        info.setCreateTime(source.readLong());
        info.setGiftName(source.readString());
        info.setGiftType(source.readInt());
        info.setCode(source.readString());
        info.setAppKey(source.readString());
        info.setIconUrl2(source.readString());
        info.setBannerUrl(source.readString());
        info.setPrice(source.readLong());
        info.setBonus(source.readLong());
        info.setDescription2(source.readString());
        info.setRules(source.readString());
        info.setUsage(source.readString());
        info.setNotice(source.readString());
        info.setMaxUse(source.readInt());
        info.setUsedCount(source.readInt());
        info.setTotalCount(source.readInt());
        info.setCouponCode(source.readString());
        info.setCount(source.readInt());
        info.setAppId(source.readLong());
        // The app key is written a second time, so this value overwrites the one read earlier.
        // Both reads must stay so the later fields line up.
        info.setAppKey(source.readString());
        info.setFileSize(source.readLong());
        info.setAppName(source.readString());
        info.setSdkVersion(source.readInt());
        info.setUrl(source.readString());
        info.setPackageName(source.readString());
        info.setMinLevel(source.readInt());
        info.setState(source.readInt());
        info.setGiftId(source.readLong());
        info.setGiftTag(source.readString());
        info.setGiftIcon(source.readString());
        info.setGiftSubtitle(source.readString());
        info.setGiftBanner(source.readString());
        info.setGiftCode(source.readString());
        info.setGiftWeight(source.readInt());
        info.setGiftCount(source.readInt());
        info.setGiftPriority(source.readInt());
        info.setGiftState(source.readInt());
        info.setGiftCost(source.readLong());
        info.setGiftExtra(source.readString());
        info.setGiftRule(source.readString());
        info.setGiftLink(source.readString());
        info.setGiftDetail(source.readString());
        info.setGiftKey(source.readString());
        info.setGiftSummary(source.readString());
        info.setGiftTitle(source.readString());
        info.setGiftDesc(source.readString());
        info.setGiftNote(source.readString());
        info.setEndTime(source.readLong());
        info.setValidTime(source.readLong());
        // setVersionCodeOrRank and setVersionCode take two separate int reads, so both slots must
        // be present in the stream even when one is unused.
        info.setVersionCodeOrRank(source.readInt());
        info.setGiftTypeCode(source.readInt());
        info.setSortRank(source.readString());
        info.setRemark(source.readString());
        info.setVersionCode(source.readInt());
        info.setCategory(source.readString());

        // Returned as Object because the creator uses the raw Parcelable.Creator type; callers
        // cast it back to GiftbagInfo.
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        // Gives an array of the requested length with every slot null, typed as GiftbagInfo[]; a
        // negative size makes the allocation throw NegativeArraySizeException.
        return new GiftbagInfo[size];
    }
}
