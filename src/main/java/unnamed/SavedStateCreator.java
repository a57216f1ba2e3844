/*
 * Parcelable.Creator that rebuilds VIPProgressButton$SavedState objects from a Parcel and
 * allocates typed arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.common.widget.VIPProgressButton$SavedState;

public final class SavedStateCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new VIPProgressButton$SavedState(parcel, (byte)0);
    }

    public final Object[] newArray(int size) {
        return new VIPProgressButton$SavedState[size];
    }
}
