package app.util;

import android.os.Build;

public class SystemInfo {
    /**
     * Activity.isInMultiWindowMode() exists from API 24 (N).
     */
    public static boolean supportsMultiWindowMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
