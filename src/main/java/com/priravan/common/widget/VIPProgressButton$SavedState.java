/*
 * Carries a progress button's progress, mode and text through view state saving, stored after the
 * superclass state in a Parcel.
 */
package com.priravan.common.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.SavedStateCreator;

public class VIPProgressButton$SavedState extends View.BaseSavedState {
	/**
	 * The ignored byte only separates this public overload from the private Parcel constructor.
	 */
	public VIPProgressButton$SavedState(Parcel parcel, byte unused) {
		this(parcel);
	}

	private VIPProgressButton$SavedState(Parcel parcel) {
		super(parcel);
		// Order must match writeToParcel (progress, mode, then text), or restored values get mixed
		// up.
		progress = parcel.readInt();
		mode = parcel.readInt();
		text = parcel.readString();
	}

	/* Required field that makes Parcelables from a Parcel */
	public static final Parcelable.Creator CREATOR =
			new SavedStateCreator();

	public VIPProgressButton$SavedState(Parcelable superState,
			int progress, int mode, String text) {
		super(superState);
		this.progress = progress;
		this.mode = mode;
		this.text = text;
	}

	String text;
	int mode;
	int progress;
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(progress);
		out.writeInt(mode);
		out.writeString(text);
	}
}
