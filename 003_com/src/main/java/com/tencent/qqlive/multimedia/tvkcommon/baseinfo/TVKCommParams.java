package com.tencent.qqlive.multimedia.tvkcommon.baseinfo;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * Process-wide parameters of the player: the application context, the user's QQ and the
 * statistics guid, and the extra parameters the host passes for ads, free flow and reports.
 * a and b are the ad request's extra parameter map and its tag (the short names of
 * extraAdRequestParams / extraAdRequestTag).
 */
public class TVKCommParams {
    private static Context applicationContext;
    private static String qq = "";
    private static String staGuid = "";
    private static Map<String, String> reportInfoMap;

    public static Map<String, String> adExtraParams;
    public static String adExtraInfo;
    public static String adExtraParamsTag;
    public static Map<String, String> adRequestExtraParams;
    public static String adRequestExtraToken;
    public static Map<String, String> extraAdRequestParams;
    public static String extraAdRequestTag;
    public static Map<String, String> a;
    public static String b;
    public static String freeFlowKey;
    public static Object freeFlowInfo;
    public static Map<String, String> freeFlowParams;
    public static String upc;
    public static String upcDesc;
    public static Map<String, String> upcParams;

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getQQ() { return qq; }
    public static void setQQ(String value) { qq = value == null ? "" : value; }

    public static String getStaGuid() { return staGuid; }

    /** persist: also write it to the device store that NetworkUtils.getStaGuid reads. */
    public static void setStaGuid(String guid, boolean persist) {
        staGuid = guid == null ? "" : guid;
        if (persist && applicationContext != null) {
            com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils.saveGuid(applicationContext, staGuid);
        }
    }

    public static Map<String, String> getReportInfoMap() { return reportInfoMap; }
    public static void setReportInfoMap(Map<String, String> map) { reportInfoMap = map; }

    public static String getAssetCacheFilePath() {
        if (applicationContext == null) {
            return "";
        }
        File dir = new File(applicationContext.getCacheDir(), "assets");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
