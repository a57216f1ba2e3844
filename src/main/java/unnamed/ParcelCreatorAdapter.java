/*
 * Exposes a ParcelFactory as a plain Parcelable.Creator by forwarding both calls. createFromParcel
 * always hands the factory a null class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreatorAdapter implements Parcelable.Creator
{
    public ParcelCreatorAdapter(final ParcelFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public final Object createFromParcel(final Parcel in)
    {
        return factory.createFromParcel(in, null);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return factory.newArray(size);
    }

    final ParcelFactory factory;
}
