package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.mediaplayer.config.FileConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager;
import com.tencent.qqlive.mediaplayer.report.ReportStarter;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

/**
 * The SDK's entry point. The app key check (isAuthorized) is a licence check: no key this SDK can
 * verify exists here, so it always refuses.
 */
public class TVK_SDKMgr {

    public interface OnLogListener {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);

        int v(String tag, String msg);

        int w(String tag, String msg);
    }

    private static boolean debugMode = false;
    private static boolean useFileConfig = false;

    public static void setOnLogListener(OnLogListener listener) {
        Logger.setLogListener(listener);
    }

    public static void setDebugEnable(boolean enable) {
        debugMode = enable;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isUseFileConfig() {
        return useFileConfig;
    }

    /**
     * Starts the SDK's parts: the player's context and ids, the hosts from the assets ini, module
     * update, the download proxy, the quality reports and the ad SDK. The remote player and ad configs are fetched by
     * MediaPlayerConfig.update*Async from the hosts set after this. No app key can be verified
     * here, so isAuthorized still refuses after this.
     */
    public static synchronized void initSdk(Context context, String appKey, String uin) {
        Context app = context.getApplicationContext();
        PlayerConfig.initialize(app, uin);
        FileConfig.load(app);
        ModuleUpdater.init(app);
        DownloadConfig.init(app, uin);
        ReportStarter.start(app);
        VideoAdFactory.initAdSdk();
        Logger.printLog("TVK_SDKMgr.java", 0, 40, "MediaPlayerMgr", "initSdk, authorized: " + isAuthorized());
    }

    /** The view a player draws into, on a SurfaceView. */
    public static IVideoViewBase createVideoView(Context context) {
        return new TVK_PlayerVideoView(context, false, false);
    }

    /** The player manager for a view made by createVideoView. */
    public static TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase view) {
        return new MediaPlayerManager(context, view);
    }

    /** A licence check: no app key can be verified here, so it always refuses. */
    public static boolean isAuthorized() {
        return false;
    }
}
