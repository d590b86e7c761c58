package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.StringUtils;
import com.tencent.qqlive.multimedia.tvkcommon.wrapper.AuthWrapper;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveController;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveUrlHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ConfigHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.NetworkPlugin;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayManagerProvider;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerEventMapper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.SecondBufferPlugin;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.AdMgrFactory;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.ReportManager;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.PostRollAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.PreAd;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer {
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";
    public static int ERROR_CODE_A = 300002;
    public static int ERROR_CODE_B = 300005;
    private PreAd adManager;
    private PostRollAd adManager2;
    private MidAd midAd;
    private int preAdState = 200001;
    private int postAdState = 200001;
    private int midAdState = 200001;
    private int captureState = 200001;
    private long cgiStartTime;
    private long adRemainTime = 0;
    private long adElapsedTime = 0;
    private int playerState = 100001;
    private int lastPlayState;
    private volatile int pendingState = 100001;
    private LiveController liveInfoPlayer = null;
    private String playUrl = null;
    private String[] backupUrls = null;
    private String captureUrl = null;
    private Map<String, String> cdnHeaders = null;

    private PlayCallback liveCallbackAdapter = null;
    private TVKPlayerVideoInfo playerVideoInfo = null;
    private TVKUserInfo userInfo = null;

    private int playId = -1;
    private int livePlayId = -1;
    private ITVKPlayManager playManager = null;

    private EventDispatcher pluginManager;
    private PlayerEventListener reportPlugin = null;
    private PlayerEventListener secondBufferPlugin = null;
    private PlayerEventListener networkPlugin = null;
    private static int sessionCounter = 0;
    private int pauseCount = 0;
    private int adReportIndex = 0;

    private TVKPlayerQualityReport qualityReport;
    private PlayerControl selnoLin;
    private String definition = "";

    private int downloadFlag;
    private long startPosition = 0;
    private long endPosition = 0;
    private long currentPosition = 0;
    private boolean isDolbyPreview = false;
    private int videoHeight = -1;
    private int videoWidth = -1;
    private boolean forceH264 = false;
    private boolean definitionSwitchPending = false;
    private boolean isInnerSwitchDef = false;
    private boolean dolbyEnabled = false;
    private String audioTrackName = null;
    private Context context;
    private TVKPlayerVideoView videoView;

    private HandlerThread handlerThread = null;
    private PlayerHandler handler;
    private ITVKMediaPlayer.OnGetUserInfoListener userInfoListener;

    private PlayerListener playerListener;
    private ErrorCodeFormatter formatHelper;
    private int adMode = 0;

    /**
     * Each plugin is created at most once per manager and never during a definition switch, so the
     * listeners are not registered twice.
     */
    private void setupPlugins(TVKPlayerVideoInfo playerInfo) {
        // detect plugin
        if (null == networkPlugin && !definitionSwitchPending && !isInnerSwitchDef && null != pluginManager
                && null != playerInfo && playerInfo.getPlayType() != 1
                && playerInfo.getPlayType() != 8) {
            networkPlugin = new NetworkPlugin();
            ((NetworkPlugin) networkPlugin).setListener(networkListener);
            pluginManager.addListener(networkPlugin);
        }

        // 二次缓冲网络检测
        if (null == secondBufferPlugin && !definitionSwitchPending
                && !isInnerSwitchDef && null != pluginManager
                && TVKMediaPlayerConfig.PlayerConfig.secondbuffer_check_network_enable.getValue()) {
            secondBufferPlugin = new SecondBufferPlugin();
            ((SecondBufferPlugin) secondBufferPlugin).setListener(secondBufferListener);
            pluginManager.addListener(secondBufferPlugin);
        }
    }

    /**
     * 发起视频信息请求, 请求成功后判断是否需要播放前贴广告
     * @param sequenceID 本次播放的序列ID
     */
    private void startVodRequest(String sequenceID) {
        // The video request is made only from state 100002. Any other state is logged and dropped
        // without an error callback.
        if (playerState != 100002) {
            Logger.info(logTag, "OpenMediaPlayer Error, state: "
                    + playerState);
            return;
        }
        // The pre-roll ad is considered only after the video request went out. A failed request
        // has already reported its own error.
        if (dealVideoRequest(sequenceID)) {
            playPreAdIfNeeded();
        } else {
            Logger.info(logTag, "cgi request deal failed , pre ad ignore ");
        }
    }



    /**
     *  打开URL方式播放，内部使用. 首先做各种准备工作，然后等待片头广告或直接播放视频
     *  @param context 用户Activity上下文对象
     *  @param url     需要播放的URL
     *  @param startPos 起播位置, 单位毫秒
     *  @param endPos 结束位置, 单位毫秒
     *  @param cdnHeaders 附加参数
     *  @param userInfo 用户信息
     *  @param playerVideoInfo 需要播放视频的信息参数
     */
    private synchronized void openMediaPlayerByUrl2(Context context, final String url, long startPos, long endPos,
            Map<String, String> cdnHeaders, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {
        // The checks run in this order: authorization, then state 100001, then a non-empty URL.
        // Each one reports its own code and returns before any state is changed.
        if (!AuthWrapper.isAuthorized()) {
            Logger.error(logTag, "OpenMediaPlayerByUrl fail, because unAuthorized or authorized failed!");
            notifyError(200, 111005, 0, 0, "", null);
            return;
        }

        if (playerState != 100001) {
            Logger.error(logTag, "OpenMediaPlayerByUrl, state error: " + playerState);
            notifyError(200, 111003, 0, 0, "",
                    null);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Logger.error(logTag, "OpenMediaPlayerByUrl fail, because param is invalid!");
            notifyError(200, 111002, 0, 0, "",
                    null);
            return;
        }

        PlayerEventMapper.apply(playerVideoInfo);
        if (playerVideoInfo != null) {
            ConfigHelper
                    .apply(playerVideoInfo.getConfigMap(), playerVideoInfo.getExtraRequestParamsMap());
        }

        initHandler();
        // The application context is kept, not the caller's Activity. A null context throws here,
        // because the checks above do not cover it.
        this.context = context.getApplicationContext();
        this.cdnHeaders = cdnHeaders;
        if (videoView != null) {
            videoView.addViewCallBack(surfaceCallback);
        }

        this.userInfo = userInfo;
        if (null == this.userInfo) {
            this.userInfo = new TVKUserInfo();
        }
        this.playerVideoInfo = playerVideoInfo;
        if (null == this.playerVideoInfo) {
            this.playerVideoInfo = new TVKPlayerVideoInfo();
        }
        // Only live type 1 is kept as given. Any other URL open becomes type 5 for an m3u8 URL or
        // type 4 otherwise, replacing the caller's type.
        if (this.playerVideoInfo.getPlayType() != 1) {
            if (StringUtils.isM3u8Url(url)) {
                this.playerVideoInfo.setPlayType(5);
            }
            else {
                this.playerVideoInfo.setPlayType(4);
            }
        }
        // This reads the caller's argument, not the field, so the default info created for a null
        // argument never takes the URL as its vid.
        if (playerVideoInfo != null && "gaotie_LAN".equals(
                playerVideoInfo.getConfigMapValue("playmode", ""))) {
            this.playerVideoInfo.setVid(url);
        }
        fillReportInfo(qualityReport, this.userInfo, this.playerVideoInfo, url);
        // Given the caller's argument, which may be null. With null, the network plugin is not
        // added.
        setupPlugins(playerVideoInfo);
        if (null == reportPlugin && !definitionSwitchPending && !isInnerSwitchDef && null != pluginManager) {
            reportPlugin = ReportManager.getInstance().createReportPlugin(this.context, "boss_cmd_vod");
            pluginManager.addListener(reportPlugin);
        }

        createPlayId(definitionSwitchPending || isInnerSwitchDef, startPos, this.userInfo, this.playerVideoInfo);

        // The start position is reported in seconds. For example, 90500 ms is sent as 90.
        dispatchEvent(5, 0, 0, "", new ReportParamBuilder().put(
                "startposition", startPos / 1000).build());

        // 广告状态重置
        preAdState = 200001;
        midAdState = 200001;
        postAdState = 200001;
        playerState = 100004;

        // init play url
        this.playUrl = url;
        this.backupUrls = null;
        // A URL open has no backup URLs. The capture URL is the play URL itself.
        this.captureUrl = url;
        this.startPosition = startPos;
        this.endPosition = endPos;
        Logger.info(logTag, "OpenMediaPlayerByUrl, url: " + url + " startpos: "
                + startPos);


        // 如果当前有前贴事件，点播等待前贴成功后再进行点播
        playerState = 100003;
        if (preAdState != 200001 && preAdState != 200006) {

            // 获取广告超时设置
            int adTimeout = TVKConfigProcess
                    .getAdConfig(this.playerVideoInfo.getCid()).offline_get_ad_timeout
                    * 1000;
            // 如果超时需要加载视频
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    // The state is checked again when the delay runs out, because the ad or a
                    // surface event may already have moved it on. The video starts only if the ad
                    // has not begun playing.
                    if (playerState == 100003
                            && (200002 == preAdState
                                    || 200006 == preAdState
                                    || 200001 == preAdState)) {
                        Logger.info(logTag, "OpenMediaPlayerByUrl, ad timeout, "
                                + "need play video");

                        if (null != playerListener) {
                            playerListener.onVideoPreparing(MediaPlayerManager.this);
                        }

                        playVideoWithUrl(true);
                    } else if (preAdState != 200005 && preAdState != 200003 && preAdState == 200004) {
                    }
                }
            };

            // 等待贴片广告结束，点播才能进行
            handler.postDelayed(task, adTimeout);
        } else {
            if (null != playerListener) {
                playerListener.onVideoPreparing(this);
            }
            playVideoWithUrl(true);
        }
        // The timing task starts on both paths, whether playback begins now or waits for the
        // timeout.
        startTimingTask();
    }

    private void initHandler() {
        // The handler is created once and reused by later opens. Its callbacks run on the
        // "TVK_MediaPlayerMgr" thread.
        if (handlerThread == null) {
            try {
                handlerThread = new HandlerThread("TVK_MediaPlayerMgr");
                handlerThread.start();
                handler = new PlayerHandler(handlerThread.getLooper());
            } catch (Throwable e) {
                Logger.printException(logTag, e);
                try {
                    Looper looper = Looper.myLooper();
                    Looper.prepare();
                    handler = new PlayerHandler(looper);
                    Looper.loop();
                } catch (Throwable e1) {
                    Logger.printException(logTag, e1);
                    // Last resort: the handler runs callbacks on the main thread.
                    handler = new PlayerHandler(Looper.getMainLooper());
                }
            }
        }
    }


    /**
     * 发起直播或点播的视频信息请求, 点播同时启动下载
     *
     * @param sequenceID 本次播放的序列ID
     * @return 是否发送请求
     */
    private boolean dealVideoRequest(String sequenceID) {
        try {
            cgiStartTime = System.currentTimeMillis();
            if (null != playerListener) {
                playerListener.onInfo(this, 33, cgiStartTime);
            }

            // 设置需要截取的时间 相关信息
            this.playerVideoInfo.addProxyExtraMap("play_start_time", String.valueOf(this.startPosition / 1000));
            this.playerVideoInfo.addProxyExtraMap("play_end_time", String.valueOf(this.endPosition / 1000));

            if (8 == this.playerVideoInfo.getPlayType()) {
                this.playerVideoInfo.addProxyExtraMap("tv_task_type", String.valueOf(1));
            }

            // 直播
            if (1 == this.playerVideoInfo.getPlayType()) {

                // With live Dolby audio turned off in config, the spaudio request parameter is
                // removed before the live request.
                if (!TVKMediaPlayerConfig.PlayerConfig.live_dolbyaudio_enable.getValue()) { //true 启动杜比音效 false 关闭杜比音效
                    this.playerVideoInfo.getExtraRequestParamsMap().remove("spaudio");
                }

                liveInfoPlayer = LiveUrlHelper.create(this.context);
                liveInfoPlayer.setListener(liveInfoListener);

                int formatType = TVKPlayerStrategy.getLiveStreamingFormat(this.context, this.playerVideoInfo);
                downloadFlag = PlayParamsHelper.applyDefinition(this.playerVideoInfo, definition, forceH264);
                // 仅forceH264 run 一次
                forceH264 = false;

                // The live path returns true once the request is sent. livePlayId is not checked
                // here.
                livePlayId = liveInfoPlayer.request(this.userInfo, this.playerVideoInfo, definition, formatType,
                        TVKPlayerStrategy.isNeedPlayDolbyForLive(this.context, dolbyEnabled));

                dispatchEvent(202, 0, 0, "", null);

                Logger.info(logTag, "Send out request... | vid=" + this.playerVideoInfo.getVid()
                        + " | def=" + definition + " | format=" + formatType + " playID = "
                        + livePlayId);

            }

            // 点播
            else {
                // set user info
                if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()) {
                    // With the proxy enabled, the shared factory play manager gets the user's
                    // login and VIP data before the per-play manager is set up.
                    if (TVKFactoryManager.getPlayManager() != null) {
                        TVKFactoryManager.getPlayManager().setCookie(userInfo.getLoginCookie());
                        TVKFactoryManager.getPlayManager().setOpenApi(userInfo.getOpenId(),
                                userInfo.getAccessToken(), userInfo.getOauthConsumeKey(),
                                userInfo.getPf());
                        TVKFactoryManager.getPlayManager().setIsVip(userInfo.isVip());
                        TVKFactoryManager.getPlayManager().pushEvent(6);
                    }
                }

                liveCallbackAdapter = new PlayCallback(playCallbackListener);
                playManager = PlayManagerProvider.getPlayManager();
                // Without a play manager, on-demand playback cannot start. This returns false so
                // no pre-roll ad is loaded.
                if (playManager == null) {
                    notifyError(200, 111009, 0, 0, null, null);
                    return false;
                }
                playManager.setIsVip(userInfo.isVip());

                // Play type 8 cannot run when the play manager's download type is 3. It fails with
                // the same code as a missing manager.
                if (8 == this.playerVideoInfo.getPlayType()
                        && playManager.getDWType() == 3) {
                    notifyError(200, 111009, 0, 0, null, null);
                    return false;
                }

                playManager.setCookie(userInfo.getLoginCookie());
                playManager.setUpc(TVKCommParams.upc);
                playManager.setOpenApi(userInfo.getOpenId(), userInfo.getAccessToken(),
                        userInfo.getOauthConsumeKey(), userInfo.getPf());

                downloadFlag = PlayParamsHelper.applyDefinition(this.playerVideoInfo, definition, forceH264);
                // play_force_online is carried only by the one request made right after forceH264
                // was set. Otherwise a value left from an earlier open is removed.
                if (forceH264) {
                    this.playerVideoInfo.addProxyExtraMap("play_force_online", "1");
                } else {
                    if (this.playerVideoInfo.getProxyExtraMap() != null
                            && this.playerVideoInfo.getProxyExtraMap().size() > 0) {
                        this.playerVideoInfo.getProxyExtraMap().remove("play_force_online");
                    }
                }
                // 仅forceH264 run 一次
                forceH264 = false;
                // 读取音轨名称
                audioTrackName = this.playerVideoInfo.getConfigMapValue("track", "");
                PlayParamsHelper.applyAudioTrack(this.playerVideoInfo, audioTrackName, startPosition);

                int firstTryFormatId = TVKPlayerStrategy.getFirstTryFormatForVOD(this.context, this.playerVideoInfo, definition);
                syncUserInfo();

                dispatchEvent(
                        200,
                        0,
                        0,
                        "",
                        new ReportParamBuilder().put("downloadkit",
                                playManager.getDWType() == 3 ? 0 : 1)
                                .put("getvinfostime", System.currentTimeMillis()).build());
                try {
                    // A missing or unparsable usecacheflag becomes 0.
                    int useCacheFlag = IntParser.parseInt(this.playerVideoInfo.getConfigMapValue(
                            "usecacheflag", ""), 0);
                    // The same sequence id goes into the proxy map and the CGI request params, so
                    // both sides of one play can be matched.
                    this.playerVideoInfo.addProxyExtraMap("play_sequence_id", sequenceID);
                    this.playerVideoInfo.addExtraRequestParamsMap("flowid", sequenceID);

                    // Any value other than a case-insensitive "true" gives adaptive_type 0, and so
                    // does a missing key.
                    if (this.playerVideoInfo.getConfigMapValue(
                            "self_adaptive", "false")
                            .equalsIgnoreCase("true")) {
                        this.playerVideoInfo.addProxyExtraMap("adaptive_type", String.valueOf(1));
                    }
                    else {
                        this.playerVideoInfo.addProxyExtraMap("adaptive_type", String.valueOf(0));
                    }
                    playId = playManager
                            .startOnlineOrOfflinePlay(context,
                                    firstTryFormatId,
                                    this.playerVideoInfo.getCid(),
                                    this.playerVideoInfo.getVid(), definition,
                                    this.playerVideoInfo.isNeedCharge(), false,
                                    useCacheFlag,
                                    liveCallbackAdapter, this.playerVideoInfo.getProxyExtraMap(),
                                    this.playerVideoInfo.getExtraRequestParamsMap());
                    // -1 from startOnlineOrOfflinePlay means the download did not start. It is
                    // reported with the requested start position.
                    if (playId == -1) {
                        Logger.error(logTag, "dealVideoRequest, mVodPlayDWID =="
                                + playId);
                        notifyError(
                                200,
                                111011,
                                0, (int) startPosition, "",
                                null);
                    }

                    // This also runs when playId is -1. The method still returns true after the
                    // 111011 error is sent.
                    setPreloadState(playId);
                } catch (Throwable e) {
                    Logger.printException(logTag, e);
                    Logger.error(logTag, "dealVideoRequest, download start failed, "
                            + e.toString());
                    notifyError(
                            200,
                            111009,
                            0,
                            (int) startPosition,
                            "",
                            null);
                    return false;
                }

                // The view-count report with type 6 is skipped during a definition switch, so a
                // switch is not counted as a new view. pauseCount is 1 after the first report.
                if (!this.definitionSwitchPending) {
                    Logger.error("播放量上报","获取正片信息开始上报播放量");
                    // vv上报
                    qualityReport.reportVV(context,null, 0, 6, pauseCount, adReportIndex,
                            sessionCounter);
                    pauseCount = 1;
                }

                Logger.info(logTag, "Send out request... | vid="
                        + this.playerVideoInfo.getVid() + " | def=" + definition + " | type="
                        + formatHelper.format(4, firstTryFormatId) + " playDWID = " + playId);
            }

            return true;
        } catch (Exception e) {
            Logger.printException(logTag, e);
            Logger.error(logTag, "dealVideoRequest, failed, " + e.toString());
            notifyError(200, 111001, 0, 0, null, null);
        }

        return false;
    }

    /**
     * 判断是否需要播放前贴广告:
     * 需要时创建并加载前贴广告, 否则直接通知准备播放视频
     */
    private void playPreAdIfNeeded() {
        // During a definition switch, inner or not, the pre-roll ad plays only when pendingState
        // is 100002.
        boolean needPlayAd = TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue()
                && (!definitionSwitchPending || pendingState == 100002)
                && (!isInnerSwitchDef || pendingState == 100002);
        if (null != playerVideoInfo) {
        }

        try {
            // 需要播放贴片广告
            if (needPlayAd) {
                Logger.info(logTag, "Need play ad");
                if (null != playerListener) {
                    playerListener.onPreAdPreparing(this);
                }
                dispatchEvent(300, 0, 0, "",
                        new ReportParamBuilder().build());

                adManager = AdMgrFactory.createPreAd(this.context, videoView, null != playerVideoInfo ? playerVideoInfo.getPlayType() : 0);

                if (null != adManager && null != playerVideoInfo) {
                    try {
                        adManager.setCallback(preAdCallback);
                        // The state is set before loadAd. If loading throws, the catch below
                        // leaves the ad marked 200002.
                        preAdState = 200002;
                        adManager.setEnabled(isDolbyPreview);
                        adManager.loadAd(playerVideoInfo, definition, userInfo);
                        if (adManager != null) {
                            qualityReport.setRequestId(adManager.getAdId());
                        }
                        Logger.error("播放量上报","获取广告信息开始上报播放量");
                        // The view-count report from the ad path uses type 5. The video request
                        // path uses type 6.
                        qualityReport.reportVV(context,null, 0, 5, pauseCount, adReportIndex,
                                sessionCounter);
                        pauseCount = 1;
                    } catch (Exception e) {
                        Logger.printException(logTag, e);
                    }
                } else {
                    Logger.info(logTag, "create ad instance failed");
                    preAdState = 200001;
                }
            } else {
                Logger.info(logTag, "Need not play ad");
                preAdState = 200001;
                // An inner definition switch does not raise onVideoPreparing again unless
                // pendingState is 100002.
                if (null != playerListener && (!isInnerSwitchDef || pendingState == 100002)) {
                    playerListener.onVideoPreparing(this);
                }
            }
        } catch (Exception e) {
            Logger.printException(logTag, e);
        }
    }


    /**
     * VideoView的Surface回调
     */
    private ITVKVideoViewBase.IVideoViewCallBack surfaceCallback = new ITVKVideoViewBase.IVideoViewCallBack() {
        /** VideoView的Surface创建 */
        @Override
        public void onSurfaceCreated(Object holder) {
            Logger.info(logTag,
                    "onSurfaceCreated, mMgrState:" + playerState
                            + ", mAdState:"
                            + preAdState + ", MidAdState: " + midAdState
                            + ", mPostRollAdState:" + postAdState);

            // Event 901 is sent before anything else, with the position in seconds and the
            // wall-clock time.
            dispatchEvent(
                    901,
                    0,
                    0,
                    "",
                    new ReportParamBuilder().put("returnforeptime",
                            getCurrentPosition() / 1000)
                            .put("returnforeoptime", System.currentTimeMillis())
                            .build());

            // The view and ad surfaces are bound again on every creation only when this config is
            // on.
            if (TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfaceCreate.getValue()) {
                try {
                    selnoLin.setVideoView(videoView);
                    if (null != adManager) {
                        adManager.setExtra(holder);
                    }
                    if (null != midAd) {
                        midAd.setExtra(holder);
                    }
                    if (null != adManager2) {
                        adManager2.setExtra(holder);
                    }
                } catch (Throwable e) {
                    Logger.warn(logTag, "onSurfaceCreated : "
                            + e.toString());
                }
            }

            // Resuming is posted to the handler thread. If there is no handler, nothing resumes.
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resumeAfterSurfaceCreated();
                    }
                });
            }
        }

        /** VideoView的创建Surface销毁 */
        @Override
        public void onSurfaceDestroy(Object holder) {

            // Event 900 is sent even in states 100001 and 100012, because it comes before the
            // state check.
            dispatchEvent(
                    900,
                    0,
                    0,
                    "",
                    new ReportParamBuilder().put("enterbackptime",
                            getCurrentPosition() / 1000)
                            .put("enterbackoptime", System.currentTimeMillis())
                            .build());


            if (playerState == 100001
                    || playerState == 100012) {
                Logger.info(logTag,
                        "OnSurfaceDestroy, return,state error: "
                                + playerState);
                return;
            }
            Logger.info(logTag,
                    "OnSurfaceDestroy, State: " + playerState + ", mAdState: "
                            + preAdState + ", midAdState: "
                            + midAdState + ", postrollAdState: "
                            + postAdState);

            // Handled on the handler thread. Both handlers are synchronized on this manager, so a
            // destroy and a create do not run at once.
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleSurfaceDestroy();
                    }
                });
            }
        }

        /** VideoView的Surface发生变化 */
        @Override
        public void onSurfaceChanged(Object holder) {
            if (playerState == 100001
                    || playerState == 100012) {
                Logger.info(logTag,
                        "onSurfaceChanged, return,state error: "
                                + playerState);
                return;
            }

            try {
                if (videoView == null) {
                    return;
                }
                // 没有广告在播放时才更新视频尺寸
                if ((preAdState == 200006  || preAdState == 200001)
                        && (midAdState == 200006  || midAdState == 200001)
                        && (postAdState == 200006  || postAdState == 200001)){
                    dispatchEvent(3000,
                            videoWidth, videoHeight, "", videoView);
                }
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        }

    };

    // 恢复被挂起的状态
    private synchronized void resumeAfterSurfaceCreated() {
        // Ads are checked in a fixed order: pre-roll, then mid, then post-roll, then the plain
        // player state. Only the first match is resumed. Post-roll resumes only from 200005.
        try {
            if (preAdState == 200005
                    || preAdState == 200002
                    || preAdState == 200003
                    || preAdState == 200004) {
                if (adManager == null) {
                    Logger.error(logTag,
                            "onSurfaceCreated, pread is null");
                    preAdState = 200006;
                    return;
                }
                Logger.info(logTag,
                        "onSurfaceCreated, mgrStateBeforeInterrupt: "
                                + lastPlayState);
                // Only these three interrupted states are turned back into 100003. Any other saved
                // state leaves playerState as it is.
                if (lastPlayState == 100003
                        || lastPlayState == 100004
                        || lastPlayState == 100005) {
                    playerState = 100003;
                }

                // User info is fetched again before each ad restarts, because login state may have
                // changed while the surface was gone.
                if (userInfoListener != null) {
                    userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                }
                adManager.setUserInfo(userInfo);
                adManager.start();
            } else if (midAdState == 200005
                    || midAdState == 200002
                    || midAdState == 200003
                    || midAdState == 200004) {
                if (midAd == null) {
                    Logger.error(logTag, "onSurfaceCreated, mid is null");
                    midAdState = 200006;
                    if (playerState == 100012) {
                        continueLastPlay();
                    }
                    return;
                } else {
                    if (userInfoListener != null) {
                        userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
                    midAd.setUserInfo(userInfo);
                    // With adMode 0 the mid ad is finished, not restarted, when the surface
                    // returns.
                    if (adMode == 0) {
                        midAd.finish();
                        if (playerState == 100012) {
                            continueLastPlay();
                        }
                        return;
                    }

                }

                if (playerState == 100012) {
                    // 后台状态下结束中插广告并继续播放
                    midAd.finish();
                    continueLastPlay();
                }
            } else if (postAdState == 200005) {
                if (adManager2 == null) {
                    Logger.error(logTag, "onSurfaceCreated, state is error");
                    postAdState = 200006;
                    return;
                }
                if (userInfoListener != null) {
                    userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                }
                adManager2.setUserInfo(userInfo);
                adManager2.start();
            } else if (playerState == 100012) {
                // 后台状态继续播放视频
                continueLastPlay();
            } else if (playerState == 100002) {
                // 正在请求视频信息时，不处理
                Logger.info(logTag, "onSurfaceCreated, cgiing ,return");
            }
        } catch (Exception e) {
            Logger.printException(logTag, e);
        }
    }

    // 处理destroy状态
    private synchronized void handleSurfaceDestroy() {
        // Snapshot the player state before any branch below changes it, so
        // resumeAfterSurfaceCreated can pick the state to return to from lastPlayState.
        lastPlayState = playerState;
        // captureState keeps the mid-ad state as it was when the surface went away.
        captureState = midAdState;
        if ((preAdState == 200005
                || preAdState == 200002
                || preAdState == 200003
                || preAdState == 200004)
                && adManager != null) {
            try {
                Logger.info(logTag,
                        "mPreAdState:" + preAdState + ", PreAd.getAdCurrentPosition():"
                                + adManager.getAdCurrentPosition());
                adManager.stop();
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }

            try {
                // The video position is rewound to the requested start, because the main video has
                // not played yet while the pre-roll ad is up.
                currentPosition = startPosition;

                if (playerState == 100005
                        || playerState == 100004) {
                    stopTimingTask();

                    // Moving back to 100003 makes resumeAfterSurfaceCreated treat this like an
                    // open that is still waiting on the pre-roll ad.
                    playerState = 100003;
                    Logger.info(logTag,
                            "OnSurfaceDestory, pread, stop player, lastPosition: "
                                    + currentPosition + " isPaused: "
                                    + selnoLin.isPaused());
                } else {
                    Logger.info(logTag,
                            "OnSurfaceDestory, pread, stop player, mgrState: "
                                    + playerState);
                }
            } catch (Exception e) {
                Logger.warn(logTag,
                        "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                                + e.toString());
            }

        } else if ((midAdState == 200005
                    || midAdState == 200002
                    || midAdState == 200003
                    || midAdState == 200004)
                && midAd != null) {
            try {
                midAd.stop();
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }

            try {
                // 记录恢复播放时的位置
                if (playerState == 100005) {
                    currentPosition = startPosition;
                } else {
                    currentPosition = (int) selnoLin.getCurrentPosition();
                }

                stopTimingTask();

                // 100012 marks playback as interrupted. resumeAfterSurfaceCreated checks for this
                // value to finish the mid ad and call continueLastPlay.
                playerState = 100012;
                Logger.info(logTag,
                        "OnSurfaceDestory, midad, stop player, lastPosition: "
                                + currentPosition + " isPaused: "
                                + selnoLin.isPaused());
            } catch (Exception e) {
                Logger.warn(logTag,
                        "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                                + e.toString());
            }
        } else if (postAdState == 200005 && adManager2 != null) {
            try {
                adManager2.stop();
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        } else if (playerState == 100002
                || playerState == 100003) {
            playUrl = "";
            backupUrls = null;
            captureUrl = "";
            playerState = 100012;
        } else {
            stopTimingTask();
        }
    }

}
