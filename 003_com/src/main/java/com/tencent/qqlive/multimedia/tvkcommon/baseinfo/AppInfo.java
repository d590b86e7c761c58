/*
 * Holds the player's and host app's identity as static fields shared by the whole process, with
 * fixed version strings and defaults for platform, sdtfrom, chid and build number. Several getters
 * are aliases of one field: getPlatform and getPlatformId, getSdtfrom and getSdtFrom, getVersion
 * and getPlayerVersion. Guid and device id are not stored here; they are read through
 * TVKCommParams on each call.
 */
package com.tencent.qqlive.multimedia.tvkcommon.baseinfo;

import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;

/**
 * The host app's and the player's identity (version, platform, sdtfrom, app id...), set by
 * TVKSDKMgr.initSdk.
 */
public class AppInfo {
    private static final String PLAYER_VERSION = "V5.2.0.1011";
    private static final String SDK_VERSION = "5.2.0";
    private static String appId = "";
    private static String appKey = "";
    private static String platform = "10303";
    private static String sdtfrom = "v5000";
    private static String chid = "0";
    private static String bizId = "";
    private static String bizType = "";
    private static String channelCode = "";
    private static String buildNumber = "1011";
    private static String playerChannelId = "";

    /**
     * A null app key or app id becomes "", so their getters do not return null.
     */
    public static void setAppKey(String key) { appKey = key == null ? "" : key; }
    public static String getAppKey() { return appKey; }
    public static void setAppId(String id) { appId = id == null ? "" : id; }
    public static String getAppId() { return appId; }
    /**
     * An empty or null value is ignored and the previous platform kept, "10303" at first;
     * setSdtfrom does the same for sdtfrom.
     */
    public static void setPlatform(String value) { if (!TextUtils.isEmpty(value)) platform = value; }
    public static String getPlatform() { return platform; }
    public static String getPlatformId() { return platform; }
    public static void setSdtfrom(String value) { if (!TextUtils.isEmpty(value)) sdtfrom = value; }
    public static String getSdtfrom() { return sdtfrom; }
    public static String getSdtFrom() { return sdtfrom; }
    /**
     * Unlike the app id, chid, biz type and channel code are stored as given, null included.
     */
    public static void setChid(String value) { chid = value; }
    public static String getChid() { return chid; }
    /**
     * bizId, buildNumber and playerChannelId have no setter here and keep their initial values.
     */
    public static String getBizId() { return bizId; }
    public static void setBizType(String value) { bizType = value; }
    public static String getBizType() { return bizType; }
    public static void setChannelCode(String value) { channelCode = value; }
    public static String getChannelCode() { return channelCode; }
    public static String getBuildNumber() { return buildNumber; }
    public static String getPlayerChannelId() { return playerChannelId; }
    public static String getPlayerVersion() { return PLAYER_VERSION; }
    public static String getVersion() { return PLAYER_VERSION; }
    public static String getSdkVersion() { return SDK_VERSION; }

    public static String getGuid() {
        // Returns "" until TVKCommParams.setStaGuid is called.
        return TVKCommParams.getStaGuid();
    }

    public static String getDeviceId() {
        // Reads the application context on each call, which is null until
        // TVKCommParams.setApplicationContext runs.
        return NetworkUtils.getDeviceId(TVKCommParams.getApplicationContext());
    }
}
