package app.util;

import android.os.Build;

public class ViewCompatUtils {
    /**
     * Before API 19 (KitKat), View.bringToFront() itself requested a layout and an invalidate.
     */
    public static boolean isLegacyLayout() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
