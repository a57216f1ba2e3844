/*
 * Rebuilds an AnzhiBaseAppInfo from a Parcel and sizes typed arrays of it, as the Android
 * Parcelable.Creator contract requires.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.download.lib.model.AnzhiBaseAppInfo;

public final class BaseAppInfoCreator implements Parcelable.Creator{
	@Override
	public Object createFromParcel(Parcel source) {
		AnzhiBaseAppInfo appInfo = new AnzhiBaseAppInfo();
		// Reads must match the writer's order and types field by field; one mismatch shifts every
		// later value.
		appInfo.setName(source.readString());
		appInfo.setPackageName(source.readString());
		appInfo.setVersionCode(source.readInt());
		appInfo.setVersionName(source.readString());
		appInfo.setSize(source.readLong());
		appInfo.setApkPath(source.readString());
		return appInfo;
	}
	@Override
	public Object[] newArray(int size) {
		return new AnzhiBaseAppInfo[size];
	}
}
