/*
 * Answers the player's questions about the app, CPU, memory, screen, device ids and network,
 * mostly by passing each call straight to TVKVcSystemInfo. Several names are aliases that return
 * the same value, for example getCpuArch, getCpuId and getCpuArchitecture, or getDeviceLevel,
 * getCpuLevel and getPlayerLevel. A few answers are computed here from platform services: boot
 * time, decode thread count, GL ES version, phone or pad, connection state and network name. Where
 * a method takes no Context but needs one, it uses the application context from TVKCommParams.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKVcSystemInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;

/**
 * Device and network facts for the player, under the names its callers use; a facade over
 * {@link TVKVcSystemInfo}, which reads them.
 */
public class NetworkUtils {
    /** Ad device types: 1 phone, 2 pad. */
    public static final int DEVICE_PHONE = 1;
    /**
     * Returned by getDeviceType for large and extra-large screens.
     */
    public static final int DEVICE_PAD = 2;

    public static String getAppVersionName(Context context) {
        return TVKVcSystemInfo.getAppVersionName(context);
    }

    public static String getPackageName() {
        // Without an application context set yet, the name is empty rather than null.
        Context context = TVKCommParams.getApplicationContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getThirdAppName(Context context) {
        // The app's own label, looked up under its own package name; empty for a null context.
        return context == null ? "" : TVKVcSystemInfo.getAppName(context, context.getPackageName());
    }

    public static long getInstallTime(Context context) {
        return TVKVcSystemInfo.getAppInstallTime(context);
    }

    public static int getMarketId(Context context) {
        return TVKVcSystemInfo.getMarketId(context);
    }

    public static String getBoardName() {
        return Build.BOARD;
    }

    public static long getBootTime() {
        // Wall-clock time at boot, in ms: now minus the time since boot, sleep included, so
        // 1,000,000 - 400,000 gives 600,000. The result moves if the user changes the clock.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static int getCpuArchitecture() {
        return TVKVcSystemInfo.getCpuArchitecture();
    }

    public static int getCpuArch() {
        // Same value as getCpuArchitecture.
        return TVKVcSystemInfo.getCpuArchitecture();
    }

    public static int getCpuId() {
        // Same value as getCpuArchitecture.
        return TVKVcSystemInfo.getCpuArchitecture();
    }

    public static int getCpuCoreCount() {
        return TVKVcSystemInfo.getNumCores();
    }

    public static long getCpuCurrentFreq() {
        return TVKVcSystemInfo.getCurrentCpuFreq();
    }

    public static long getCpuMaxFreq() {
        return TVKVcSystemInfo.getMaxCpuFreq();
    }

    public static long getCpuFrequency() {
        // Same value as getCpuMaxFreq.
        return TVKVcSystemInfo.getMaxCpuFreq();
    }

    public static String getCpuName() {
        return TVKVcSystemInfo.getCPUName();
    }

    public static String getCpuInfo() {
        return TVKVcSystemInfo.getCpuHarewareName();
    }

    public static int getPlayerLevel() {
        return TVKVcSystemInfo.getPlayerLevel();
    }

    public static int getDeviceLevel() {
        // Same value as getPlayerLevel.
        return TVKVcSystemInfo.getPlayerLevel();
    }

    public static int getCpuLevel() {
        // Same value as getPlayerLevel.
        return TVKVcSystemInfo.getPlayerLevel();
    }

    /** One decode thread per core, at most four. */
    public static int getDecodeThreadCount() {
        // Clamps the core count to 1..4: 8 cores give 4, 2 give 2, and a count of 0 still gives 1.
        return Math.max(1, Math.min(4, TVKVcSystemInfo.getNumCores()));
    }

    public static int getAverageCpuUsage(String lastStat, String currentStat) {
        return TVKVcSystemInfo.getSystemCpuUsage(lastStat, currentStat);
    }

    public static long getTotalMemory() {
        // Uses the application context from TVKCommParams; see getTotalMemory(Context).
        return TVKVcSystemInfo.getTotalMem(TVKCommParams.getApplicationContext());
    }

    public static long getTotalMemory(Context context) {
        return TVKVcSystemInfo.getTotalMem(context);
    }

    public static long getAvailableMemory(Context context) {
        return TVKVcSystemInfo.getCurrentAvailMem(context);
    }

    public static int getMcc(Context context) {
        return TVKVcSystemInfo.getMCC(context);
    }

    public static int getMnc(Context context) {
        return TVKVcSystemInfo.getMNC(context);
    }

    public static int getGlEsVersion(Context context) {
        // Each step falls back to null, so a missing context, service or configuration yields 0
        // instead of throwing.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the high 16 bits and the minor in the low, so
        // GL ES 2.0 reads 0x20000 and 3.0 reads 0x30000.
        return info == null ? 0 : info.reqGlEsVersion;
    }

    public static int getDeviceType() {
        Context context = TVKCommParams.getApplicationContext();
        // The size bits of screenLayout are ordered small, normal, large, xlarge, so large and
        // xlarge screens count as pads; no context counts as a phone.
        if (context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return DEVICE_PAD;
        }
        return DEVICE_PHONE;
    }

    public static String getDeviceId(Context context) {
        return TVKVcSystemInfo.getDeviceID(context);
    }

    public static String getImei(Context context) {
        return TVKVcSystemInfo.getDeviceIMEI(context);
    }

    public static String getImsi(Context context) {
        return TVKVcSystemInfo.getDeviceIMSI(context);
    }

    public static String getMacAddress(Context context) {
        return TVKVcSystemInfo.getDeviceMacAddr(context);
    }

    public static String getMac(Context context) {
        // Same value as getMacAddress.
        return TVKVcSystemInfo.getDeviceMacAddr(context);
    }

    public static String getWifiMac(Context context) {
        return TVKVcSystemInfo.getWiFiMacAddress(context);
    }

    public static String getWifiSsid(Context context) {
        return TVKVcSystemInfo.getSSID(context);
    }

    public static String getWifiBssid(Context context) {
        return TVKVcSystemInfo.getBSSID(context);
    }

    public static int getScreenWidth(Context context) {
        return TVKVcSystemInfo.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return TVKVcSystemInfo.getScreenHeight(context);
    }

    /** The statistics guid kept on the device. */
    public static String getStaGuid(Context context) {
        return TVKVcSystemInfo.getGuidFromStorage(context);
    }

    public static String getGuid(Context context) {
        // Same value as getStaGuid.
        return getStaGuid(context);
    }

    public static void saveGuid(Context context, String guid) {
        // Writes the guid that getStaGuid reads back.
        TVKVcSystemInfo.writeGuidToStorage(context, guid);
    }

    public static boolean isNetworkAvailable(Context context) {
        return TVKVcSystemInfo.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        // Asks ConnectivityManager for the active network on each call instead of going through
        // TVKVcSystemInfo; false when the context, service or active network is missing.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        return TVKVcSystemInfo.isNetworkTypeMobile(context);
    }

    /** TVKVcSystemInfo.NETWORK_AP_* */
    public static int getNetType(Context context) {
        return TVKVcSystemInfo.GetNetAP(context);
    }

    /** TVKVcSystemInfo.TYPE_* */
    public static int getNetworkType(Context context) {
        return TVKVcSystemInfo.getNetWorkType(context);
    }

    /** The network as reports give it: TVKVcSystemInfo.NETWORK_CLASS_* */
    public static int getReportNetType(Context context) {
        return TVKVcSystemInfo.getNetworkClass(context);
    }

    /** TVKVcSystemInfo.NETWORK_CLASS_* */
    public static int getMobileNetworkType(Context context) {
        // Same value as getReportNetType.
        return TVKVcSystemInfo.getNetworkClass(context);
    }

    public static String getNetworkName(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The active network's type name, such as WIFI or MOBILE, or none when there is no active
        // network or no context.
        return info == null ? "none" : info.getTypeName();
    }

    /** Drops the cached network state so the next reads query the system. */
    public static void notifyNetworkChanged(Context context) {
        TVKVcSystemInfo.onNetworkChange(context);
    }

    public static void updateNetworkState(Context context) {
        // Same call as notifyNetworkChanged.
        TVKVcSystemInfo.onNetworkChange(context);
    }

    public static void prefetchNetworkInfo(Context context) {
        // Same call as notifyNetworkChanged.
        TVKVcSystemInfo.onNetworkChange(context);
    }
}
