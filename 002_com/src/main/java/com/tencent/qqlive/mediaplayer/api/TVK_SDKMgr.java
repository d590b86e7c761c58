package com.tencent.qqlive.mediaplayer.api;

import com.tencent.qqlive.mediaplayer.utils.Logger;

/**
 * The SDK's entry point. The app key check (isAuthorized) is a licence check: no key this SDK can
 * verify exists here, so it always refuses.
 */
public class TVK_SDKMgr {

    public interface OnLogListener {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);

        int v(String tag, String msg);

        int w(String tag, String msg);
    }

    private static boolean debugMode = false;
    private static boolean useFileConfig = false;

    public static void setOnLogListener(OnLogListener listener) {
        Logger.setLogListener(listener);
    }

    public static void setDebugEnable(boolean enable) {
        debugMode = enable;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setUseFileConfig(boolean use) {
        useFileConfig = use;
    }

    public static boolean isUseFileConfig() {
        return useFileConfig;
    }

    public static boolean isAuthorized() {
        return false;
    }
}
