/*
 * Wraps ActivityManager.isLowRamDevice in a static helper.
 */
package unnamed;

import android.app.ActivityManager;

public class DeviceUtils {

    public static boolean isLowRamDevice(ActivityManager manager) {
        return manager.isLowRamDevice();
    }

}
