package com.tencent.odk.player.client.util;

import java.io.File;

public class DeviceUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su"};

    /**
     * Rooted when an su binary is present in one of the usual places.
     */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
