/*
 * Static holder for a local proxy configuration string, which stays null until set, plus a
 * pass-through to the platform value kept by SdkConfig.
 */
package com.tencent.dmproxy.api;

import com.tencent.dmproxy.logic.SdkConfig;

/**
 * 本地dm配置
 */
public class TVK_DMProxyConfig {
    private static String sDMProxyConfig = null;

    public static String getDMProxyConfig() {
        return sDMProxyConfig;
    }

    public static void setDMProxyConfig(String DMProxyConfig) {
        TVK_DMProxyConfig.sDMProxyConfig = DMProxyConfig;
    }

    public static int getPlatform(){
        return SdkConfig.getPlatform();
    }
}
