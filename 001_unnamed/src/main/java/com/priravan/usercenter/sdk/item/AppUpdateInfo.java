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
		dest.writeLong(getAppId());
        dest.writeString(name);
        dest.writeString(getUrl());
        dest.writeInt(getSdkVersion());
        dest.writeString(updateLog);
        dest.writeString(getPackageName());
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeLong(size);
        dest.writeLong(getFileSize());
        dest.writeString(iconUrl);
        dest.writeString(getAppKey());
        dest.writeString(getAppName());
		dest.writeByte((byte) (mandatory ? 1 : 0));
	}

    public final String getUpdateLog() {
        return updateLog;
    }

    public final void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public static final Parcelable.Creator CREATOR =new AppUpdateInfoCreator();
}
