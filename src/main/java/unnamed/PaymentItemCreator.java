/*
 * Rebuilds a PaymentItem from a Parcel in a fixed read sequence, writing some values straight into
 * public fields, some through static setters that take the item, and the rest through instance
 * setters; it also supplies PaymentItem arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.usercenter.sdk.item.PaymentItem;

/**
 * The first four fields are assigned directly and the rest through setters. All reads must
 * follow the writer's order and types.
 */
public final class PaymentItemCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        PaymentItem item = new PaymentItem();

        // 设置字段值
        item.price = source.readFloat();
        // The price before this was read as a float, four bytes, so the writer must have used
        // writeFloat there for this string to start in the right place.
        item.description = source.readString();
        item.quantity = source.readInt();
        item.currency = source.readString();
        // Static setters take the item as their first argument; whichever way a field is assigned,
        // only the order of reads has to match the writer.
        PaymentItem.setProductId(item, source.readString());
        PaymentItem.setOrderNo(item, source.readString());
        PaymentItem.setChannel(item, source.readString());
        PaymentItem.setPayType(item, source.readInt());
        PaymentItem.setSubject(item, source.readString());
        PaymentItem.setPayAmount(item, source.readInt());
        PaymentItem.setNotifyUrl(item, source.readString());
        item.setExtraData(source.readString());
        item.setPayPassword(source.readString());
        item.setAzbCount(source.readInt());
        item.setCouponIds(source.readString());
        item.setCouponAmount(source.readInt());
        item.setPayMode(source.readString());

        return item;
    }

    @Override
    public final Object[] newArray(int size) {
        // Array of the given length with every slot null, typed as PaymentItem[].
        return new PaymentItem[size];
    }
}
