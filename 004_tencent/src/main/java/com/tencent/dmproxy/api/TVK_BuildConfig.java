/*
 * Holds a process-wide debug flag that stays enabled until a caller switches it off through the
 * static setter.
 */
package com.tencent.dmproxy.api;

/**
 * buildconfig
 */
public final class TVK_BuildConfig {

    private static boolean isDebug = true;

    /**
     * 设置debug模式
     */
    public static void setDebugEnable(boolean is) {
        isDebug = is;
    }

    public static boolean isDebugMode() {
        return isDebug;
    }
}
