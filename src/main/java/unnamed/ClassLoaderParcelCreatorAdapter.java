/*
 * Lets a ParcelFactory serve as Android's Parcelable.ClassLoaderCreator by forwarding every call
 * to it. The one-argument createFromParcel passes a null class loader, so the factory must cope
 * with null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ClassLoaderParcelCreatorAdapter implements Parcelable.ClassLoaderCreator
{
    public ClassLoaderParcelCreatorAdapter(final ParcelFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public final Object createFromParcel(final Parcel in)
    {
        return factory.createFromParcel(in, null);
    }

    /**
     * The platform uses this overload when it has a loader to pass, because the creator implements
     * ClassLoaderCreator.
     */
    @Override
    public final Object createFromParcel(final Parcel in, final ClassLoader loader)
    {
        return factory.createFromParcel(in, loader);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return factory.newArray(size);
    }

    private final ParcelFactory factory;
}
