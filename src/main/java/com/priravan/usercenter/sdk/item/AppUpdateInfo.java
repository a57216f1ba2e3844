/*
 * Extends AnzhiAppInfo with an update log, a mandatory flag and an ignored flag, and writes itself
 * to a Parcel for AppUpdateInfoCreator to rebuild. Several pairs of accessors are aliases over the
 * same storage. The force-update pair uses mandatory, the update-content pair uses updateLog, and
 * the patch and delta methods delegate to the base class's delta mode and size.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.download.lib.model.AnzhiAppInfo;

import unnamed.AppUpdateInfoCreator;

public class AppUpdateInfo extends AnzhiAppInfo implements android.os.Parcelable {

    // 更新日志
    private String updateLog;
	private boolean mandatory;

	public final boolean isMandatory() {
        return mandatory;
    }

	public final void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order AppUpdateInfoCreator reads.
		dest.writeLong(getAppId());
        dest.writeString(getPackageName());
        dest.writeString(getAppName());
        dest.writeInt(getVersionCode());
        dest.writeString(getVersionName());
        // iconUrl is read straight from the base-class field, not through a getter.
        dest.writeString(iconUrl);
		// Booleans go out as one byte, 1 for true and 0 for false, so the reader must test the
		// byte the same way.
		dest.writeByte((byte) (mandatory ? 1 : 0));
        dest.writeLong(getFileSize());
        dest.writeLong(getDeltaSize());
        dest.writeString(getDownloadUrl());
        dest.writeString(getMd5());
        dest.writeString(updateLog);
		dest.writeByte((byte) (ignored ? 1 : 0));
	}

    public final String getUpdateLog() {
        return updateLog;
    }

    public final void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    /**
     * The update's own names: mandatory is the force-update flag, updateLog its description and
     * the delta fields of AnzhiAppInfo the patch.
     */
    private boolean ignored;

    /**
     * Uses the same field as isMandatory, so a setter from either pair changes both.
     */
    public final boolean isForceUpdate() {
        return mandatory;
    }

    public final void setForceUpdate(boolean forceUpdate) {
        this.mandatory = forceUpdate;
    }

    /**
     * Delegates to the base delta mode, which setPatchUpdate also sets.
     */
    public final boolean isDeltaUpdate() {
        return isDeltaMode();
    }

    public final void setPatchUpdate(boolean patchUpdate) {
        setDeltaMode(patchUpdate);
    }

    public final void setPatchSize(long patchSize) {
        setDeltaSize(patchSize);
    }

    public final String getUpdateContent() {
        return updateLog;
    }

    public final void setUpdateDescription(String description) {
        this.updateLog = description;
    }

    public final void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    /**
     * Paired with writeToParcel, so a field added or moved there must be read at the same position
     * by AppUpdateInfoCreator.
     */
    public static final Parcelable.Creator CREATOR =new AppUpdateInfoCreator();
}
