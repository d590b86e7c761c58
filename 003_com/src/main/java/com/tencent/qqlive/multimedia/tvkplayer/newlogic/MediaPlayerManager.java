package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.PlayStatsReporter;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKLogUtil;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveController;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.ReportEventSink;
import com.tencent.qqlive.multimedia.tvkplayer.report.ReportManager;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItem;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.LoopAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint("HandlerLeak") // 忽略Handler可能的内存泄漏
public class MediaPlayerManager implements ITVKMediaPlayer {

    private boolean isBufferingSkipped = false;
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    public static int STATE_PREPARING = 300001;
    public static int STATE_ERROR_CODE = 300002;
    public static int STATE_PAUSED_CODE = 300003;
    public static int STATE_RUNNING_CODE = 300004;
    public static int STATE_FAILED_CODE = 300005;
    public static int STATE_STOPPED_CODE = 300006;
    public static int STATE_COMPLETED_CODE = 300007;

    private ITVKAdMgr adMgr;
    private SinglePlayerAd singlePlayerAd;
    private MidAd midAd;
    private LoopAd loopAd;
    private VideoAd videoAd;
    private int preAdState = 200001;
    private int midAdState = 200001;
    private int postAdState = 200001;
    private int loopAdState = 200001;
    private int pauseAdState = 200001;
    private List<AdBreak> adBreakList;
    private AdBreak currentAdBreak;
    private boolean isAdDownloadDone = false;
    private long cgiStartTime;
    private boolean isAdPrepared = false;
    private boolean isReopenBeforeAdPrepared = false;
    private List<AdItem> adVideoInfoList = null;
    private long adStartTime = 0L;
    private long adEndTime = 0L;
    private ViewGroup adContainerView = null;
    private boolean isDefinitionSwitchPending;
    private int playerState = 100001;
    private int savedPlayerState;
    private boolean isPreparedDownload = false;
    private boolean isResumedFromBackground = false;
    private boolean isUserPaused = false;
    private volatile int requestState = 100001;
    private volatile int lastDefinitionState = MediaPlayerManager.STATE_PREPARING;
    private LiveController liveController = null;
    private TVKVideoInfo videoInfo;
    private TVKVideoInfo switchedVideoInfo;
    private TVKLiveVideoInfo liveVideoInfo;
    private String playUrl = null;
    private String[] backupUrls = null;
    private String captureUrl = null;
    private TVKNetVideoInfo netVideoInfo = null;
    private HashMap<String, TVKVideoInfo> videoInfoCache;
    private Map<String, String> extraParams = null;
    private PlayParamsHelper playParamsHelper = null;
    private TVKPlayerVideoInfo playerVideoInfo = null;
    private TVKPlayerVideoInfo lastPlayerVideoInfo = null;
    private TVKUserInfo userInfo = null;
    private int curPlayId = -1;
    private int playId = -1;
    private int adPlayId = -1;
    private ITVKPlayManager playManager = null;
    private boolean isProxyStarted = false;
    private int bufferPercent = 0;
    private int retryCount = 0;
    private int errorRetryCount = 0;
    private SparseArray<Object> extraInfoArray = null;
    private EventDispatcher pluginManager;
    private PlayerEventListener vodReportPlugin = null;
    private PlayerEventListener liveReportPlugin = null;
    private PlayerEventListener offlineReportPlugin = null;
    private PlayerEventListener adReportPlugin = null;
    private PlayerEventListener loopReportPlugin = null;
    private PlayerEventListener qualityReportPlugin = null;
    private PlayerEventListener playReportPlugin = null;
    private PlayerEventListener statsReportPlugin = null;
    private static int instanceCount = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int videoRotation = 0;
    private int adReportIndex = 0;
    private int streamFormat = 0;
    private int proxyCheckRetryTimes = 0;
    private int playMode = 1;
    private boolean isLoopPlay = false;
    private String errorCodeDetail = "";
    private boolean isErrorReported = false;
    private TVKPlayerQualityReport qualityReport;
    private PlayStatsReporter playStats = new PlayStatsReporter();
    private PlayerController playerController;
    private String definition = "";
    private int definitionFormat;
    private long startPosition = 0L;
    private long endPosition = 0L;
    private float scaleRatio = -1.0F;
    private long currentPosition = 0L;
    private long duration = 0L;
    private long cachedDuration = 0L;
    private boolean isSeekPending = false;
    private boolean isOutputMute = false;
    private float audioGainRatio = 1.0F;
    private int audioTrackIndex = -1;
    private int subtitleIndex = -1;
    private String audioTrackName = "";
    private boolean isErrorRetrying = false;
    private boolean isPausedByApp = false;
    private int switchDefCount = 0;
    private boolean isSwitchedToOnline = false;
    private boolean isRetryAsyncDecode = false;
    private boolean isEnableAutoReset = true;
    private int hevcSwitchMode = -1;
    private long firstStartTime = 0L;
    private long playStartTime = 0L;
    private int loopCount = 0;
    private boolean isSeeking = false;
    private boolean isCompleted = false;
    private boolean isReleased = false;
    private boolean isAudioOnly = false;
    private String pendingDefinition = null;
    private int audioTrackPlayId = -1;
    private TVKVideoInfo cachedVideoInfo = null;
    private long lastSeekTime = 0L;
    private Context context;
    private TVKPlayerVideoView surfaceView;
    private HandlerThread handlerThread = null;
    private EventHandler handler;
    private int liveRetryCount = 0;
    private long previewStartTime = 0L;
    private long lastPositionUpdateTime = 0L;
    private boolean isPreviewing = false;
    private ITVKMediaPlayer.OnGetUserInfoListener userInfoListener;
    private PlayerListener playerListener;
    private ErrorCodeFormatter errorCodeFormatter;

