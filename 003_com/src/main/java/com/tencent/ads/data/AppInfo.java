/*
 * Holds, unchangeably, the app's package name, version code and channel id, and whether it may be
 * downloaded and installed automatically. All five are set once in the constructor and read
 * through getters.
 */
package com.tencent.ads.data;

/** The app an ad offers for download. */
public class AppInfo {

    private final String packageName;
    private final int versionCode;
    private final String channelId;
    private final boolean autoDownload;
    private final boolean autoInstall;

    /**
     * The two trailing booleans are autoDownload then autoInstall; swapping the arguments still
     * compiles, so callers must keep this order.
     */
    public AppInfo(String packageName, int versionCode, String channelId, boolean autoDownload, boolean autoInstall) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.channelId = channelId;
        this.autoDownload = autoDownload;
        this.autoInstall = autoInstall;
    }

    public String getPackageName() { return packageName; }
    public int getVersionCode() { return versionCode; }
    public String getChannelId() { return channelId; }
    public boolean isAutoDownload() { return autoDownload; }
    public boolean isAutoInstall() { return autoInstall; }
}
