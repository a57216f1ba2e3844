/*
 * Creation callbacks that both parcel creator adapters forward to. classLoader may be null.
 */
package unnamed;

import android.os.Parcel;

public interface ParcelFactory
{
    Object createFromParcel(Parcel in, ClassLoader classLoader);

    Object[] newArray(int size);
}
