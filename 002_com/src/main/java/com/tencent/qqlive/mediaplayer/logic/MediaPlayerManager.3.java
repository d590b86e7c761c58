package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.cookie.sync.CookieSetter;
import com.tencent.qqlive.mediaplayer.live.LiveController;
import com.tencent.qqlive.mediaplayer.live.LiveFactory;
import com.tencent.qqlive.mediaplayer.offline.session.OfflineSession;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.NetUtils;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdController;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;
import java.util.UUID;

import pi.android.IOUtil;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
    /**
     * Playback states for one manager. A new open is accepted only from STATE_IDLE or
     * STATE_STOPPED_CAN_CONTINUE. openMediaPlayer then moves to STATE_CGIING, while
     * openMediaPlayerByUrl moves through STATE_PREPARING to STATE_CGIED.
     */
    public enum PlayerMgrState {
        STATE_IDLE,
        STATE_CGIING,
        STATE_CGIED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_RUNNING,
        STATE_COMPLETE,
        STATE_ERROR,
        STATE_STOPPED_CAN_CONTINUE
    }

    private final int AD_CGI_ERROR_CODE = 900001;
    private final int AD_PREPARE_ERROR_CODE = 900002;
    private final int MSG_CODE_900003 = 900003;
    private final int AD_COMPLETE_CODE = 900004;
    private final int MSG_CODE_900005 = 900005;
    private final int MSG_BUFFER_CHECK = 900008;
    private final int MAX_RETRY = 2;
    private VideoPauseAd adController;

    private IVideoViewBase videoView;

    EventHandler handler;
    IPlayerBase player;
    LiveController liveController = null;
    OfflineSession cacheManager;

    /**
     * Progress of one ad slot. Each open resets the pre, mid and post slots to AD_STATE_NONE
     * before playAdIfNeeded runs.
     */
    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE;
    }

    Context context;
    int playId = -1;
    TVK_PlayerVideoInfo videoInfo = null;
    TVK_UserInfo userInfo = null;
    int formatType = 0;
    long startPosition = 0;
    long startPosition2 = 0;
    /**
     * Static, so the sequence is shared by every manager instance in the process and keeps
     * counting across opens.
     */
    static int reportSeq = 0;
    String definition = "";
    boolean isOffline = false;
    PlayerMgrState playerState2;
    PlayerMgrState previousState;
    VideoAdState preAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState postAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState midAdState = VideoAdState.AD_STATE_NONE;
    private int adReportCount = 0;
    int fileIndex = 0;
    IGetvinfoResult getvinfoResult;
    long lastSeekPosition;
    boolean isFirstFrame = false;
    boolean isLivePlaying = false;
    boolean isAdSkipped = false;
    String playUrl = null;
    String[] backupUrls = null;
    String captureImageUrl = null;
    SparseArray<String> typeNames;

    PlayerListener playerListener;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;
    AdPlayInfo adLogic;
    AdReportInfo reportHelper;
    PlaybackState mediaUtil;
    int hotPointFlag = 0;
    CookieSetter adStatsHelper;

    private IVideoViewBase.ViewCallBack viewCallback = new IVideoViewBase.ViewCallBack() {
    };
    IPlayListener playListener = new IPlayListener() {
    };
    LiveController.LiveListener liveListener = new LiveController.LiveListener() {
    };

    VideoAdPlayer adController2;
    VideoAdController adController3;

    static class ManagerReceiver extends BroadcastReceiver {
        /**
         * Held weakly so that a registered receiver does not keep the manager alive. Once the
         * manager is collected, broadcasts only refresh the network state.
         */
        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager instance) {
            super();
            managerRef = new WeakReference<MediaPlayerManager>(instance);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs before the reference check, so the cached network state stays current even when
            // no manager is left to notify.
            SystemInfo.refreshNetworkState(context);

            MediaPlayerManager instance = managerRef.get();
            if (null == instance) {
                return;
            }

            instance.doNetworkReceived(context);
        }
    }

    @Override
    public void openMediaPlayer(
            final Context context, final TVK_UserInfo userInfo,
            final TVK_PlayerVideoInfo videoInfo, final String definition,
            final long startPosMs, long endPosMs) {
        // Only the application context is kept, so the manager never holds an Activity.
        this.context = context.getApplicationContext();
        if (null != videoView) {
            videoView.setViewCallBack(viewCallback);
        }

        // Negative positions are clamped to 0, e.g. -500 becomes 0. Zero means no start or end
        // position.
        this.startPosition = startPosMs > 0 ? startPosMs : 0;
        this.startPosition2 = endPosMs > 0 ? endPosMs : 0;
        this.videoInfo = videoInfo;
        this.userInfo = userInfo;

        String realDefinition = PlayerStrategy.getQualityByDefinition(context, videoInfo, definition);
        this.definition = realDefinition;

        this.isFirstFrame = false;
        this.isLivePlaying = false;
        this.previousState = PlayerMgrState.STATE_IDLE;

        if (null != cacheManager) {
            cacheManager.onOpenMediaPlayer(this.context, userInfo, videoInfo, realDefinition, startPosMs, endPosMs);
        }
        // userInfo and videoInfo are dereferenced here and below, before the validation block, so
        // both must be non-null on entry.
        if (null != adStatsHelper && !TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
            adStatsHelper.setCookie(this.userInfo.getLoginCookie());
        }

        // An empty cid falls back to the vid. The report step later sends a cid only when it
        // differs from the vid, so this fallback is never reported as a cid.
        if (TextUtils.isEmpty(videoInfo.getCid())) {
            videoInfo.setCid(videoInfo.getVid());
        }

        hotPointFlag = videoInfo.isHotPointVideo() ? 1 : 0;

        // The authorization failure is reported as 123/105. It is checked before the parameters,
        // which fail with 123/101.
        if (!TVK_SDKMgr.isAuthorized()) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OpenMediaPlayer fail, because unAuthorized or authorized failed!");
            this.notifyError(123, 105, 0, 0, "", null);
            return;
        }

        // Validate the input parameters and the registered listeners
        boolean valid;
        if (videoInfo == null) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "isValidForInParam ,videoInfo is null");
            valid = false;
        } else if (context == null) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "isValidForInParam ,context is null");
            valid = false;
        } else if (this.handler == null) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "isValidForInParam ,mEventHandler is null");
            valid = false;
        } else if (!TextUtils.isEmpty(videoInfo.getVid()) && videoInfo.getPlayType() >= 1
                && videoInfo.getPlayType() <= 5) {
            if (this.playerListener != null && this.playerListener.hasRequiredListeners()) {
                valid = true;
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "mOnVideoPreparedListener or mOnCompletionListener is null");
                valid = false;
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "isValidForInParam ,videoInfo.getEpisode() is null or vid is empty or type wrong");
            valid = false;
        }
        if (!valid) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OpenMediaPlayer fail, because param is invalid!");
            this.notifyError(123, 101, 0, 0, "", null);
            return;
        }

        PlayerConfig.setQqLog(this.userInfo.getUin());
        PlayerConfig.setUserInfo(videoInfo.getReportExtraInfo());
        PlayerConfig.setGuid(this.userInfo.getWx_openID());
        PlayerConfig.setExtraHeaders(videoInfo.getReportInfoMap());
        PlayerConfig.setImei(this.userInfo.getVuserId());
        PlayerConfig.setPlatformId(this.userInfo.getOpenId());
        PlayerConfig.setChannelId(this.userInfo.getAccessToken());
        // Market id mapping: QQ login gives 1, WeChat login gives 2, and any other login type
        // gives 0.
        if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == this.userInfo.getLogintype()) {
            PlayerConfig.setMarketId(1);
        } else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == this.userInfo.getLogintype()) {
            PlayerConfig.setMarketId(2);
        } else {
            PlayerConfig.setMarketId(0);
        }

        // Per-session report helpers are reset here so that no values from the previous video
        // carry into this one.
        this.adLogic.reset();
        this.reportHelper.reset();
        this.mediaUtil.resetState();

        this.reporter.attachManager(this);
        this.reporter.setPlayInfo(userInfo, videoInfo, this.definition, this.startPosition, this.startPosition2,
                this.isOffline);

        this.qualityReport.resetReport();

        this.qualityReport.setScreenShotPage(videoInfo.isScreenShotPage());
        this.qualityReport.setUpc(userInfo.getUpc());
        this.qualityReport.setSourceType(videoInfo.getSourceType());
        this.qualityReport.setStartPosition(this.startPosition);
        this.qualityReport.setReportExtraInfo(videoInfo.getReportExtraInfo());
        this.qualityReport.setVip(userInfo.isVip());
        this.qualityReport.setWifiSsid(SystemInfo.getWifiSsid(PlayerConfig.getContext()));
        this.qualityReport.setWifiBssid(SystemInfo.getWifiBssid(PlayerConfig.getContext()));
        // Retry type follows isAdSkipped: 0 when false, 1 when true. Both reporters are kept in
        // step.
        if (false == this.isAdSkipped) {
            this.qualityReport.setRetryType(0);
            this.reporter.setRetryType(0);
        } else {
            this.qualityReport.setRetryType(1);
            this.reporter.setRetryType(1);
        }

        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());

        this.adLogic.setUseDownload(adConfig.isUseDownload);
        this.reportHelper.setUseDownload(adConfig.isUseDownload);

        // Play type mapping for the reporters: 1 (live) maps to 2, 2 maps to 1, and 3 or 4 map to
        // 3. Play type 5 sets nothing here, so the reset values stay.
        if (1 == videoInfo.getPlayType()) {
            this.adLogic.setPlayType(2);
            this.qualityReport.setPlayType(2);
            this.reportHelper.setPlayType(2);
            this.qualityReport.setLiveVid(videoInfo.getVid());
        } else if (2 == videoInfo.getPlayType()) {
            this.adLogic.setPlayType(1);
            this.qualityReport.setPlayType(1);
            this.reportHelper.setPlayType(1);
        } else if (3 == videoInfo.getPlayType()
                || 4 == videoInfo.getPlayType()) {
            this.adLogic.setPlayType(3);
            this.qualityReport.setPlayType(3);
            this.reportHelper.setPlayType(3);
            this.reporter.setDownloadType(4);
        }
        // The sequence number and a fresh UUID are assigned only when not offline. The same pid
        // goes to both reporters so their records share one id.
        if (false == this.isOffline) {    //如果不是离线的情况下
            reportSeq++;
            UUID uuid = UUID.randomUUID();
            this.qualityReport.setPid(uuid.toString());
            this.reporter.setPid(uuid.toString());

            this.adLogic.setStep(AdPlayInfo.STEP_START);
            //初始化播放量上报对象
            this.qualityReport.initPlayCountReport(this.context, this.adLogic, reportSeq);
        }

        this.qualityReport.setSdcardMounted(IOUtil.isExternalStorageMounted());
        this.qualityReport.setSkipStartEnd(videoInfo.getSkipStartEnd());
        if (videoInfo.isPlayUseDLNA()) {
            this.qualityReport.setDlna(1);
        } else {
            this.qualityReport.setDlna(0);
        }

        this.qualityReport.setUin(this.userInfo.getUin());
        this.qualityReport.setWxOpenId(this.userInfo.getWx_openID());
        this.qualityReport.setNetworkType(SystemInfo.getNetworkCategory(this.context));
        this.qualityReport.setSignalLevel(SystemInfo.getWifiSignalLevel(this.context));

        this.qualityReport.setVid(videoInfo.getVid());
        this.qualityReport.setTypeId(videoInfo.getTypeID());
        if (false == TextUtils.isEmpty(videoInfo.getCid())
                && false == videoInfo.getCid().equals(videoInfo.getVid())) {
            this.qualityReport.setCid(videoInfo.getCid());
        }
        this.qualityReport.setPayType(videoInfo.getPayType());
        this.qualityReport.setDefinition(this.definition);
        if (true == this.isOffline) {
            this.qualityReport.markOffline();
        }
        int version = FactoryManager.getComponentManager().getCkeyVer();
        // A negative ckey version is not reported.
        if (version >= 0) {
            this.qualityReport.setCkeyVersion(version);
        }
        // Only an idle or resumable-stopped manager may open. Any other state logs and returns
        // without notifyError, after the report fields above have already been overwritten.
        if (this.playerState2 != PlayerMgrState.STATE_IDLE
                && this.playerState2 != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OpenMediaPlayer, state error: " + this.playerState2
                            + " vid: " + videoInfo.getVid() + " lastDef: "
                            + realDefinition + " startpos: " + startPosMs
                            + ", isHotPointVideo: " + videoInfo.isHotPointVideo()
                            + " vip: " + userInfo.isVip()
                            + " name: " + videoInfo.getVideoName()
                            + ", screenshot: " + videoInfo.isScreenShotPage()
            );
            return;
        }

        this.preAdState = VideoAdState.AD_STATE_NONE;
        this.midAdState = VideoAdState.AD_STATE_NONE;
        this.postAdState = VideoAdState.AD_STATE_NONE;

        // The state is set before any request is sent, so a second open arriving meanwhile is
        // rejected by the check above.
        this.playerState2 = PlayerMgrState.STATE_CGIING;
        FactoryManager.getComponentManager().setCookie(this.userInfo.getLoginCookie());
        FactoryManager.getComponentManager().setOpenApi(this.userInfo.getOpenId(), this.userInfo.getAccessToken(), this.userInfo.getOauthConsumeKey(), this.userInfo.getPf());
        FactoryManager.getPlayManager().setCookie(this.userInfo.getLoginCookie());
        FactoryManager.getPlayManager().setOpenApi(this.userInfo.getOpenId(), this.userInfo.getAccessToken(), this.userInfo.getOauthConsumeKey(), this.userInfo.getPf());
        FactoryManager.getComponentManager().setQQIsVip(this.userInfo.isVip());

        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "OpenMediaPlayer, vid: " + videoInfo.getVid() + " lastDef: "
                        + realDefinition + " startpos: " + startPosMs + " endpos: " + endPosMs
                        + ", isHotPointVideo: " + videoInfo.isHotPointVideo()
                        + " vip: " + userInfo.isVip()
                        + " name: " + videoInfo.getVideoName()
                        + ", screenshot: " + videoInfo.isScreenShotPage()
        );

        // This stores wall-clock time, not a media position.
        this.lastSeekPosition = System.currentTimeMillis();
        if (1 == this.videoInfo.getPlayType()) {
            liveController = LiveFactory.getLiveController();
            liveController.setLiveListener(liveListener);

            this.formatType = PlayerStrategy.getLivePlayerType(this.context, this.videoInfo);
            // Format type 2 asks the live controller for HEVC.
            boolean ishevc = (2 == this.formatType) ? true : false;

            this.reporter.markGetUrlStart();

            liveController.requestLiveInfo(this.userInfo, this.videoInfo.getVid(), this.definition,
                    ishevc, PlayerStrategy.isHardwareDecodeAllowed(this.isAdSkipped));
            this.qualityReport.markRequestSent();

        } else {

            int playerType = PlayerStrategy.getVodPlayerType(this.context, this.videoInfo);
            this.reporter.setPlayerMode(playerType);

            FactoryManager.getPlayManager().setPlayListener(this.playListener);
            FactoryManager.getComponentManager().pushEvent(101, 6);
            this.reportUserData();
            try {
                // playId stays at its previous value, -1 initially, if this call throws.
                playId = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(playerType,
                        this.videoInfo.getCid(), this.videoInfo.getVid(), this.definition,
                        this.videoInfo.isNeedCharge(), this.videoInfo.isDrm(), this.userInfo.getUpc(),
                        this.videoInfo.getExtraParamsMap()
                );
            } catch (Exception e) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "dealVideoRequest, download start failed, " + e.toString());
                this.notifyError(123, 105, 0, (int) this.startPosition, "", null);
                this.playAdIfNeeded();
                this.acquireAudioFocus();
                this.registerNetworkReceiver();

                return;
            }
            this.qualityReport.setDownloadComponentVersion(FactoryManager.getComponentManager().getCurrentVersion());
            if (false == this.isOffline) {
                Logger.printLog("MediaPlayerManager.java", 0, 10,
                        "播放量上报", "获取正片信息开始上报播放量");
                // The first play-count report on this instance passes an ad report count of 0.
                // After that it is fixed at 1 for later opens on the same instance.
                this.qualityReport.reportPlayCount(this.context, null, 0, 6, this.adReportCount,
                        this.fileIndex, reportSeq, this.hotPointFlag, this.videoInfo.getExtraParamsMap());
                this.adReportCount = 1;
            }
            this.qualityReport.markRequestSent();
            this.reporter.markWaitStart();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "Send out request... | vid=" + this.videoInfo.getVid()
                            + " | def=" + this.definition + " | type=" + describeState(this.typeNames, playerType) + " playDWID = " + this.playId);
        }

        this.playAdIfNeeded();
        this.acquireAudioFocus();
        this.registerNetworkReceiver();
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url,
                                     long startPosMs, long endPosMs) {
        this.openMediaPlayerByUrl(context, url, startPosMs, endPosMs, null);
    }

    @Override
    public void openMediaPlayerByUrl(final Context context,
                                     final String url, final long startPosMs, final long endPosMs,
                                     TVK_PlayerVideoInfo videoInfo) {
        this.context = context.getApplicationContext();
        if (null != videoView) {
            videoView.setViewCallBack(viewCallback);
        }

        this.formatType = 0;
        // URL playback has no user: an empty TVK_UserInfo replaces any earlier one, and a missing
        // videoInfo is replaced by an empty one.
        this.userInfo = new TVK_UserInfo();
        this.videoInfo = videoInfo;
        if (this.videoInfo == null) {
            this.videoInfo = new TVK_PlayerVideoInfo();
        }
        if (null != this.cacheManager) {
            cacheManager.onOpenMediaPlayer(this.context, this.userInfo, this.videoInfo, "", startPosMs, endPosMs);
        }

        if (!TVK_SDKMgr.isAuthorized()) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because unAuthorized or authorized failed!");
            this.notifyError(123, 105, 0, 0, "", null);
            return;
        }

        // The play type is written before the URL is checked. Supported protocols get 5,
        // everything else 4.
        if (true == NetUtils.isSupportedProtocol(url)) {
            this.videoInfo.setPlayType(5);
        } else {
            this.videoInfo.setPlayType(4);
        }
        if (TextUtils.isEmpty(url)) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because param is invalid!");
            this.notifyError(123, 101, 0, 0, "", null);
            return;
        }

        // Unlike openMediaPlayer, the sequence is bumped whether or not the manager is offline.
        reportSeq++;

        this.adLogic.reset();
        this.reportHelper.reset();

        this.adLogic.setUrl(url);
        // The reporter gets its own empty user info object, not this.userInfo.
        TVK_UserInfo userInfo = new TVK_UserInfo();
        this.reporter.attachManager(this);
        this.reporter.setPlayInfo(userInfo, this.videoInfo, "", startPosMs, endPosMs,
                this.isOffline);

        this.qualityReport.resetReport();
        UUID uuid = UUID.randomUUID();
        this.qualityReport.setPid(uuid.toString());
        this.reporter.setPid(uuid.toString());

        // A channelid extra takes precedence over the URL protocol for the reported play type (5,
        // otherwise 6 or 4).
        if (null != this.videoInfo.getExtraParamsMap() &&
                null != this.videoInfo.getExtraParamsMap().get("channelid")) {
            this.qualityReport.setPlayType(5);
            this.adLogic.setPlayType(5);
            this.reportHelper.setPlayType(5);
        } else if (true == NetUtils.isSupportedProtocol(url)) {
            this.qualityReport.setPlayType(6);
            this.adLogic.setPlayType(6);
            this.reportHelper.setPlayType(6);
        } else {
            this.qualityReport.setPlayType(4);
            this.adLogic.setPlayType(4);
            this.reportHelper.setPlayType(4);
        }

        this.adLogic.setStep(AdPlayInfo.STEP_START);
        this.qualityReport.initPlayCountReport(this.context, this.adLogic, reportSeq);
        this.reportHelper.setUrl(url);
        this.mediaUtil.resetState();

        // The same state gate as openMediaPlayer. A rejected call returns silently after the
        // reporters were already reset.
        if (this.playerState2 != PlayerMgrState.STATE_IDLE
                && this.playerState2 != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OpenMediaPlayerByUrl, state error: " + this.playerState2
                            + " url: " + url + " startpos: " + startPosMs
            );
            return;
        }

        this.preAdState = VideoAdState.AD_STATE_NONE;
        this.midAdState = VideoAdState.AD_STATE_NONE;
        this.postAdState = VideoAdState.AD_STATE_NONE;

        // The URL path needs no info request, so it goes straight to preparing and is marked
        // STATE_CGIED once the ad step has been started.
        this.playerState2 = PlayerMgrState.STATE_PREPARING;
        this.playUrl = url;
        this.backupUrls = null;
        this.captureImageUrl = url;
        this.definition = "";
        this.startPosition = startPosMs;
        this.startPosition2 = endPosMs;
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayerByUrl, url: "
                        + url + " startpos: " + startPosMs
        );

        // 发送暂停其他音频广播
        {
            // This path asks music players to pause through the standard music service broadcast
            // instead of calling acquireAudioFocus.
            Intent msgIntent = new Intent("com.android.music.musicservicecommand");
            msgIntent.putExtra("command", "pause");
            this.context.sendBroadcast(msgIntent);
        }
        this.playAdIfNeeded();
        this.playerState2 = PlayerMgrState.STATE_CGIED;
        // With no pre-roll ad, or one that has already finished, the main video opens now.
        // Otherwise the open waits for the configured ad timeout in seconds, e.g. adTimeout 5
        // gives a 5000 ms delay.
        if ((this.preAdState == VideoAdState.AD_STATE_NONE)
                || (this.preAdState == VideoAdState.AD_STATE_DONE)) {
            this.openMediaPlayerByUrl2();
        } else {
            MediaPlayerConfig.AdConfig adInfo = MediaPlayerConfig.getAdConfig(this.videoInfo.getCid());
            // The posted runnable keeps this manager reachable from the handler until it runs.
            this.handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    openMediaPlayerByUrl2();
                }
            }, adInfo.adTimeout * 1000);
        }

        this.startStatTimer();
        this.registerNetworkReceiver();
    }

    class IntTriple {
        int angle;
        int bufferCount;
        int count;
    }

    class AdBreakPoint {
        public int first;
        public int end;
    }

    class OffsetPair {
        public int first;
        public int second;
    }

    class AdEventData {
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }
}
