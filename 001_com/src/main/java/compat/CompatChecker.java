package compat;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.thumbplayer.api.capability.TPHDRVersionRange;

import app.log.TvkLogger;

/**
 * Device compatibility checks against config lists. A device list is comma separated and holds
 * device models (Build.MODEL) or devices (Build.DEVICE), compared ignoring case. A version range
 * is "min-max" in Android API levels, both ends included.
 */
public class CompatChecker {

    private static final String TAG = "TVKPlayer[CompatChecker]";

    public static boolean isDeviceInList(String list, String listName) {
        boolean in = contains(list, Build.MODEL) || contains(list, Build.DEVICE);
        TvkLogger.info(TAG, listName + ": " + Build.MODEL + "/" + Build.DEVICE + (in ? " listed" : " not listed"));
        return in;
    }

    public static boolean isModelInList(String list, String listName) {
        boolean in = contains(list, Build.MODEL);
        TvkLogger.info(TAG, listName + ": " + Build.MODEL + (in ? " listed" : " not listed"));
        return in;
    }

    /**
     * The range in the config value, or null when it is empty or not "min-max" with min <= max.
     */
    public static TPHDRVersionRange getVersionRange(String range, String listName) {
        if (TextUtils.isEmpty(range)) {
            return null;
        }
        String[] parts = range.trim().split("-");
        try {
            if (parts.length == 2) {
                int lower = Integer.parseInt(parts[0].trim());
                int upper = Integer.parseInt(parts[1].trim());
                if (lower <= upper) {
                    return new TPHDRVersionRange(lower, upper);
                }
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        TvkLogger.warn(TAG, listName + ": invalid version range " + range);
        return null;
    }

    /**
     * Rendering with colour management needs a wide-colour-gamut capable system (API 26).
     */
    public static boolean isColorManagementSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private static boolean contains(String list, String value) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(value)) {
            return false;
        }
        for (String item : list.split(",")) {
            if (item.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
