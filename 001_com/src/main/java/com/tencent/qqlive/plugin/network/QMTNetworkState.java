package com.tencent.qqlive.plugin.network;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.APN;

import app.util.ConnectivityHelper;

/**
 * Classifies connectivity for the player. Wi-Fi and Ethernet APNs both become WIFI. Any other APN
 * is resolved by asking ConnectivityHelper whether a mobile connection is up, which gives MOBILE,
 * or otherwise NO_NETWORK. As a result, getNetworkState returns only WIFI, MOBILE or NO_NETWORK.
 * isMobile is true for both mobile states.
 */
public enum  QMTNetworkState {
    /**
     * wifi网络
     */
    WIFI(false),
    /**
     * 免流的移动网络
     */
    MOBILE_CARRIER_FREE(true),
    /**
     * 移动网络
     */
    MOBILE(true),
    /**
     * 无网络
     */
    NO_NETWORK(false),
    ;
    private final boolean mIsMobile;

    QMTNetworkState(boolean isMobile) {
        mIsMobile = isMobile;
    }

    /**
     * 注意： 本方法内依赖系统逻辑的复用
     */
    public static QMTNetworkState getNetworkState(APN apn) {
        switch (apn) {
            case ETHERNET:
            case WIFI:
                return WIFI;
            default:
                return handleSpecialAPNBySystem();
        }
    }

    @NonNull
    private static QMTNetworkState handleSpecialAPNBySystem() {
        // 其他 APN 交由系统判断是否为移动网络连接
        if (ConnectivityHelper.isMobileConnected()) {
            return MOBILE;
        }
        return NO_NETWORK;
    }

    public boolean isMobile() {
        return mIsMobile;
    }
}
