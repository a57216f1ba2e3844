/*
 * Reports whether the device runs API level 23 or newer.
 */
package unnamed;

import android.os.Build;

public final class AndroidVersion {

	public static boolean isMarshmallowOrNewer() {
		return Build.VERSION.SDK_INT >= 23;
	}

}
