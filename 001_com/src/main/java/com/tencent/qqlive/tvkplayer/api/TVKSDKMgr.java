package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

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
