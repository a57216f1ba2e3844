/*
 * Captures a Fragment's class name, identifying fields, arguments and saved state so they can
 * travel through a Parcel and become a live fragment again. One constructor copies from a running
 * fragment. The other reads a Parcel in exactly the order writeToParcel writes it, so the two must
 * change together. instantiate builds the fragment once, puts the stored fields back on it and
 * caches it in instance, so later calls return the same object.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

final class FragmentState implements Parcelable
{
    public static final Parcelable.Creator<FragmentState> CREATOR = new s();
    final Bundle arguments;
    final String className;
    final int containerId;
    final boolean detached;
    final int fragmentId;
    final boolean hidden;
    Fragment instance;
    final int index;
    final boolean retainInstance;
    /**
     * The constructor that copies a fragment leaves this null. The Parcel constructor fills it,
     * and instantiate hands it to the new fragment when it is set.
     */
    Bundle savedState;
    final String tag;

    /**
     * Copies the fragment's f, o, w, x, y, B, A and h fields into the named finals. The arguments
     * Bundle reference is shared, not duplicated.
     */
    public FragmentState(Fragment paramFragment)
    {
        this.className = paramFragment.getClass().getName();
        this.index = paramFragment.f;
        this.detached = paramFragment.o;
        this.fragmentId = paramFragment.w;
        this.containerId = paramFragment.x;
        this.tag = paramFragment.y;
        this.hidden = paramFragment.B;
        this.retainInstance = paramFragment.A;
        this.arguments = paramFragment.h;
    }

    public FragmentState(Parcel paramParcel)
    {
        this.className = paramParcel.readString();
        this.index = paramParcel.readInt();
        boolean bool;
        // Booleans travel as ints: any nonzero value reads as true, which matches the 1 or 0 that
        // writeToParcel writes.
        if (paramParcel.readInt() != 0)
            bool = true;
        else
            bool = false;
        this.detached = bool;
        this.fragmentId = paramParcel.readInt();
        this.containerId = paramParcel.readInt();
        this.tag = paramParcel.readString();
        if (paramParcel.readInt() != 0)
            bool = true;
        else
            bool = false;
        this.hidden = bool;
        if (paramParcel.readInt() != 0)
            bool = true;
        else
            bool = false;
        this.retainInstance = bool;
        this.arguments = paramParcel.readBundle();
        this.savedState = paramParcel.readBundle();
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    /**
     * Returns the cached fragment if there is one. Otherwise it creates the fragment through
     * Fragment.a, first giving the Bundles the host's class loader so they can unpack app-defined
     * Parcelables.
     */
    public final Fragment instantiate(h paramHost, Fragment paramFragment)
    {
        Fragment localFragment = this.instance;
        if (this.instance == null)
        {
            if (this.arguments != null)
                this.arguments.setClassLoader(paramHost.getClassLoader());
            this.instance = Fragment.a(paramHost, this.className, this.arguments);
            if (this.savedState != null)
            {
                this.savedState.setClassLoader(paramHost.getClassLoader());
                this.instance.d = this.savedState;
            }
            // Calls a(index, paramFragment) on the new fragment, then copies the stored fields
            // back and sets q to true and s from the host's b field.
            this.instance.a(this.index, paramFragment);
            this.instance.o = this.detached;
            this.instance.q = true;
            this.instance.w = this.fragmentId;
            this.instance.x = this.containerId;
            this.instance.y = this.tag;
            this.instance.B = this.hidden;
            this.instance.A = this.retainInstance;
            this.instance.s = paramHost.b;
            if (m.a)
                Log.v("FragmentManager", "Instantiated fragment " + this.instance);
            localFragment = this.instance;
        }
        return localFragment;
    }

    @Override
    public final void writeToParcel(Parcel paramParcel, int paramInt)
    {
        // flag2 only supplies the 1 written for retainInstance; every boolean is written as 1 or
        // 0.
        int flag2 = 1;
        paramParcel.writeString(this.className);
        paramParcel.writeInt(this.index);
        int flag1;
        if (this.detached)
            flag1 = 1;
        else
            flag1 = 0;
        paramParcel.writeInt(flag1);
        paramParcel.writeInt(this.fragmentId);
        paramParcel.writeInt(this.containerId);
        paramParcel.writeString(this.tag);
        if (this.hidden)
            flag1 = 1;
        else
            flag1 = 0;
        paramParcel.writeInt(flag1);
        if (this.retainInstance)
            flag1 = flag2;
        else
            flag1 = 0;
        paramParcel.writeInt(flag1);
        paramParcel.writeBundle(this.arguments);
        paramParcel.writeBundle(this.savedState);
    }
}
