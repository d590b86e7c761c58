package util;

import android.os.Build;

public class FeatureUtils {
    /**
     * The picture-in-picture entry is built on PictureInPictureParams, which exists from API 26 (O).
     */
    public static boolean isPipFeatureEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
