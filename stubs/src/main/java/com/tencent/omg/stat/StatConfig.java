// Stand-in for the closed statistics library's com.tencent.omg.stat.StatConfig: keeps the settings the
// player makes and gives each install one random device id (kept in SharedPreferences) as its mid.
package com.tencent.omg.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Setters store statistics settings in static fields; getMid makes a dash-free random UUID once,
 * keeps it in SharedPreferences and returns it, or "0" for a null context.
 */
public class StatConfig {
    static boolean debugEnable;
    static StatReportStrategy sendStrategy = StatReportStrategy.APP_LAUNCH;
    static String installChannel;
    static String customUserId;
    static int maxStoreEventCount = 1024;
    static int maxSendRetryCount = 3;
    static int maxBatchReportCount = 30;

    public static void setDebugEnable(boolean enable) { debugEnable = enable; }
    public static void setAutoExceptionCaught(boolean caught) { }
    public static void setStatSendStrategy(StatReportStrategy strategy) { sendStrategy = strategy; }
    public static void setInstallChannel(String channel) { installChannel = channel; }
    public static void setCustomUserId(Context context, String id) { customUserId = id; }
    public static void setMaxStoreEventCount(int n) { maxStoreEventCount = n; }
    public static void setMaxSendRetryCount(int n) { maxSendRetryCount = n; }
    public static void setMaxBatchReportCount(int n) { maxBatchReportCount = n; }

    public static synchronized String getMid(Context context) {
        if (context == null) {
            return "0";
        }
        SharedPreferences sp = context.getSharedPreferences("omg_stat_stub", Context.MODE_PRIVATE);
        String mid = sp.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
