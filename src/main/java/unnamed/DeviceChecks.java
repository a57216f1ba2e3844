package unnamed;

import android.os.Build;

/** Checks of what the running Android offers. */
public final class DeviceChecks {

    private DeviceChecks() {
    }

    /** Whether a network interface tells its hardware (MAC) address: API level 9 and later. */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
