package com.tencent.odk.player;

/**
 * Settings a caller passes along with an event: app key, install channel and app version.
 */
public class OdkStatReportedInfo {
    private final String appKey;
    private final String installChannel;
    private final String version;

    public OdkStatReportedInfo(String appKey, String installChannel, String version) {
        this.appKey = appKey;
        this.installChannel = installChannel;
        this.version = version;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public String getVersion() {
        return version;
    }
}
