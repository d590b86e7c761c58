package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import capability.CapabilityMgr;

import com.tencent.odk.player.StatConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.wrapper.AuthWrapper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoRequest;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import app.log.TvkLogger;

/**
 * Entry point of the player SDK: init, logging, and the factory that creates players, views and
 * effects.
 */
public class TVKSDKMgr {

    /**
     * Answer of a video-info request: an error code and the response object.
     */
    public interface OnVinfoJceResponseListener {
        void onResponse(int errCode, Object response);
    }

    public interface ResponseCallback extends OnVinfoJceResponseListener {
    }

    /**
     * Sends video-info requests over the host's own network stack (set on TVKTencentDownloadProxy).
     */
    public interface NetworkUtilsListener {
        void requestVinfo(TVK_GetInfoRequest request, OnVinfoJceResponseListener listener);
    }

    public static synchronized void initSdk(Context context, String key) {
        TVKCommParams.setApplicationContext(context);
        // the player core's own start: its context and key, the download proxy, the statistics
        // SDK and the remote player and ad config
        com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams.setApplicationContext(context);
        AppInfo.setAppKey(key);
        StatConfig.setAppKey(key);
        StatConfig.setVersion(AppInfo.getPlayerVersion());
        TVKTencentDownloadProxy.init(context, com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams.getQQ(),
                new DownloadProxyUtils(), null);
        TVKConfigProcess.requestPlayerConfigUpdate();
        TVKConfigProcess.requestAdConfigUpdate();
        // the device's decoding capabilities (codec levels, HDR) that effects and formats are chosen by
        CapabilityMgr.getInstance().start();
    }

    /** What the download proxy asks of the player: its log, identity and the licence check. */
    private static class DownloadProxyUtils implements ITVKUtils {
        @Override
        public void printLog(String module, int priority, int level, String message, String methodName) {
            TVKUtils.printTag(module, 0, level, methodName, message);
        }

        @Override
        public int getEncryptVer() {
            return TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue();
        }

        @Override
        public String getStaGuid() {
            return com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams.getStaGuid();
        }

        @Override
        public String getPlayerVersion() {
            return AppInfo.getPlayerVersion();
        }

        @Override
        public String getPlatfrom() {
            return AppInfo.getPlatform();
        }

        @Override
        public String getOnlineSdtfrom() {
            return AppInfo.getSdtfrom();
        }

        /** No host config: the proxy uses its own addresses. */
        @Override
        public String getHostConfig() {
            return "";
        }

        @Override
        public String getAppVer() {
            return NetworkUtils.getAppVersionName(com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams.getApplicationContext());
        }

        @Override
        public boolean isAuthorized() {
            return AuthWrapper.isAuthorized();
        }
    }

    public static void setOnLogListener(ITVKLogListener listener) {
        TvkLogger.setLogListener(listener);
    }

    public static void setDebugEnable(boolean enable) {
        TvkLogger.setLogcatEnabled(enable);
    }

    public static boolean isSelfPlayerAvailable(Context context) {
        return TVKPlayerStrategy.isSelfPlayerAvailable(context);
    }

    public static ITVKProxyFactory getProxyFactory() {
        return TVKProxyFactory.getInstance();
    }
}
