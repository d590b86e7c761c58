package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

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
     * Host-side network for video-info requests in JCE form: sends the request and answers the
     * listener.
     */
    public interface NetworkUtilsListener {
        void requestVinfo(Object request, OnVinfoJceResponseListener listener);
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

    public static ITVKProxyFactory getProxyFactory() {
        return TVKProxyFactory.getInstance();
    }
}
