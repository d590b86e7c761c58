/*
 * Returns the device manufacturer and model straight from android.os.Build fields.
 */
package util;

import android.os.Build;

public class DeviceInfo {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
