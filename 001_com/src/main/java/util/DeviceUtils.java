package util;

import android.os.Build;

public class DeviceUtils {
    /**
     * From API 31 (S) over-scrolling stretches the content, which would distort a panel showing
     * a captured frame.
     */
    public static boolean shouldDisableOverScroll() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
