package util;

import android.os.Build;

/**
 * Storage-permission rule for saving a screenshot to the album.
 */
public class MultiWindowListener {
    /**
     * WRITE_EXTERNAL_STORAGE is a runtime permission from API 23 (M); from API 29 (Q) the
     * album is written through MediaStore and needs none.
     */
    public static boolean isPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