    /**
     * Each instance gets a random log tag so that logs from concurrent players can be told apart.
     * The tag may be negative.
     */
    public MediaPlayerManager(Context applicationContext, ITVKVideoViewBase videoView) {
        logTag = "MediaPlayerMgr" + new Random().nextInt();
        TVKLogUtil.i(logTag, "Create TVKMediaPlayerManagerNew, version: " + AppInfo.getVersion());
        playerState = 100001;
        preAdState = 200001;
        postAdState = 200001;
        midAdState = 200001;
        savedPlayerState = 100001;
        // Only the application context is kept, so the manager does not hold on to the caller's
        // Context.
        this.context = applicationContext.getApplicationContext();
        this.userInfo = new TVKUserInfo();
        this.playerListener = new PlayerListener();
        this.errorCodeFormatter = new ErrorCodeFormatter();

        // Only a TVKPlayerVideoView gets a surface callback. Any other ITVKVideoViewBase leaves
        // surfaceView null.
        if (videoView != null && videoView instanceof TVKPlayerVideoView) {
            surfaceView = (TVKPlayerVideoView) videoView;
        } else {
            surfaceView = null;
        }
        if (surfaceView != null) {
            surfaceView.addViewCallBack(surfaceCallback);
        }
        qualityReport = new TVKPlayerQualityReport(this.context.getApplicationContext());

        // 创建EventDispatcher
        pluginManager = new EventDispatcher();

        // A reporter is added only if the factory returned one. A missing reporter just means
        // fewer listeners.
        ReportEventSink feitianReporter = ReportManager.getInstance()
                .createReporter(this.context.getApplicationContext(), "feitian_report");
        if (feitianReporter != null && pluginManager != null) {
            pluginManager.addListener((PlayerEventListener) feitianReporter);
        }

        ReportEventSink privateReporter = ReportManager.getInstance()
                .createReporter(this.context.getApplicationContext(), "private_report");
        if (privateReporter != null && pluginManager != null) {
            pluginManager.addListener((PlayerEventListener) privateReporter);
        }

        // A failure to register the receiver is logged and does not stop construction.
        try {
            registerReceiver();
        } catch (Throwable e) {
            TVKLogUtil.i(logTag, "registerNetworkStateListener Exception, " + e.toString());
        }

        // Network info is fetched on the thread pool so that the constructor does not block on it.
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.prefetchNetworkInfo(MediaPlayerManager.this.context);
            }
        });

        // The core is initialised last, after the listeners, the dispatcher and the reporters
        // exist.
        initSelnoLin();
    }

    /**
     * Runs only for a Message payload and only in states 100004, 100005 or 100006; other states
     * are logged and dropped. It is synchronized so that two error reports cannot both drive
     * recovery at the same time. The checks below run in a fixed order and each return ends
     * handling: live restart, switch to online, no network, permission timeout, preview expiry,
     * near-end completion, and then the generic retry.
     */
    private synchronized void handlePlayerError(int what, Object obj) {
        if (!(obj instanceof Message)) {
            return;
        }
        Message msg = (Message) obj;
        TVKLogUtil.i(logTag, "handlePlayerError, msg.what=" + what + ", msg.arg1=" + msg.arg1);
        if (playerState != 100004 && playerState != 100005 && playerState != 100006) {
            TVKLogUtil.e(logTag, "onError, state error: " + playerState);
            return;
        }
        long position = msg.arg1;
        // A non-positive reported position falls back to the last known position, then to the
        // start position. For example, arg1 = 0 with currentPosition = 0 and startPosition = 15000
        // resumes from 15000.
        if (position <= 0L) {
            position = currentPosition > 0L ? currentPosition : startPosition;
        }
        // A live stream (play type 1) reporting -1004 is restarted at once, before the offline and
        // network checks run.
        if (playerVideoInfo.getPlayType() == 1 && msg.what == -1004) {
            if (playerListener != null) {
                playerListener.onInfo(this, 27, null);
            }
            restartLivePlay(position);
            return;
        }
        if (playManager != null) {
            TVKLogUtil.i(logTag, "system player error, playDWID: " + playId + ",isLocalVideo: "
                    + playManager.isPermitForceOnline(playId) + ", network: "
                    + NetworkUtils.getNetworkName(context) + ", isWitched: " + isSwitchedToOnline
                    + ", state: " + playerState + ", upc: " + TVKCommParams.upc);
        }
        // 允许强制切换到在线播放时，切到在线继续播放
        if (playManager != null && playManager.isPermitForceOnline(playId)
                && NetworkUtils.isNetworkAvailable(context)
                && (1 == NetworkUtils.getNetworkType(context) || 5 == NetworkUtils.getNetworkType(context)
                || !TextUtils.isEmpty(TVKCommParams.upc) && TVKCommParams.upcParams != null)
                && !isSwitchedToOnline) {
            // This is reached only while isSwitchedToOnline is false, so an error that follows a
            // switch to online playback falls through to the checks below.
            if (playerListener != null) {
                playerListener.onInfo(this, 21, null);
            }
            switchToOnline(position, true);
            return;
        }
        // With no network for play types 1, 5 or 2, the download task is marked with state 3 and
        // stopped. playId is then set to 0, so later proxy calls that guard on playId > 0 skip it.
        // getDownloadErrorCodes must return at least two entries: the error code and then the
        // detail code.
        if (!NetworkUtils.isNetworkAvailable(context) && (playerVideoInfo.getPlayType() == 1
                || playerVideoInfo.getPlayType() == 5 || playerVideoInfo.getPlayType() == 2)) {
            int detailCode = 0;
            int errorCode = 0;
            if (playId > 0 && playManager != null) {
                int[] errorCodes = getDownloadErrorCodes(playId, "");
                if (errorCodes != null) {
                    errorCode = errorCodes[0];
                    detailCode = errorCodes[1];
                }
                playManager.setPlayingState(playId, 3);
                playManager.stopPlay(playId);
                playId = 0;
            }
            // Live streams report the proxy's codes, unless the error is -1003. Every other case
            // reports 200 with the player's own arg2.
            if (playerVideoInfo.getPlayType() == 1 && what != -1003) {
                // Elapsed preview time is truncated to whole seconds before it is compared. For
                // example, 30999 ms gives 30, which does not exceed a 30 s pre-play time.
                if (netVideoInfo != null
                        && (System.currentTimeMillis() - previewStartTime) / 1000L > netVideoInfo.getPrePlayTime()
                        && isPreviewing) {
                    isPreviewing = false;
                    handlePermissionTimeout();
                } else {
                    notifyPlayError(errorCode, detailCode, 0, (int) position, String.valueOf(detailCode), null);
                }
            } else {
                notifyPlayError(200, msg.arg2, detailCode, (int) position, String.valueOf(detailCode), null);
            }
            return;
        }
        if (isPermissionTimeout(position)) {
            TVKLogUtil.i(logTag, "handleSysPlayerError2(), vod handlePermissionTimeout");
            handlePermissionTimeout();
            return;
        }
        // This repeats the preview-expiry check for the case where the network is available.
        // isPreviewing is cleared first, so the timeout is handled only once.
        if (playerVideoInfo.getPlayType() == 1 && netVideoInfo != null
                && (System.currentTimeMillis() - previewStartTime) / 1000L > netVideoInfo.getPrePlayTime()
                && isPreviewing) {
            isPreviewing = false;
            handlePermissionTimeout();
            return;
        }
        // A pre-play time in seconds is compared with the position in milliseconds. An error
        // counts as completion when the position equals the limit, or when limit / remaining
        // exceeds the configured ratio. For example, a 360 s limit gives 360000 ms. At position
        // 358000 the remaining time is 2000, and 360000 / 2000 = 180, so any ratio below 180
        // completes. The remaining > 0 test runs before the division, which prevents dividing by
        // zero. A position past the limit never qualifies.
        long prePlayTimeMs = 0L;
        if (null != netVideoInfo) {
            prePlayTimeMs = netVideoInfo.getPrePlayTime() * 1000L;
        }
        // 出错位置接近试看时长时按播放完成处理
        if (null != netVideoInfo && netVideoInfo.getPrePlayTime() > 0L && position > 0L
                && (prePlayTimeMs == position || prePlayTimeMs - position > 0L
                && prePlayTimeMs / (prePlayTimeMs - position)
                > TVKMediaPlayerConfig.PlayerConfig.duration_error_ignore_ratio.getValue().intValue())) {
            TVKLogUtil.i(logTag, "switched position is close to Duration,  oncomplete, prePlayTime: "
                    + netVideoInfo.getPrePlayTime());
            handleComplete();
            return;
        }
        handleErrorRetry(msg, position);
    }

    /**
     * obj must be a Message, because the cast here is unchecked. Play types of 3 and above go
     * through full error handling. Lower types, or a null playerVideoInfo, retry by re-selecting
     * the current definition at arg1.
     */
    private void onPlayerError(Object obj) {
        Message msg = (Message) obj;
        if (playerVideoInfo != null && playerVideoInfo.getPlayType() >= 3) {
            handlePlayerError(msg.what, obj);
        } else {
            // requestState only ever rises to playerState here, never falls.
            if (requestState < playerState) {
                requestState = playerState;
            }
            // The flag is set before the switch so that the definition switch can see it is
            // running as an error retry.
            isErrorRetrying = true;
            switchDefinitionInner(definition, msg.arg1);
        }
    }

    /**
     * Only 2021 (start) and 2022 (end) are expected. Any other code would send onInfo with type 0
     * and no report event. Exceptions, including a null playerVideoInfo, are logged and never
     * rethrown.
     */
    private void handleBuffering(int what) {
        try {
            if (playManager != null && playManager.isLocalVideo(playId)) {
                // 下载完成的文件、或者离线文件不显示Buffering
                TVKLogUtil.i(logTag, "Offline or Download-Completed files. No buffering...");
            } else {
                int bufferType = 0;
                if (2021 == what) {
                    bufferType = 21;
                    if (playManager != null) {
                        playManager.setPlayingState(playId, 2);
                    }
                } else if (2022 == what) {
                    bufferType = 22;
                    if (playManager != null) {
                        playManager.setPlayingState(playId, 0);
                    }
                }

                if (playerListener != null) {
                    playerListener.onInfo(this, bufferType, null);
                }

                if (what == 2021) {
                    dispatchEvent(5310, 0, 0, null,
                            new ReportParamBuilder()
                                    .put("stime", Long.valueOf(System.currentTimeMillis())).build());
                } else if (what == 2022) {
                    dispatchEvent(5311, 0, 0, null,
                            new ReportParamBuilder()
                                    .put("etime", Long.valueOf(System.currentTimeMillis())).build());
                }
            }

            // For play types 1 and 8, isBufferingSkipped is set by a 2021 that arrives while the
            // core is playing. It is cleared only by a 2022 under the same conditions. This update
            // also runs for local files, whose buffering notifications are suppressed above.
            if (1 != playerVideoInfo.getPlayType() && 8 != playerVideoInfo.getPlayType()
                    || isBufferingSkipped || !isCorePlaying() || 2021 != what) {
                if ((1 == playerVideoInfo.getPlayType() || 8 == playerVideoInfo.getPlayType())
                        && isBufferingSkipped && isCorePlaying() && 2022 == what) {
                    isBufferingSkipped = false;
                }
            } else {
                // This is reached only for play type 1 or 8, with the flag clear, the core playing
                // and a buffering-start code.
                isBufferingSkipped = true;
            }
        } catch (Exception e) {
            TVKLogUtil.printException(logTag, e);
        }
    }

    private void handleSeekComplete() {
        if (playerListener != null) {
            playerListener.onInfo(this, 20, null);
        }
    }

    private void handleDecoderReady() {
        if (null != playerListener) {
            playerListener.onInfo(this, 23, null);
        }
        dispatchEvent(6200, 0, 0, "", null);
    }

    private void handleRenderingStart(Message msg) {
        if (playerListener != null) {
            playerListener.onInfo(this, 24, msg.arg1);
        }
        // The rendering value from arg1 is passed boxed to both the listener and the event.
        dispatchEvent(5300, 0, 0, null, Integer.valueOf(msg.arg1));
    }

    private void reportBufferTime(Message msg) {
        // The value is truncated by integer division. For example, 2500 gives 2, and 999 gives 0.
        // The two time reports below do the same.
        dispatchEvent(5600, msg.arg1 / 1000, 0, "", null);
    }

    private void reportStreamDataTime(Message msg) {
        int serverBufferTime = msg.arg1 / 1000;
        TVKLogUtil.i(logTag, "player get stream data time " + serverBufferTime);
        dispatchEvent(5602, serverBufferTime, 0, "", null);
    }

    private void reportSyncFrameTime(Message msg) {
        int hwSyncFrame = msg.arg1 / 1000;
        TVKLogUtil.i(logTag, "player get sync frame time " + hwSyncFrame);
        dispatchEvent(5601, hwSyncFrame, 0, "", null);
    }

    private void logHwDecodeSlowFps(Message msg) {
        TVKLogUtil.i(logTag, "player get hw decode slow fps " + msg.arg1);
    }

    private void handleToastMessage(Message msg) {
        if (playerListener != null) {
            playerListener.onInfo(this, 28, msg.arg1);
        }
    }

    private void handleSwitchDefReady() {
        TVKLogUtil.i(logTag, "PLAYER_BASE_READY_TO_SWITCH_DEF, stop proxy: " + playId
                + ", switchDefID: " + curPlayId);

        // -1 means no switch task is pending. Otherwise the old proxy task is stopped and the
        // switch task's id becomes the current one. playManager must be non-null when this runs.
        if (curPlayId != playId && curPlayId != -1) {
            playManager.stopPlay(playId);
            playId = curPlayId;
        }
        // Switch type 8 maps to loading type 2, type 3 maps to 1, and anything else maps to 0.
        int switchLoadingType = 0;
        if (videoInfo.getDefinitionSwitchType() == 8) {
            switchLoadingType = 2;
        } else if (videoInfo.getDefinitionSwitchType() == 3) {
            switchLoadingType = 1;
        }

        dispatchEvent(700, 0, 0, "",
                new ReportParamBuilder()
                        .put("switchloadingtype", Integer.valueOf(switchLoadingType))
                        .put("switchloadingstime", Long.valueOf(System.currentTimeMillis()))
                        .build());
    }

    private void handleSwitchDefDone(Message msg) {
        TVKLogUtil.i(logTag, "PLAYER_BASE_SWITCH_DEF_DONE, mVodPlayDWID: " + playId
                + ", switchDefID: " + curPlayId);
        // The switched info replaces both views of the video info. It is then cleared so a
        // repeated done message cannot apply stale data again.
        if (switchedVideoInfo != null) {
            videoInfo = switchedVideoInfo;
            netVideoInfo = switchedVideoInfo;
            switchedVideoInfo = null;
        }

        if (playerListener != null) {
            playerListener.onInfo(this, 43, msg.arg1);
        }
        if (playId > 0) {
            dispatchEvent(14, 0, 0, "",
                    playManager == null ? null : playManager.getCurrentPlayCDNURL(playId));
        }
        if (adMgr != null) {
            adMgr.setDefinition(definition);
        }

        reportPlayInfo(playManager, playId, 701,
                new ReportParamBuilder()
                        .put("switchloadingetime", Long.valueOf(System.currentTimeMillis()))
                        .buildMap());

        // The position is reported in whole seconds. For example, 125400 gives 125.
        reportPlayInfo(playManager, playId, 801,
                new ReportParamBuilder()
                        .put("switchdefpetime", Long.valueOf(getCurrentPosition() / 1000L))
                        .put("seconfbufferetime", Long.valueOf(System.currentTimeMillis()))
                        .buildMap());
    }

    private void handleSwitchAudioTrackDone(Message msg) {
        TVKLogUtil.i(logTag, "PLAYER_BASE_SWITCH_AUDIOTRACK_DONE, mVodPlayDWID: " + playId
                + ", audio track : " + msg.obj);

        // This follows the same swap-and-clear pattern as a definition switch.
        if (cachedVideoInfo != null) {
            videoInfo = cachedVideoInfo;
            cachedVideoInfo = null;
        }

        if (playerListener != null) {
            playerListener.onInfo(this, 59, msg.arg1);
        }

        reportPlayInfo(playManager, playId, 5801,
                new ReportParamBuilder()
                        .put("petime", Long.valueOf(getCurrentPosition() / 1000L))
                        .put("seconfbufferetime", Long.valueOf(System.currentTimeMillis()))
                        .buildMap());
    }

    private void reportDownloadProxyProvisionResult(Message msg) {
        dispatchEvent(5302, msg.arg1, msg.arg2, "", null);
    }

    private void reportDrmProvisionFailed(Message msg) {
        dispatchEvent(5301, 0, 0, "", null);
    }

    private void handleBitRateDecrease(Message msg) {
        if (playerListener != null) {
            playerListener.onInfo(this, 53, msg.obj);
        }
        dispatchEvent(6100, 0, 0, "", msg.obj);
    }

    private void handleDefinitionInfo(Message msg) {
        if (playerListener != null) {
            playerListener.onInfo(this, 29, msg.obj);
        }
        dispatchEvent(5701, 0, 0, "", null);
    }

    private void handleLowDefinitionInfo(Message msg) {
        if (playerListener != null) {
            playerListener.onInfo(this, 47, msg.obj);
        }
        dispatchEvent(5702, 0, 0, "", null);
    }

    private void handleFirstVideoFrame(Message msg) {
        if (null != playerListener) {
            playerListener.onInfo(this, 61, null);
        }

        reportPlayInfo(playManager, playId, 6201,
                new ReportParamBuilder()
                        .put("videofirstframeetime", Long.valueOf(System.currentTimeMillis()))
                        .buildMap());
    }

    private void handleFirstAudioFrame(Message msg) {
        if (null != playerListener) {
            playerListener.onInfo(this, 62, null);
        }
    }

    /**
     * 处理core抛上来的消息
     *
     * @param what 消息类型
     * @param msg  消息
     */
    private void dispatchMessage(int what, Message msg) {
        // Codes not listed here are ignored. 2021 and 2022 share one handler, which tells them
        // apart.
        switch (what) {
            case 1003:
                handleToastMessage(msg);
                break;
            case 1004:
                handleSwitchDefReady();
                break;
            case 1005:
                handleSwitchDefDone(msg);
                break;
            case 1006:
                onBufferingStart();
                break;
            case 1007:
                onBufferingEnd();
                break;
            case 1008:
                onFirstVideoPacket();
                break;
            case 1009:
                handleSwitchAudioTrackDone(msg);
                break;
            case 2020:
                handleSeekComplete();
                break;
            case 2021:
            case 2022:
                handleBuffering(what);
                break;
            case 2023:
                handleDecoderReady();
                break;
            case 2024:
                handleRenderingStart(msg);
                break;
            case 2029:
                reportBufferTime(msg);
                break;
            case 2030:
                reportStreamDataTime(msg);
                break;
            case 2031:
                reportSyncFrameTime(msg);
                break;
            case 2035:
                logHwDecodeSlowFps(msg);
                break;
            case 2036:
                reportDownloadProxyProvisionResult(msg);
                break;
            case 2037:
                reportDrmProvisionFailed(msg);
                break;
            case 2038:
                handleBitRateDecrease(msg);
                break;
            case 2039:
                handleFirstVideoFrame(msg);
                break;
            case 2040:
                handleFirstAudioFrame(msg);
                break;
            case 3001:
                handleDefinitionInfo(msg);
                break;
            case 3002:
                handleLowDefinitionInfo(msg);
                break;
            default:
                break;
        }
    }
}
