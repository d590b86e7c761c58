package utils;

import android.os.Build;

public class VrUtils {
    /**
     * The VR panorama is rendered through OpenGL ES 3.0, available from API 18 (JELLY_BEAN_MR2).
     */
    public static boolean isVrSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
