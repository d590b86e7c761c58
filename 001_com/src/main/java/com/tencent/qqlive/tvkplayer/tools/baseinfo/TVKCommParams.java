package com.tencent.qqlive.tvkplayer.tools.baseinfo;

import android.content.Context;

import java.io.File;

/**
 * Values shared by the whole player: the application context given to TVKSDKMgr.initSdk and the
 * directory where asset files (such as effect lookup tables) are cached.
 */
public class TVKCommParams {

    private static Context applicationContext;

    public static synchronized void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The "tvk_asset" directory in the app's cache, or "" before initSdk.
     */
    public static String getAssetCacheFilePath() {
        Context context = getApplicationContext();
        return context == null ? "" : new File(context.getCacheDir(), "tvk_asset").getAbsolutePath();
    }
}
