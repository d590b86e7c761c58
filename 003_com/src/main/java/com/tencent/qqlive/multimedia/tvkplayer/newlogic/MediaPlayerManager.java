package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKPostProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;
import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKVideoTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.ITVKDrawableContainer;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKVisionWidget;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.MapBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.PlayStatsReporter;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.StringUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKLogUtil;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.wrapper.AuthWrapper;
import com.tencent.qqlive.multimedia.tvkmonet.api.ITVKPlayerProcess;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveController;
import com.tencent.qqlive.multimedia.tvkplayer.live.LiveUrlHelper;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ConfigHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.DefinitionSelector;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.MessageHandler;
import com.tencent.qqlive.multimedia.tvkplayer.logic.NetworkPlugin;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerEventMapper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.SecondBufferChecker;
import com.tencent.qqlive.multimedia.tvkplayer.logic.SecondBufferPlugin;
import com.tencent.qqlive.multimedia.tvkplayer.logic.SecondBufferTimer;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKInternException;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TaskTimer;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.AdMgrFactory;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data.AdBreakData;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.DynamicsLogoMgr;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.LogoManager;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.outline.SubtitleManager;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.LivePlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.report.PlayerQualityReportBase;
import com.tencent.qqlive.multimedia.tvkplayer.report.ReportEventSink;
import com.tencent.qqlive.multimedia.tvkplayer.report.ReportManager;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItem;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.LoopAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.PlayInfoWrapper;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKMonetProcessorV2;
import com.tencent.qqlive.tvkplayer.qqliveasset.postprocessor.audio.TVKAudioPostProcessor;
import app.report.PlayerReportState;
import app.report.ReportParams;
import richmedia.RichMediaFactory;
import richmedia.RichMediaSynchronizer;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import org.json.JSONObject;



@SuppressLint("HandlerLeak") // 忽略Handler可能的内存泄漏
public class MediaPlayerManager implements ITVKMediaPlayer {

    private boolean isBufferingSkipped = false;
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";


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
    private ViewGroup adContainer = null;
    private boolean isDefinitionSwitchPending;
    private int playerState = 100001;
    private int savedPlayerState;
    private boolean isPreparedDownload = false;
    private boolean isResumedFromBackground = false;
    private boolean isUserPaused = false;
    private volatile int requestState = 100001;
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
    private TVKPlayerVideoView videoView;
    private HandlerThread handlerThread = null;
    private PlayerHandler handler;
    private int liveRetryCount = 0;
    private long previewStartTime = 0L;
    private long lastPositionUpdateTime = 0L;
    private boolean isPreviewing = false;
    private ITVKMediaPlayer.OnGetUserInfoListener userInfoListener;
    private PlayerListener playerListener;
    private ErrorCodeFormatter errorCodeFormatter;
    private Looper looper;
    private TVKMonetProcessorV2 alvoMexProcessor;
    private TVKMonetProcessorV2 connectedMonetProcessor;
    private TVKAudioPostProcessor audioFxProcessor;
    private RichMediaSynchronizer richMediaSynchronizer;

    /**
     * The factory's form (TVKSDKMgr.getProxyFactory().createMediaPlayer): the player's API calls
     * are run on the looper's thread, the main thread when none is given.
     */
    public MediaPlayerManager(Context context, ITVKDrawableContainer drawableContainer, Looper looper) {
        this(context, drawableContainer instanceof ITVKVideoViewBase ? (ITVKVideoViewBase) drawableContainer : null);
        this.looper = looper != null ? looper : Looper.getMainLooper();
    }

    public String getTag() {
        return logTag;
    }

    public Looper getLooper() {
        return looper;
    }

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
        // MediaPlayerManager.this.videoView null.
        if (videoView != null && videoView instanceof TVKPlayerVideoView) {
            MediaPlayerManager.this.videoView = (TVKPlayerVideoView) videoView;
        } else {
            MediaPlayerManager.this.videoView = null;
        }
        if (MediaPlayerManager.this.videoView != null) {
            MediaPlayerManager.this.videoView.addViewCallBack(surfaceCallback);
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
            switchDefinitionInner(definition, position);
            return;
        }
        if (playManager != null) {
            TVKLogUtil.i(logTag, "system player error, playDWID: " + playId + ",isLocalVideo: "
                    + playManager.isPermitForceOnline(playId) + ", network: "
                    + NetworkUtils.getNetworkName(context) + ", isWitched: " + isOfflineToOnline
                    + ", state: " + playerState + ", upc: " + TVKCommParams.upc);
        }
        // 允许强制切换到在线播放时，切到在线继续播放
        if (playManager != null && playManager.isPermitForceOnline(playId)
                && NetworkUtils.isNetworkAvailable(context)
                && (1 == NetworkUtils.getNetworkType(context) || 5 == NetworkUtils.getNetworkType(context)
                || !TextUtils.isEmpty(TVKCommParams.upc) && TVKCommParams.upcParams != null)
                && !isOfflineToOnline) {
            // This is reached only while isOfflineToOnline is false, so an error that follows a
            // switch to online playback falls through to the checks below.
            if (playerListener != null) {
                playerListener.onInfo(this, 21, null);
            }
            openLocalVideoByOnline(position, true);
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
                int[] errorCodes = parseErrorCode(playId, "");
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
                    notifyError(errorCode, detailCode, 0, (int) position, String.valueOf(detailCode), null);
                }
            } else {
                notifyError(200, msg.arg2, detailCode, (int) position, String.valueOf(detailCode), null);
            }
            return;
        }
        if (isInDolbyPreviewRange(position)) {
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
            onCompletion();
            return;
        }
        retryPlayWithMessage(msg, position);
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
                handleABLoopChanged();
                break;
            case 1007:
                handleOneLoopComplete();
                break;
            case 1008:
                handleOneLoopStart();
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


	private PlayerControl selnoLin;

    private int captureState = 200001;

	private int lastPlayState;

	private Map<String, String> cdnHeaders = null;

	private PlayerEventListener firstPlugin = null;

	private PlayerEventListener reportPlugin = null;

	private boolean adReportSent = false;

	/** Number of completed seeks. */
	private int seekCount = 0;

	private boolean definitionSwitchPending = false;

	private boolean isInnerSwitchDef = false;

	private boolean dolbyEnabled = false;

	private long audioStartPrePlayTime = 0;

	private void initSelnoLin() {

		selnoLin = new TVKMediaPlayerImpl(context, videoView);

		selnoLin.setEventListener(new PlayerControl.EventListener() {
			@Override
			public boolean onEvent(PlayerControl player, int event,
					Object obj) {

				switch (event) {
				case -1002:

					handlePermissionTimeout();
					break;
				case -1001:

					onPlayerError(obj);
					break;
				default:
					handlePlayerError(event, obj);
					break;
				}
				// Every event is reported as handled. Codes -1002 and -1001 get their own
				// handlers.
				return true;
			}
		});
		
		selnoLin.setPreparedListener(new PlayerControl.PreparedListener() {
			
			@Override
			public void onPrepared(PlayerControl player) {

				MediaPlayerManager.this.onPrepared();
			}
		});
		selnoLin.setCompletionListener(new PlayerControl.CompletionListener() {
			
			@Override
			public void onCompletion(PlayerControl player) {

				MediaPlayerManager.this.onCompletion();
			}
		});
		
		selnoLin.setSeekCompleteListener(new PlayerControl.SeekCompleteListener() {
			
			@Override
			public void onSeekComplete(PlayerControl player) {

				if (playerListener != null) {
					playerListener.onSeekComplete(MediaPlayerManager.this);
				}
				// seekpetime is the position in seconds (ms / 1000), and seekletime is wall-clock
				// ms.
				dispatchEvent(
						110,
						0,
						0,
						"",
						new ReportParamBuilder()
								.put("seekpetime",
										(getCurrentPosition() / 1000))
								.put("seekletime",
										System.currentTimeMillis())
								.build());

				if (playManager != null) {
					playManager.setPlayingState(playId, 0);
				}
				seekCount++;
			}
		});
		
		selnoLin.setVideoSizeChangedListener(new PlayerControl.VideoSizeChangedListener() {
			
			@Override
			public void onVideoSizeChanged(PlayerControl player, int width, int height) {

				if (null != playerListener) {
					playerListener.onVideoSizeChanged(
							MediaPlayerManager.this, width, height);
				}
				videoWidth = width;
				videoHeight = height;
				// Size event 3000 goes out only when both dimensions are positive, a view is
				// attached, and every ad slot is idle (200001) or in state 200006. This keeps ad
				// playback from receiving the main video's size.
				if (videoWidth > 0 && videoHeight > 0 && videoView != null &&
						(preAdState == 200006 || preAdState == 200001) &&
						(midAdState == 200006 || midAdState == 200001) &&
						(postAdState == 200006 || postAdState == 200001)) {
					dispatchEvent(3000, videoWidth, videoHeight, "", videoView);
				}
			}
		});
		
		selnoLin.setRequestListener(new PlayerControl.RequestListener() {
			
			@Override
			public boolean onRequest(PlayerControl player, int event,
					Object obj) {

				// Returning false tells the core that a non-Message request was not handled.
				if (!(obj instanceof Message)) {
					return false;
				}
				dispatchMessage(event, (Message)obj);
				return true;
			}
		});

		selnoLin.setFileHandler(new PlayerControl.FileHandler() {
			@Override
			public long open(String filePath) {

				// Each file call returns 0 when the decrypt layer throws.
				long ret = 0;
				try {
					ret = TVKFactoryManager.getEncryptFileIO().decryptIOOpen(filePath);
				} catch (Exception e) {
					Logger.printException(logTag, e);
				}
				return ret;
			}

			@Override
			public long close(String filePath) {

				long ret = 0;
				try {
					ret = TVKFactoryManager.getEncryptFileIO().decryptIOClose(filePath);
				} catch (Exception e) {
					Logger.printException(logTag, e);
				}
				return ret;
			}

			// The decrypting IO gives no size: 0, as for a player with no file handler.
			@Override
			public long getFileSize(String filePath) {
				return 0;
			}

			@Override
			public long read(String filePath, byte[] data, int size, long position) {

				long ret = 0;
				try {
					ret = TVKFactoryManager.getEncryptFileIO().decryptIORead(filePath, data, size, position);
				} catch (Exception e) {
					Logger.printException(logTag, e);
				}
				return ret;
			}
		});

        selnoLin.setFrameCallback(new PlayerControl.FrameCallback() {
            @Override
            public void onCaptureSucceed(int id, long pts, int width, int height,
                          Bitmap bitmap, long ts) {

                Logger.info(logTag, "onCaptureSucceed , id: " + id + ", width: "
                        + width + " height: " + height + ", times: " + ts);
                if (playerListener != null) {
                    playerListener.onCaptureImageSucceed(MediaPlayerManager.this,
                            id, width, height, bitmap);
                }
            }

            @Override
            public void onCaptureFailed(int id, int err) {

                Logger.error(logTag, "onCaptureFailed , id: " + id + ", errCode: "
                        + err);
                if (playerListener != null) {
                    playerListener.onCaptureImageFailed(MediaPlayerManager.this, id, err);
                }
            }
        });
	}

	private void openPlayerAsync(final TVKPlayerVideoInfo tvinfo, final TVKNetVideoInfo netInfo, final int playerType, final String keyStr, final String primaryUrl, final String[] freeUrls,
			final long seekTime, final long endTime, final boolean isOnline) {

		// Without a handler the open is dropped silently.
		if(handler == null){
			
			return;
		}
		
		// Posted at the front of the queue so the reopen runs before any work already waiting on
		// the handler. The core is stopped first so prepare and openUrls always start from a
		// stopped player.
		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {

				try {
					selnoLin.stop();
				} catch (TVKPlayerException e) {
					Logger.printException(logTag, e);
				}
				
				reportPlayerCreateStart();

				int errorCode = 0;
				// SystemClock.currentThreadTimeMillis counts CPU time of the handler thread, not
				// wall-clock time. The reading is passed to reportCreatePlayer as is.
				long cost = SystemClock.currentThreadTimeMillis();
				try {
					selnoLin.prepare(tvinfo, netInfo, playerType, keyStr, cdnHeaders, isOnline);
					selnoLin.openUrls(primaryUrl, freeUrls, seekTime, endTime);
				} catch (TVKInternException e) {
					Logger.error(logTag, "init player error: " + e.getErrMsg());
					// playId stays -1 until assigned, so stopPlay runs only for a real play.
					if (playId > 0){
						
						Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(playId=" + playId);
						playManager.stopPlay(playId);
					}

					notifyError(200, e.getErrCode(), 0, 0, "", null);
					// Only this branch reports a create error. The TVKPlayerException branch below
					// leaves errorCode at 0.
					errorCode = 111006;
					cost = SystemClock.currentThreadTimeMillis();
				} catch (TVKPlayerException e) {
					Logger.error(logTag, "openLocalVideoByOnline,open error: " + e.toString());
					int errCode = 0;
					int platform = 0;
					if(playId > 0){
						int[] ret = parseErrorCode(playId, "");
						if(ret!=null){
							errCode = ret[0];
							platform = ret[1];
						}						
						playManager.stopPlay(playId);
					}

					// When parseErrorCode gives no code, or playId was never assigned, the generic
					// 111003 is reported instead.
					if (errCode != 0) {
						notifyError(200, errCode, platform, 0, "", null);
					} else {
						notifyError(200, 111003, 0, 0, "", null);
					}

				}
				int playType = selnoLin.getCurrentPlayer();
				reportPlayerCreated(playType, errorCode, cost);

				if (null != playerListener) {
					// Info 31 carries 1 when the core's video type is 1 and 2 for any other type.
					if (TVKPlayerStrategy.PLAYER_SYSTEM == playType) {
                        playerListener.onInfo(MediaPlayerManager.this, 31, 1);
                    } else {
                        playerListener.onInfo(MediaPlayerManager.this, 31, 2);
                    }
				}
			}
		});
	}

	private void stopSelnoLin() {

		try {
			selnoLin.stop();
		} catch (TVKPlayerException e) {
			Logger.printException(logTag, e);
		}
	}

	/**
	 * The core is stopped before release, and a failed stop does not prevent the release.
	 */
	private void releaseSelnoLin() {

		try {
			selnoLin.stop();
		} catch (TVKPlayerException e) {
			Logger.printException(logTag, e);
		}
		selnoLin.release();
	}

	@Override
	public synchronized void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition, long startTime, long endTime) {
		if (!AuthWrapper.isAuthorized()) {
			Logger.error(logTag, "OpenMediaPlayer fail, because unAuthorized or authorized failed!");
			notifyError(200, 111005, 0, 0, "", null);
			return;
		}
		openMediaPlayerAuthorized(context, userInfo, playerVideoInfo, definition, startTime, endTime);
	}

	/** The vid open after the licence check. */
	private synchronized void openMediaPlayerAuthorized(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition, long startTime, long endTime) {
		// Opening is allowed only from state 100001. A successful open moves to 100002 further
		// down.
		if (playerState != 100001) {
			Logger.error(logTag, "OpenMediaPlayer, state error: " + playerState);
			notifyError(200, 111003, 0 ,0, "", null);
			return;
		}
		if (context != null) {
			// The application context is kept so the manager never holds on to an Activity.
			this.context = context.getApplicationContext();
		}

		PlayerEventMapper.prepare(playerVideoInfo);
		if (playerVideoInfo != null) {
			ConfigHelper.applyConfig(playerVideoInfo.getConfigMap(), playerVideoInfo.getExtraRequestParamsMap());
		}

		if (playerVideoInfo != null && playerVideoInfo.getPlayType() == 1) {
			if (playerVideoInfo.getConfigMap().containsKey("live_playbacktime")) {
				playerVideoInfo.getExtraRequestParamsMap().remove("playbacktime");
				String playBackTime = playerVideoInfo.getConfigMapValue("live_playbacktime", "");
				// Values longer than ten digits are taken as milliseconds and cut to seconds, for
				// example "1234567890123" becomes "1234567890". A non-numeric value makes
				// Long.parseLong throw.
				if (playBackTime.length() > 10) {
					playBackTime = String.valueOf((long)(Long.parseLong(playBackTime)/1000));
				}

				Logger.debug(logTag, "configMap playBackTime ==" + playBackTime);
				playerVideoInfo.addExtraRequestParamsMap("playbacktime", playBackTime);
				playerVideoInfo.removeConfigMap("live_playbacktime");
			}
		}

		initHandler();


		if (userInfo != null) {
			this.cdnHeaders = userInfo.getCdnHttpHeader();
		}

		// All of these must hold. Otherwise the open fails with 111002 and no state changes.
		if (PlayParamsHelper.isValidParams(this.context, playerVideoInfo) && handler!= null && playerListener !=null && playerListener.hasListener()) {
			if (null == userInfo) {
				userInfo = new TVKUserInfo();
			}
			
			// Negative start or end times are clamped to 0.
			this.startPosition = startTime > 0 ? startTime : 0;
			this.audioStartPrePlayTime = startPosition;
			
			this.endPosition = endTime > 0 ? endTime : 0;
			this.playerVideoInfo = playerVideoInfo;
			this.userInfo = userInfo;
			
			setupPlugins(playerVideoInfo);

            // Reporters are created once per manager and never during a definition switch, so a
            // switch keeps the same reporting session.
            if(null == firstPlugin && !definitionSwitchPending && !isInnerSwitchDef && null != pluginManager) {
                firstPlugin = ReportManager.getInstance().createQualityReporter(this.context,null);
                if (null != firstPlugin) {
                    ((LivePlayerQualityReport)firstPlugin).setSpeedSource(new LivePlayerQualityReport.SpeedSource() {
                        @Override
                        public int getSpeed() {

                            return getDownloadSpeed(2);
                        }
                    });
                    pluginManager.addListener(firstPlugin);
                }
            }

			if (null == reportPlugin && !definitionSwitchPending && !isInnerSwitchDef && null != pluginManager) {
				// Play type 1 maps to the live reporter, types 2 to 5 to the vod reporter, and 8
				// to the loop reporter. Other types create none.
				switch (playerVideoInfo.getPlayType()) {
					case 1:
						reportPlugin =  ReportManager.getInstance().createBossReporter(this.context, "boss_cmd_live");
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						reportPlugin =  ReportManager.getInstance().createBossReporter(this.context, "boss_cmd_vod");
						break;
					case 8:
						reportPlugin = ReportManager.getInstance().createBossReporter(this.context, "boss_cmd_loop");
						break;
					default:
						break;
				}
				pluginManager.addListener(reportPlugin);
			}
			
			final String playID = createPlayId(definitionSwitchPending || isInnerSwitchDef, startTime, userInfo, playerVideoInfo);
			final String tempDef = TVKPlayerStrategy.getPlayerDef(this.context, playerVideoInfo, definition);
			this.definition = tempDef;

			// Per-open flags are reset so nothing carries over from the previous video.
			isAdDownloadDone = false;
			isPreparedDownload = false;
			lastPlayState = 100001;
			 cdnHeaders = null;
			                         
			// Latches the pending flag once an inner definition switch happens after the ad report
			// was sent. Plugin creation above and the play id below both check this flag.
			if (!definitionSwitchPending && isInnerSwitchDef && adReportSent) {
				definitionSwitchPending = true;
			}
			
			if (videoView != null) {
				videoView.addViewCallBack(surfaceCallback);
				if ("true".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("keep_last_frame", ""))) {
					if (videoView != null) {
						videoView.resetView(true);
					}
				}
			}

			// An empty cid falls back to the vid.
			if (TextUtils.isEmpty(playerVideoInfo.getCid())) {
				playerVideoInfo.setCid(playerVideoInfo.getVid());
			}
			
			fillReportInfo(qualityReport, userInfo, playerVideoInfo, "");
			// Loop play (type 8) starts every open with an empty video-info cache.
			if (playerVideoInfo.getPlayType() == 8) {
				if(null != videoInfoCache) {
					videoInfoCache.clear();
				}else {
					videoInfoCache = new HashMap<String, TVKVideoInfo>();
				}
			}
			
			// 0 is a normal window, 1 is "hot_video", 2 is "mini_video".
			int hotplayFlag = 0;
			if("hot_video".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("play_window", ""))){
				hotplayFlag = 1;
			}else if("mini_video".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("play_window", ""))) {
				hotplayFlag = 2;
			}
			qualityReport.setHotPlayFlag(hotplayFlag);
			preAdState = 200001;
			midAdState = 200001;
			postAdState = 200001;
            playerState = 100002;

            // The ad manager is built once and registered as a plugin. Later opens only push the
            // new video, user and definition into it.
            if(adMgr == null) {
				adMgr = AdMgrFactory.createAdMgr(this.context, videoView);
				if (adMgr != null) {
					adMgr.setCallback(adMgrCallback);
					pluginManager.addListener((PlayerEventListener) adMgr);
                    adMgr.init(playerVideoInfo, this.definition, userInfo);
				}
			}else {
                adMgr.setVideoInfo(playerVideoInfo);
                adMgr.setUserInfo(userInfo);
                adMgr.setDefinition(this.definition);
			}
			
			dispatchEvent(5, 0, 0, this.definition,
					new ReportParamBuilder().put("DolbyToAAC", dolbyEnabled).put("hotvideoflag", hotplayFlag)
							.put("startposition", (startTime / 1000)).build());
			
			Logger.info(logTag, "OpenMediaPlayer, vid: " + playerVideoInfo.getVid() + " lastDef: " + tempDef	+ " startpos: "
					+ startTime + " endpos: " + endTime +  " vip: "	+ userInfo.isVip()
					+ ", upc: " + TVKCommParams.upc + ", uin: "
					+ userInfo.getUin());
			
			if (TVKMediaPlayerConfig.PlayerConfig.early_push_enable.getValue()) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("is_playing", String.valueOf(1));
				TVKFactoryManager.getPlayManager().setUserData(data);
			}
			
			audioTrackName = playerVideoInfo.getConfigMapValue("track", "");					
			PlayParamsHelper.applyAudioTrack(playerVideoInfo, audioTrackName, this.startPosition);

			// With cgi_in_uithread the request runs on the calling thread inside this synchronized
			// method. Otherwise it is posted to the handler.
			if (TVKMediaPlayerConfig.PlayerConfig.cgi_in_uithread.getValue()) {
				startVodRequest(playID);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						startVodRequest(playID);
					}
				});
			}
		} else {
			Logger.error(logTag, "OpenMediaPlayer fail, because param is invalid!");
			notifyError(200, 111002, 0,0, "", null);
			return;
		}
	}

	@Override
	public void openMediaPlayerByUrl(Context context, String url, String fmt, long startTime, long endTime) {

		openMediaPlayerByUrl(context, url, fmt, startTime, endTime, null, null);
	}

	@Override
	public void openMediaPlayerByUrl(Context context, String url, String fmt, long startTime, long endTime, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {
		this.definition = fmt;
		Map<String, String> cdnHeaders = (userInfo != null) ? userInfo.getCdnHttpHeader() : null;
		openMediaPlayerByUrl2(context, url, startTime, endTime, cdnHeaders, userInfo, playerVideoInfo);
	}

	@TargetApi(12)
	@Override
	public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long offset, long length) {

		if (pfd == null) {
			Logger.error(logTag, "openMediaPlayerByPfd, pfd is null");
			return;
		}
		// detachFd needs API level 12, which is why this path returns early on older releases.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			Logger.error(logTag, "Current API level " + Build.VERSION.SDK_INT + " doesn't support open by ParcelFileDescriptor");
			return;
		}
		// detachFd hands ownership of the descriptor to this code, so closing the
		// ParcelFileDescriptor afterwards leaves the fd open for the player.
		int fd = pfd.detachFd();
		try {
			pfd.close();
		}catch (Exception e) {
			Logger.error(logTag, "PFD close exception:" + e.getMessage());
		}
		String url = "file://#tencent#video#file#provider#fd#" + fd;

		TVKPlayerVideoInfo videoInfo = new TVKPlayerVideoInfo();
		videoInfo.addConfigMap("file_type", "3");

		// The offset and length go through the start and end time parameters.
		openMediaPlayerByUrl2(context, url, offset, length, null, null, videoInfo);
	}

	@Override
	public synchronized void updatePlayerVideoView(ITVKDrawableContainer videoView) {

		// Passing the current view again is a no-op.
		if (videoView == this.videoView) {
			Logger.error(logTag, "updatePlayerVideoView, the same");
			return;
		}
		Logger.info(logTag, "updatePlayerVideoView, is null: " + (videoView == null));
		ITVKVideoViewBase tempVideoView = this.videoView;
		if (null != tempVideoView) {
            // The ad mid layout moves from the old view to the new one.
            adContainer = tempVideoView.getMidLayout();
			tempVideoView.removeViewCallBack(surfaceCallback);
		}
		// Views that are not TVKPlayerVideoView are treated as null.
		if (null != videoView && videoView instanceof TVKPlayerVideoView) {
			this.videoView = (TVKPlayerVideoView)videoView;
		} else {
			this.videoView = null;
		}
        if (null != adContainer && null != this.videoView) {
            this.videoView.setMidLayout(adContainer);
        }

		if (null != videoAd) {
			videoAd.setVideoView(this.videoView);
		}
        if (null != singlePlayerAd) {
            singlePlayerAd.setVideoView(this.videoView);
        }
		if (null != midAd) {
			midAd.setVideoView(this.videoView);
		}

		if(null != adMgr) {
			adMgr.updateVideoView(this.videoView);
		}

		if (null != this.videoView) {
			this.videoView.addViewCallBack(surfaceCallback);
			Logger.info(logTag, "updatePlayerVideoView, ready:" + this.videoView.isSurfaceReady() + ", NO: " + this.videoView.getSerialNO());
            // A view that is not attached to a window hierarchy is dropped and treated as no view.
            if(((ViewGroup)this.videoView).getParent() == null || ((ViewGroup)this.videoView).getRootView() == null) {
            	Logger.error(logTag, "updatePlayerVideoView, parent is null:");
            	this.videoView = null;
			}
			// A player that is in state 100012 resumes as soon as a view with a ready surface is
			// attached.
			if (playerState == 100012
					&& null != this.videoView
					&& this.videoView.isSurfaceReady()) {
				resumeAfterSurfaceCreated();
			}
		}

		dispatchEvent(3002, 0, 0, "",
				this.videoView);
		// Same ad-state gate as the size-changed listener, so a newly attached view gets the
		// current size only when no ad holds the screen.
		if (this.videoView != null
				&& (preAdState == 200006 || preAdState == 200001)
				&& (midAdState == 200006 || midAdState == 200001) 
				&& (postAdState == 200006 || postAdState == 200001)) {
			dispatchEvent(3000, selnoLin.getWidth(), selnoLin.getHeight(), "",
					this.videoView);
			
		}
		
		try {
			bindRenderView();
		} catch (Exception e) {
			Logger.printException(logTag, e);
		}
		// This tests the argument, not the field. The old view is reset with false when the caller
		// detaches and with true when it swaps in another view.
		if (tempVideoView != null) {
			if (videoView == null) {
				tempVideoView.resetView(false);
			} else {
				tempVideoView.resetView(true);
			}
		}
	}

	@Override
	public void setVideoScaleParam(float scaleparam) {

		if (videoView != null) {
			videoView.setScaleParam(scaleparam);
		}
	}

	@Override
	public void setXYaxis(int degree) {

		if (videoView != null) {
			videoView.setXYaxis(degree);
		}
		dispatchEvent(3001, degree, 0, "", null);
	}

	private String createPlayId(boolean isDefnChanged, long startTime, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {

		// A UUID string is never empty, so the isEmpty checks below always pass.
		String playID = UUID.randomUUID().toString() + String.valueOf(System.nanoTime()) + "_" + AppInfo.getDeviceId();
		// During a definition switch, listeners still get the new id through onInfo 50, but event
		// 15 carries null.
		String sendPlayID = isDefnChanged ? null : playID;

		if (!TextUtils.isEmpty(playID) && playerListener != null) {
			playerListener.onInfo(this, 50, playID);
		}
		if (!TextUtils.isEmpty(playID)) {
			dispatchEvent(15, 0, 0, "", sendPlayID);
		}
		// basic info
		dispatchEvent(12, 0, 0, "",
				playerVideoInfo);
		dispatchEvent(11, 0, 0, "",
				userInfo);

		dispatchEvent(4001, 0, 0, "",
				new ReportParamBuilder().put("skip_start_pos", startTime)
						.put("action_type", 1).build());
		if (!isDefnChanged) {
			String time = playerVideoInfo.getConfigMapValue(
					"enter_detail_page_timestamp", "");
			if (!TextUtils.isEmpty(time)) {
				// Unparseable or non-positive timestamps yield 0 and are not reported.
				long noTime = IntParser.parseLong(time, 0L);
				if (noTime > 0) {
					dispatchEvent(10, 0, 0,
							"", Long.valueOf(time));
				}
			}
		}

		return playID;
	}
    private long adRemainTime = 0;
    private long adElapsedTime = 0;
    private volatile int pendingState = 100001;

    private PlayCallback liveCallbackAdapter = null;
    private int livePlayId = -1;
    private PlayerEventListener secondBufferPlugin = null;
    private PlayerEventListener networkPlugin = null;
    private static int sessionCounter = 0;
    private int pauseCount = 0;

    private int downloadFlag;
    private boolean isDolbyPreview = false;
    private boolean forceH264 = false;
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
            ((NetworkPlugin) networkPlugin).setListener(secondBufferTimerListener);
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
        openMediaPlayerByUrlAuthorized(context, url, startPos, endPos, cdnHeaders, userInfo, playerVideoInfo);
    }

    /** The URL open after the licence check. */
    private synchronized void openMediaPlayerByUrlAuthorized(Context context, final String url, long startPos, long endPos,
            Map<String, String> cdnHeaders, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {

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

        PlayerEventMapper.prepare(playerVideoInfo);
        if (playerVideoInfo != null) {
            ConfigHelper
                    .applyConfig(playerVideoInfo.getConfigMap(), playerVideoInfo.getExtraRequestParamsMap());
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
            reportPlugin = ReportManager.getInstance().createBossReporter(this.context, "boss_cmd_vod");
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

                liveController = LiveUrlHelper.create(this.context);
                liveController.setListener(liveInfoListener);

                int formatType = TVKPlayerStrategy.getLiveStreamingFormat(this.context, this.playerVideoInfo);
                downloadFlag = PlayParamsHelper.getDownloadFlag(this.playerVideoInfo, definition, forceH264);
                // 仅forceH264 run 一次
                forceH264 = false;

                // The live path returns true once the request is sent. livePlayId is not checked
                // here.
                livePlayId = liveController.request(this.userInfo, this.playerVideoInfo, definition, formatType,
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

                liveCallbackAdapter = new PlayCallback(messageHandler);
                playManager = TVKFactoryManager.getPlayManager();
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

                downloadFlag = PlayParamsHelper.getDownloadFlag(this.playerVideoInfo, definition, forceH264);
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
                        + errorCodeFormatter.format(4, firstTryFormatId) + " playDWID = " + playId);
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

                videoAd = AdMgrFactory.createPreAd(this.context, videoView, null != playerVideoInfo ? playerVideoInfo.getPlayType() : 0);

                if (null != videoAd && null != playerVideoInfo) {
                    try {
                        videoAd.setCallback(preAdCallback);
                        // The state is set before loadAd. If loading throws, the catch below
                        // leaves the ad marked 200002.
                        preAdState = 200002;
                        videoAd.setEnabled(isDolbyPreview);
                        videoAd.loadAd(playerVideoInfo, definition, userInfo);
                        if (videoAd != null) {
                            qualityReport.setRequestId(videoAd.getAdId());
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

            // A connected Monet processor draws to the new surface.
            if (null != connectedMonetProcessor) {
                connectedMonetProcessor.setOutputSurface(surfaceOf(holder));
            }

            // The view and ad surfaces are bound again on every creation only when this config is
            // on.
            if (TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfaceCreate.getValue()) {
                try {
                    bindRenderView();
                    if (null != videoAd) {
                        videoAd.setExtra(holder);
                    }
                    if (null != midAd) {
                        midAd.setExtra(holder);
                    }
                    if (null != singlePlayerAd) {
                        singlePlayerAd.setExtra(holder);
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
                if (videoAd == null) {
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
                videoAd.setUserInfo(userInfo);
                videoAd.start();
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
                if (singlePlayerAd == null) {
                    Logger.error(logTag, "onSurfaceCreated, state is error");
                    postAdState = 200006;
                    return;
                }
                if (userInfoListener != null) {
                    userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                }
                singlePlayerAd.setUserInfo(userInfo);
                singlePlayerAd.pauseAd();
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
                && videoAd != null) {
            try {
                Logger.info(logTag,
                        "mPreAdState:" + preAdState + ", VideoAd.getAdCurrentPosition():"
                                + videoAd.getPosition());
                videoAd.closeAd();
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
                            "OnSurfaceDestory, pread, stop player, playerState: "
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
        } else if (postAdState == 200005 && singlePlayerAd != null) {
            try {
                singlePlayerAd.start();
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
    // These values are stored in playerStateBeforeSwitchPlayer while isInnerSwitchDef is set.
    private boolean isAdPlaying = false;
    private List<AdItem> adInfoList = null;
    private boolean isSwitchDefinitionStop;
    private boolean isLiveSwitched = false;
    // 0 means no live proxy play is open.
    private int livePlayProxyId = 0;

    private int bufferCount = 0;
    private int playStage = 1;                                               ///<视频宽度
    private boolean isBackPlaying = false;
    private boolean isFirstSeek = true;       ///<回调接口

    private void continueLastPlay()
    {
        // Resuming is allowed only from state 100012. Any other state just logs and returns.
        if (this.playerState != 100012)
        {
            Logger.warn(this.logTag,  "ContinueLastPlay, state error: " + this.playerState);
            return;
        }

        // A paid live stream with live_complete enabled is reported as completed and not
        // restarted.
        if (null != this.playerListener
                && this.playerVideoInfo.getPlayType() == 1
                && this.netVideoInfo != null
                && this.netVideoInfo.getNeedPay() > 0
                && (TVKMediaPlayerConfig.PlayerConfig.live_complete.getValue().booleanValue()))
        {
            Logger.warn(this.logTag,"###ContinueLastPlay, complete ");
            this.playerListener.onCompletion(this);
            return;
        }

        if (null != this.playerListener)
        {
            // onVideoPreparing is held back while any pre-roll state 200002..200005 or mid-roll
            // state 200005 is active.
            if (midAdState != 200005 && preAdState != 200002 &&
                    preAdState != 200003 &&
                    preAdState != 200004 &&
                    preAdState != 200005)
            {
            this.playerListener.onVideoPreparing(this);
            }
        }
        this.isReleased = true;
        // Clearing this stops pause, start and resume from recording pendingState and
        // playerStateBeforeSwitchPlayer.
        this.isInnerSwitchDef = false;
        if (TextUtils.isEmpty(this.playUrl))
        {
            Logger.warn(this.logTag, "ContinueLastPlay, url is null, try again cgi ");
            // With no URL, playback info is requested again. The old proxy play is stopped and
            // playId goes back to -1, so no stale id is stopped or reused.
            this.playerState = 100002;

            if ((this.playId > 0) && (null != this.playManager))
            {
                Logger.info(this.logTag,"mIDownloadProxy.stopPlay(playId=" + this.playId);
                this.playManager.stopPlay(this.playId);
                this.playId = -1;
            }
            this.cgiStartTime = System.currentTimeMillis();

            // Live streams are requested through liveController and return here. Only VOD goes
            // through the proxy below.
            if (1 == this.playerVideoInfo.getPlayType())
            {
                int format = TVKPlayerStrategy.getLiveStreamingFormat(this.context, this.playerVideoInfo);
                this.livePlayId = this.liveController.request(this.userInfo, this.playerVideoInfo, this.definition,
                        format, TVKPlayerStrategy.isNeedPlayDolbyForLive(this.context, this.dolbyEnabled));
                return;
            }
            int format = TVKPlayerStrategy.getFirstTryFormatForVOD(this.context, this.playerVideoInfo, this.definition);

            Logger.info(this.logTag,"ContinueLastPlay, Send out request... | vid=" + this.playerVideoInfo.getVid() + " | def=" + this.definition + " | type=" +
                    this.errorCodeFormatter.format(4, format));
            if ((TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()) && (null != TVKFactoryManager.getPlayManager()))
            {
                TVKFactoryManager.getPlayManager().pushEvent(6);
            }
            syncUserInfo();

            try {
                // A missing usecacheflag arrives as an empty string and is parsed with 0 as the
                // fallback.
                int isUseCacheEngine = IntParser.parseInt(this.playerVideoInfo.getConfigMapValue("usecacheflag", ""),0);

                this.playId = this.playManager.startOnlineOrOfflinePlay(this.context, format,
                        this.playerVideoInfo.getCid(), this.playerVideoInfo.getVid(), this.definition,
                        this.playerVideoInfo.isNeedCharge(), false, isUseCacheEngine, this.liveCallbackAdapter,
                        this.playerVideoInfo.getProxyExtraMap(), this.playerVideoInfo.getExtraRequestParamsMap());

                setPreloadState(this.playId);
            } catch (Throwable e) {
                Logger.error(this.logTag, "ContinueLastPlay, download start failed, " + e.toString());
                notifyError(200, 111001, 0, (int) this.startPosition, "", null);
                return;
            }

        }
        else
        {
            try
            {
                // isLiveSwitched makes the next startVideo skip the VV report for this resumed
                // play.
                this.isLiveSwitched = true;
                this.playerState = 100004;
                Logger.info(this.logTag,"ContinueLastPlay, startpos: " + this.currentPosition + ", url: " + this.playUrl);

                if (null != this.playManager)
                {
                    this.playManager.setPlayingState(this.playId, 0);
                }

                // Playback restarts from the position recorded before the stop.
                this.startPosition = this.currentPosition;
                startTimingTask();
            }
            catch (TVKInternException e) {
                Logger.printException(this.logTag, e);
                Logger.error(this.logTag, "ContinueLastPlay error: " + e.getErrMsg());

                if ((this.playId > 0) && (null != this.playManager))
                {
                    Logger.info(this.logTag,"mIDownloadProxy.stopPlay(playId=" + this.playId);
                    this.playManager.stopPlay(this.playId);
                }

                // A TVKInternException keeps its own error code. Any other exception is reported
                // as 111003.
                notifyError(200, e.getErrCode(), 0, (int) this.currentPosition, "", null);
            } catch (Exception e) {
                Logger.printException(this.logTag, e);
                Logger.error(this.logTag, "ContinueLastPlay error: " + e.toString());

                if ((this.playId > 0) && (null != this.playManager))
                {
                    Logger.info(this.logTag,"mIDownloadProxy.stopPlay(playId=" + this.playId);
                    this.playManager.stopPlay(this.playId);
                }

                notifyError(200, 111003, 0, (int) this.currentPosition, "", null);
            }

        }
    }

    @Override
    public void start()
    {
        Logger.info(this.logTag, "start, state: " + this.playerState + "preAdState: " + this.preAdState +
                ", midAdState: " + this.midAdState + ", postrollAdState: " + this.postAdState);

        // Ad branches are checked before the main video. A pending pre-roll (200003/200004) or
        // post-roll (200004) goes to startVideo, which plays the ad.
        if((preAdState == 200003) || (preAdState == 200004)  ||
                postAdState == 200004)
        {
            startVideo();
        }
        else if ((200004 == midAdState ||
                200005 == midAdState) && (null != midAd) && (midAd.isWarnerVideo()))
        {
            startVideo();
        }
        else if (100005 == this.playerState
                && (200001 == this.preAdState || 200006 == this.preAdState)
                && (200001 == this.postAdState || 200006 == this.postAdState))
        {
            if (this.firstStartTime == 0)
            {
                this.firstStartTime = System.currentTimeMillis();
            }
            startVideo();
            if (this.isAdPlaying)
            {
                // isAdPlaying is checked again inside the posted task because it may change before
                // the handler runs. The UI gets onInfo 25 once.
                this.handler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        try {
                            if (MediaPlayerManager.this.isAdPlaying) {
                                MediaPlayerManager.this.isAdPlaying = false;
                                if (null != MediaPlayerManager.this.playerListener) {
                                    Logger.info(MediaPlayerManager.this.logTag,"start, notify ui skip ad for vip");
                                    MediaPlayerManager.this.playerListener.onInfo(MediaPlayerManager.this,
                                            25, 0);
                                }
                            }
                        } catch (Throwable e) {
                            Logger.printException(MediaPlayerManager.this.logTag, e);
                        }
                    }
                });
            }
        }
        else if ((100006 == this.lastPlayState) &&
                (null != this.singlePlayerAd) && (200005 != this.postAdState))
        {
            startVideo();
        }
        else
        {
            resumeVideo();
        }
    }

    @Override
    public void pause()
    {
        Logger.info(this.logTag, "Pause");
        try
        {
            // While an ad is in one of these states, only the ad is paused and the core and proxy
            // are left alone. If pausing the ad throws, the code falls through and pauses the
            // core.
            if ((this.preAdState == 200005) ||
                    (this.preAdState == 200002) ||
                    (this.preAdState == 200003) ||
                    (this.preAdState == 200004))
            {
                if (this.videoAd == null)
                {
                    Logger.error(this.logTag, "Pause, state is error");
                    return;
                }
                this.videoAd.pause();
                return;
            }
            if (this.midAdState == 200005)
            {
                if (this.midAd == null)
                {
                    Logger.error(this.logTag, "Pause, mMidAdBase is null");
                    return;
                }
                this.midAd.pause();
                return;
            }
            if (this.postAdState == 200005)
            {
                if (this.singlePlayerAd == null)
                {
                    Logger.error(this.logTag, "Pause, state is error");
                    return;
                }
                this.singlePlayerAd.pause();
                return;
            }

        }
        catch (Exception e)
        {
            Logger.printException(this.logTag, e);
        }

        try
        {
            this.selnoLin.pause();
        } catch (TVKPlayerException e) {
            Logger.printException(this.logTag, e);
        }

        if (isInnerSwitchDef)
        {
            pendingState = 100006;
            playerStateBeforeSwitchPlayer = PLAYER_STATE_PAUSED;
        }
        if (null != this.playManager)
        {
            this.playManager.setPlayingState(this.playId, 5);
        }
        dispatchEvent(104, 0, 0, "", null);
    }

    @Override
    public void onClickPause(ViewGroup viewGroup)
    {
        try
        {
            Logger.info(this.logTag,"OnClickPause");
            // The core is paused and event 104 is sent even when an ad is active. The ad and LAN
            // checks below only skip event 116.
            this.selnoLin.pause();
            if (this.isInnerSwitchDef)
            {
                pendingState = 100006;
                playerStateBeforeSwitchPlayer = PLAYER_STATE_PAUSED;
            }
            dispatchEvent(104, 0, 0, "", null);
            if ((this.preAdState == 200005) ||
                    (this.preAdState == 200002) ||
                    (this.preAdState == 200003) ||
                    (this.preAdState == 200004) ||
                    (this.midAdState == 200004) ||
                    (this.midAdState == 200005) ||
                    (this.postAdState == 200005))
            {
                Logger.error(this.logTag, "OnClickPause, state is error, preAd: " + this.preAdState + ", midAd: " +
                        this.midAdState + ", postrallAd: " + this.postAdState);
                return;
            }
            if ((null != this.playerVideoInfo) && ("gaotie_LAN".equals(this.playerVideoInfo.getConfigMapValue("playmode", ""))))
            {
                Logger.error(this.logTag, "OnClickPause, gaotie LAN, return");

                return;
            }

            // The cached duration is copied to playerVideoInfo before adMgr gets it, so the
            // pause-ad request sees the current length.
            if (null != this.playerVideoInfo)
            {
                this.playerVideoInfo.setVideoDuration(this.cachedDuration);
            }
            if ((this.adMgr != null) && (null != this.playerVideoInfo))
            {
                this.adMgr.updateVideoInfo(this.playerVideoInfo);
            }
            dispatchEvent(116, 0, 0, "", viewGroup);
        }
        catch (Exception e)
        {
            Logger.warn(this.logTag, "Pause, Exception happened: " + e.toString());
        }
    }

    @Override
    public void onClickPause()
    {
        onClickPause(this.videoView);
    }

    private void startVideo()
    {
        try
        {
            // This is set before any branch and reported as playstatus and adReportIndex in the VV
            // reports below.
            this.adReportIndex = 2;
            // && binds tighter than ||, so state 200004 enters this branch even when videoAd is
            // null or not pausing, while 200003 enters only when videoAd is non-null and
            // isPausing(). The null check below covers the 200004 case.
            if (200004 == this.preAdState
                    || 200003 == this.preAdState
                    && this.videoAd != null && videoAd.isPausing())
            {
                this.preAdState = 200005;

                if (this.videoAd == null)
                {
                    Logger.error(this.logTag, "StartVideo, adbase is null");
                    return;
                }

                boolean bTraffic = false;
                Logger.info(this.logTag,"StartVideo pre ad");

                try
                {
                    // bTraffic is true when the ad manager has nothing to play. In that case no ad
                    // VV is reported.
                    bTraffic = !this.videoAd.isPausing();

                    if (this.userInfoListener != null)
                    {
                        // User info is fetched again right before each ad play so the ad sees the
                        // listener's current user.
                        this.userInfo = this.userInfoListener.onGetUserInfo(this);
                    }

                    this.videoAd.setUserInfo(this.userInfo);
                    this.videoAd.start();

                    dispatchEvent(502, 0, 0, "", null);

                }
                catch (Exception e)
                {
                    Logger.printException(this.logTag, e);
                }

                // The ad VV report is skipped while a definition switch is pending, so a switch
                // does not count as a new view.
                if (!this.definitionSwitchPending)
                {
                    if (!bTraffic)
                    {
                        this.qualityReport.setVideoType(-1);
                        Logger.error("\u64ad\u653e\u91cf\u4e0a\u62a5", "\u5e7f\u544a\u7f13\u51b2\u5c31\u7eea\u5f00\u59cb\u64ad\u653e\u4e0a\u62a5\u64ad\u653e\u91cf");
                        this.qualityReport.reportVV(this.context, this.playUrl, this.playStage, 11, this.bufferCount, this.adReportIndex, sessionCounter);
                        this.adReportSent = true;
                        // bufferCount restarts at 1 after each VV report.
                        this.bufferCount = 1;
                    }
                }

                return;
            }
            if (((200004 == this.midAdState)
                    || (200005 == this.midAdState))
                    && (this.midAd != null) && (this.midAd.isWarnerVideo())) {
                // The mid-roll state is set to 200005 before closeAd(), which is the state that pause
                // and resume route to midAd.
                this.midAdState = 200005;

                if (this.midAd == null)
                {
                    Logger.error(this.logTag, "StartVideo, mibad is null");
                    return;
                }

                this.midAd.closeAd();
                return;
            }
            // Post-roll starts only once the main video has reached state 100007.
            if ((200004 == this.postAdState)
                    && (this.playerState == 100007)) {

                this.postAdState = 200005;

                if (this.singlePlayerAd == null)
                {
                    Logger.error(this.logTag, "StartVideo, adbase is null");
                    return;
                }

                boolean bTraffic = !this.singlePlayerAd.isPausing();

                Logger.info(this.logTag, "StartVideo postroll ad");

                if (this.userInfoListener != null)
                {
                    this.userInfo = this.userInfoListener.onGetUserInfo(this);
                }
                this.singlePlayerAd.setUserInfo(this.userInfo);
                this.singlePlayerAd.release();

                if (!bTraffic)
                {
                    this.qualityReport.setVideoType(-1);
                }
                return;
            }
            // The main video starts only when no pre-roll is in progress. Any other pre-roll state
            // falls through to the error log.
            if ((this.preAdState == 200001) || (this.preAdState == 200006))
            {
                try
                {
                    if (this.videoAd != null) {
                        this.videoAd.showWarner();
                    }

                    if (null != this.midAd) {
                        this.midAd.resume();
                    }

                    Logger.info(this.logTag,"StartVideo");
                    // The state is set before core.start(). If start throws IllegalStateException,
                    // the core is paused and stopped and 111001 is reported.
                    this.playerState = 100006;
                    this.selnoLin.start();
                    if (this.isInnerSwitchDef)
                    {
                        this.pendingState = 100006;
                        this.playerStateBeforeSwitchPlayer = PLAYER_STATE_PREPARED;
                    }

                    int width = this.selnoLin.getWidth();
                    int height = this.selnoLin.getHeight();
                    // The decoder's size is preferred. When it is not yet known, the view is sized
                    // from the CGI width and height when both are positive.
                    if ((height > 0) && (width > 0)) {
                        this.videoWidth = width;
                        this.videoHeight = height;
                    } else if (this.videoView != null) {
                        if ((null != this.videoInfo)
                                && (this.videoInfo.getWidth() > 0)
                                && (this.videoInfo.getHeight() > 0)) {
                            this.videoView.setFixedSize(this.videoInfo.getWidth(), this.videoInfo.getHeight());
                        }

                    }

                    if (this.videoView != null)
                    {
                        dispatchEvent(3000, this.selnoLin.getWidth(), this.selnoLin.getHeight(), "", this.videoView);

                        if ((this.videoInfo != null) && (!TextUtils.isEmpty(this.videoInfo.getTips())))
                        {
                            this.playerListener.onInfo(this, 57, null);
                        }

                    }

                    dispatchEvent(103, this.selnoLin.getWidth(), this.selnoLin.getWidth(), "",
                            new ReportParamBuilder().put("playstatus", this.adReportIndex).build());

                    // This goes ahead unless both switch-pending flags are set. It reports VV type
                    // 12 only once per session because isErrorReported is then set. A
                    // continueLastPlay resume sets isLiveSwitched, which skips the report, and the
                    // flag is cleared here.
                    if (!this.definitionSwitchPending || !this.isDefinitionSwitchPending)
                    {
                        if ((!this.isLiveSwitched) && (!this.isErrorReported))
                        {
                            Logger.error("\u64ad\u653e\u91cf\u4e0a\u62a5","\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u5f00\u59cb\u64ad\u653e\u4e0a\u62a5\u64ad\u653e\u91cf");

                            this.qualityReport.reportVV(this.context, this.playUrl, this.playStage, 12,
                                    this.bufferCount, this.adReportIndex, sessionCounter);
                            this.isErrorReported = true;
                            this.adReportSent = true;
                            this.bufferCount = 1;
                            return;
                        }
                        this.isLiveSwitched = false;
                        return;
                    }

                    this.isLiveSwitched = false;
                    return;

                }
                catch (IllegalStateException e) {
                    Logger.warn(this.logTag,"StartVideo, IllegalStateException happened: " + e.toString());

                    this.selnoLin.pause();

                    stopSelnoLin();

                    notifyError(200, 111001, 0, 0, "", null);
                    return;
                } catch (Exception e) {
                    Logger.warn(this.logTag, "StartVideo, Exception happened: " + e.toString());
                    Logger.printException(this.logTag, e);
                    return;
                }

            }

            Logger.error(this.logTag, "StartVideo, ad state is error, state: " + this.preAdState);
        } catch (Exception e) {
            Logger.printException(this.logTag, e);
        }
    }

    private void resumeVideo()
    {
        try
        {
            // Resume routes to the active ad first, in the same order as pause. Only when no ad is
            // active does it resume the core.
            if ((this.preAdState == 200005) || (this.preAdState == 200002) ||
                    (this.preAdState == 200003) || (this.preAdState == 200004))
            {
                if (this.videoAd == null)
                {
                    Logger.error(this.logTag, "ResumeVideo, mVideoPreAdBase is null");
                    return;
                }
                Logger.info(this.logTag, "ResumeVideo pre ad");
                this.videoAd.start();
                return;
            }
            if (this.midAdState == 200005)
            {
                if (this.midAd == null)
                {
                    Logger.error(this.logTag, "ResumeVideo, mMidAdBase is null");
                    return;
                }
                Logger.info(this.logTag, "ResumeVideo mid ad");
                this.midAd.closeAd();
                return;
            }
            // A mid-roll in 200004 is resumed alongside the main video, and this does not return.
            if (midAdState == 200004 && null != midAd)
            {
                midAd.resume();
            }

            if (this.postAdState == 200005)
            {
                if (this.singlePlayerAd == null)
                {
                    Logger.error(this.logTag, "ResumeVideo,  PostrollAd state is error");
                    return;
                }
                Logger.info(this.logTag, "ResumeVideo PostrollAd ad");
                this.singlePlayerAd.release();
                return;
            }
        }
        catch (Exception e)
        {
            Logger.printException(this.logTag, e);
        }
        try
        {
            // The core is resumed only in 100006, which startVideo sets before the first start.
            if (100006 != this.playerState)
            {
                Logger.warn(this.logTag, "ResumeVideo, mMediaPlayer is null or state error: " + this.playerState);
                return;
            }
            Logger.info(this.logTag, "ResumeVideo");
            this.selnoLin.start();
            if (this.videoView != null)
            {
                dispatchEvent(3000, this.selnoLin.getWidth(), this.selnoLin.getHeight(), "", this.videoView);
            }
            if (null != this.playManager)
            {
                this.playManager.setPlayingState(this.playId, 0);
            }
            if (this.isInnerSwitchDef)
            {
                this.pendingState = 100006;
                this.playerStateBeforeSwitchPlayer = PLAYER_STATE_PREPARED;
            }

            dispatchEvent(105, 0, 0, "", null);
        } catch (Exception e) {
            Logger.printException(this.logTag, e);
        }
    }

    @Override
    public void stop()
    {
        // the play's selected video track ends with it
        selectedVideoTrack = null;
        mainSource = null;
        videoTrackShowingPending = false;
        stopInternal(false);
    }

    // Synchronized so that an app stop and a definition-switch stop do not tear down the same
    // objects at once.
    private synchronized void stopInternal(boolean ifSwitchDefinition)
    {
        Logger.info(this.logTag,  "Stop, ifSwitchDefinition: " + ifSwitchDefinition + ", curpos: " + this.currentPosition);

        // isFirstSeek is reset only for a normal stop. A back-play stop keeps it, and
        // isBackPlaying is cleared on every call.
        if (!this.isBackPlaying)
        {
            this.isFirstSeek = true;
        }
        this.isBackPlaying = false;
        // State 100001 means nothing was started, so there is nothing to stop.
        if (this.playerState == 100001)
        {
            Logger.error(this.logTag, "Stop, state error: " + this.playerState);
            return;
        }
        try
        {
            long position;
            try
            {
                ReportParamBuilder reportParams = new ReportParamBuilder();
                position = getAdCurrentPosition();
                if (position >= 0) {
                    // The ad position is in ms and is reported in seconds, so 2500 becomes 2.5. A
                    // negative value is left out.
                    reportParams.put("adloadingplayduration", Float.valueOf((float) position / 1000.0F));
                }
                // Stop is reported first, while getCurrentPosition still reflects the session
                // being stopped.
                reportPlayInfo(this.playManager, this.playId, 107,
                        reportParams.put("switchDefn", String.valueOf(ifSwitchDefinition)).put("reason", Integer.valueOf(1)).put("currentposition", Long.valueOf(getCurrentPosition())).build());

                // On a definition switch the first, report, subtitle, network and second-buffer
                // plugins are kept and the report is not finished, so the session carries over to
                // the new definition.
                if (!ifSwitchDefinition)
                {
                    this.pluginManager.removeListener(this.firstPlugin);
                    this.firstPlugin = null;
                    this.pluginManager.removeListener(this.reportPlugin);
                    this.reportPlugin = null;
                    this.pluginManager.removeListener(this.mFlowPluginAdapter);
                    this.mFlowPluginAdapter = null;
                }

                if (!ifSwitchDefinition)
                {
                    if (null != this.networkPlugin)
                    {
                        this.pluginManager.removeListener(this.networkPlugin);
                        ((NetworkPlugin) this.networkPlugin).release();
                        this.networkPlugin = null;
                    }

                    // The second-buffer plugin is removed only while its config switch is on.
                    // Otherwise it stays registered.
                    if ((TVKMediaPlayerConfig.PlayerConfig.secondbuffer_check_network_enable.getValue().booleanValue()) && (null != this.secondBufferPlugin))
                    {
                        this.pluginManager.removeListener(this.secondBufferPlugin);
                        ((SecondBufferPlugin) this.secondBufferPlugin).setListener(null);
                        this.secondBufferPlugin = null;
                    }

                }

                if (this.videoAd != null)
                {
                    Logger.info(this.logTag, "Stop, stop ad");
                    Logger.info(this.logTag, "mPreAdState:" + this.preAdState + ", VideoAd.getAdCurrentPosition():" + this.videoAd.getPosition());
                    this.videoAd.handleBack();
                    this.videoAd.release();
                }

                if (!ifSwitchDefinition)
                {
                    finishReport();
                }

                if (!ifSwitchDefinition)
                {
                    resetPlayState();
                }
                this.isSwitchDefinitionStop = ifSwitchDefinition;
                if (null != this.singlePlayerAd)
                {
                    this.singlePlayerAd.handleBack();
                    this.singlePlayerAd.closeAd();
                }

                if (this.midAd != null)
                {
                    this.midAd.stop();
                    this.midAd.release();
                    this.midAd = null;
                }

                if (null != this.adMgr)
                {
                    this.adMgr.stop();
                }
            }
            catch (Exception e)
            {
                Logger.printException(this.logTag, e);
            }

            position = this.selnoLin.getCurrentPosition();
            Logger.info(this.logTag, "Stop, position: " + position);

            if ((TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue())
                    && (null != TVKFactoryManager.getPlayManager()) && (this.livePlayProxyId > 0))
            {
                TVKFactoryManager.getPlayManager().stopLivePlay(this.livePlayProxyId);
                // The id is zeroed so a later stop does not stop the same live proxy play again.
                this.livePlayProxyId = 0;
            }

            reset();

            // definitionSwitchPending is set only after reset(), and the outer catch does the
            // same, so a failed stop still marks the switch.
            if (ifSwitchDefinition) { this.definitionSwitchPending = true;
            }

        }
        catch (Exception e)
        {
            Logger.warn(this.logTag, "Stop, Exception happened: " + e.toString());

            Logger.printException(this.logTag, e);

            reset();
            if (ifSwitchDefinition) { this.definitionSwitchPending = true;
            }

        }
    }

    
    public void switchSubtitle(String subLang)
    {
        Logger.info(this.logTag, "switchSubtitle lang:" + subLang);
        // Subtitles can be switched only while the player runs and after playback info has
        // arrived.
        if (this.playerState == 100001)
        {
            throw new IllegalStateException("state error, player not running");
        }

        TVKNetVideoInfo.SubTitle dstSub;

        if (netVideoInfo == null)
        {
            throw new IllegalStateException("state error, getvinfo no reponse.");
        }

        // A null or empty language selects no subtitle. Any other language that is not found
        // throws IllegalArgumentException.
        if ( TextUtils.isEmpty(subLang))
        {
            dstSub = null;
        }
        else
        {
            dstSub = netVideoInfo.getSubIndex(subLang);


        if (dstSub == null)
        {
            throw new IllegalArgumentException("state error, parameter invalid, subLang:" + subLang + ", dstSub:" + dstSub);
        }
        }
        netVideoInfo.setCurSubtitle(dstSub);

        if (null != this.playerListener)
        {
             this.playerListener.onInfo(this, 63, true);
        }
        // The chosen subtitle, or null, is passed as the event payload after the listener is told.
        dispatchEvent(6301, 0, 0, null, dstSub);
    }

    @Override
    public void seekTo(int position)
    {
        seekToPosition(false, false, position);
    }

    @Override
    public void seekToAccuratePos(int position)
    {
        seekToPosition(true, false, position);
    }

    @Override
    public void seekToAccuratePosFast(int position)
    {
        seekToPosition(true, true, position);
    }

    private void seekToPosition(boolean isAccurate, boolean isFast, int position)
    {
        Logger.info(this.logTag, "SeekTo, state: " + this.playerState + ", position = " + position + ", isAccurate: " + isAccurate);
        int seekType;
        // In these early states the seek goes straight to the core. It sends no 109 event, skips
        // the preview check and ignores isFast, so type 50 is never used here.
        if ((100001 == this.playerState) || (100002 == this.playerState) || (100003 == this.playerState))
        {
            try
            {
                if (isAccurate)
                {
                    seekType = 18;
                }
                else
                {
                    seekType = 2;
                }
                this.selnoLin.seekTo(position, seekType);
            }
            catch (Exception e)
            {
                Logger.warn(this.logTag, "SeekTo, Exception happened: " + e.toString());
                Logger.printException(this.logTag, e);
            }
            return;
        }

        // After the early states, only 100005 and 100006 accept a seek. Every other state is
        // logged and ignored.
        if ((this.playerState != 100006) && (100005 != this.playerState))
        {
            Logger.error(this.logTag, "SeekTo, state error: " + this.playerState);
            return;
        }
        try
        {
            ReportParamBuilder seekParams = new ReportParamBuilder();
            // Current and target positions are in ms and are reported in whole seconds, so 65000
            // becomes 65. seeklstime is wall-clock ms.
            seekParams.put("seekpstime", Long.valueOf(getCurrentPosition() / 1000L));
            seekParams.put("seeklstime", Long.valueOf(System.currentTimeMillis()));
            seekParams.put("seeketime", Long.valueOf(position / 1000L));

            dispatchEvent(109, 0, 0, "", seekParams.build());

            if ((this.netVideoInfo != null) && ((3 == this.netVideoInfo.getExem()) || (2 != this.netVideoInfo.getSt())))
            {
                boolean isHandlePermission = false;
                if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue().booleanValue())
                {
                    // Preview window bounds are in seconds and position is in ms. With start 10
                    // and end 370, seeks to 10000..369999 are allowed and any other position ends
                    // the preview.
                    if ((position >= this.netVideoInfo.getPrePlayEndPos() * 1000L) || (position < this.netVideoInfo.getPrePlayStartPos() * 1000L))
                    {
                        isHandlePermission = true;
                    }
                }
                else if (position >= this.netVideoInfo.getPrePlayTime() * 1000L)
                {
                    isHandlePermission = true;
                }

                if (isHandlePermission)
                {
                    Logger.info(this.logTag, "seekTo(), vod handlePermissionTimeout, preplayTime: " + this.netVideoInfo.getPrePlayTime());

                    // The core is paused and stopped before handlePermissionTimeout, and the
                    // requested seek is never carried out.
                    this.selnoLin.pause();

                    stopSelnoLin();

                    handlePermissionTimeout();
                    return;
                }
            }

            // 50 is the accurate-and-fast type, 18 is accurate and 2 is the default.
            if ((isAccurate) && (isFast))
            {
                seekType = 50;
            }
            else
            {
                if (isAccurate)
                    seekType = 18;
                else {
                    seekType = 2;
                }
            }
            this.selnoLin.seekTo(position, seekType);
            if (null != this.playManager)
            {
                // Playing state 1 follows a seek, 5 a pause and 0 a start or resume.
                this.playManager.setPlayingState(this.playId, 1);
            }
        }
        catch (Exception e)
        {
            Logger.warn(this.logTag, "SeekTo, Exception happened: " + e.toString());
        }
    }


    private float playSpeed = -1.0F;

    // 最近一次有效的进度
    private long lastValidPosition = 0L;

    private int adRetryCount = 0;

    // 播放广告断点
    private long breakPosition = 0L;

    private int definitionSwitchMode = 0;

    @Override
    public void seekForLive(long positionMilSec) {
        Logger.info(logTag, "positionMilSec  == "
                + positionMilSec);

        // A zero position is ignored; no state check or reopen happens.
        if (0 == positionMilSec) {
            return;
        }

        // Live seeking is accepted only in states 100005, 100006 and 100012; any other state is
        // logged and left unchanged.
        if ((100006 != playerState)
                && (100005 != playerState)
                && (100012 != playerState)) {
            Logger.error(logTag, "SeekForLive, state error: " + playerState);
            return;
        }

        // 直播转点播|回看、再次回看、回到直播
        if ((null != playerVideoInfo) && (1 == playerVideoInfo.getPlayType())) {

            // If the request already carries "playbacktime", the first-seek branch is skipped, so
            // this seek goes straight to the back-to-live or in-window path.
            if (null != playerVideoInfo.getExtraRequestParamValue(
                    "playbacktime", null)) {
                Logger.info(logTag, "seekForLive playbacktime for out");
                isFirstSeek = false;
            }

            // 定位回看|直播->点播
            if (isFirstSeek) {
                isBackPlaying = true;
                // The same digit-count rule as the in-window seek: a value longer than 10 digits
                // is divided by 1000 before it goes into the "playbacktime" request parameter.
                playerVideoInfo.addExtraRequestParamsMap(
                        "playbacktime",
                        (String.valueOf(positionMilSec).length() > 10) ? String
                                .valueOf(positionMilSec / 1000)
                                : String.valueOf(positionMilSec));
                Logger.info(logTag,
                        "seekForLive CGI to back play: " + playerVideoInfo.getExtraRequestParamValue(
                                "playbacktime", ""));
                reopenPlayer(null, playerVideoInfo, -1);
                isFirstSeek = false;
            } else {
                /**
                 * 回到正常直播
                 */
                if (-1 == positionMilSec) {
                    Logger.info(logTag, "seekForLive back to normal");
                    playerVideoInfo.getExtraRequestParamsMap().remove("playbacktime");
                    reopenPlayer(null, playerVideoInfo, -1);
                } else {
                    /**
                     * 直播窗口内直接定位
                     */
                    isBackPlaying = true;
                    Logger.warn(logTag, "seekForLive seek..");
                    /**
                     * 获取直播url
                     */
                    if (null != liveVideoInfo) {
                        // Values with more than 10 decimal digits are taken as milliseconds and
                        // cut to seconds; shorter ones are used as they are. For example,
                        // 1500000000000 (13 digits) becomes 1500000000, while 1500000000 (10
                        // digits) is kept.
                        positionMilSec = String.valueOf(positionMilSec).length() > 10 ? positionMilSec / 1000
                                : positionMilSec;
                        if (!TextUtils.isEmpty(liveVideoInfo.getStreamUrl())) {
                            playUrl = buildSeekUrl(liveVideoInfo.getStreamUrl(), positionMilSec);
                        }
                        if (liveVideoInfo.getStreamBackupUrls() != null
                                && liveVideoInfo.getStreamBackupUrls().length > 0) {
                            for (int i = 0; i < liveVideoInfo.getStreamBackupUrls().length; i++) {
                                if (null != backupUrls) {
                                    backupUrls[i] = buildSeekUrl(liveVideoInfo.getStreamBackupUrls()[i], positionMilSec);
                                }
                            }
                        }
                    }

                    Logger.info(logTag, "mLastUrl is " + playUrl);
                    if (!TextUtils.isEmpty(playUrl)) {
                        // reopenPlayer stops and reopens the player, so liveVideoInfo is saved
                        // here and put back afterwards. This keeps the original stream URLs
                        // available for the next in-window seek.
                        TVKLiveVideoInfo videoInfo = liveVideoInfo;
                        reopenPlayer(playUrl, playerVideoInfo, -1);
                        liveVideoInfo = videoInfo;
                    } else {
                        Logger.warn(logTag, "mLastUrl is empty");
                    }
                }
            }
        }
    }

    /**
     * Only the segments after the first '&' are filtered. Any of them containing "wsStreamTimeABS"
     * is dropped and a single new value is added at the end. For example,
     * "u?a=1&wsStreamTimeABS=5&b=2" with 1700 gives "u?a=1&b=2&wsStreamTimeABS=1700".
     */
    private String buildSeekUrl(String inUrl, long positionMilSec) {
        /**
         * 去掉原有的wsStreamTimeABS参数后再追加新的
         */
        if (!TextUtils.isEmpty(inUrl)) {
            String[] arr = inUrl.split("&");
            inUrl = arr[0];
            for (int i = 1; i < arr.length; i++) {
                if (!arr[i].contains("wsStreamTimeABS")) {
                    inUrl = inUrl + "&" + arr[i];
                }
            }
        }
        return inUrl + "&" + "wsStreamTimeABS="
                + String.valueOf(positionMilSec);
    }

    /**
     * Closes the current playback and opens it again with the same settings. User info is asked
     * from the listener first; if the listener is absent or returns null, the cached userInfo is
     * used. It reopens at positionMs, or where stopInternal leaves startPosition when that is negative.
     */
    private void reopenPlayer(String url, TVKPlayerVideoInfo inVideoInfo, long positionMs) {
        TVKUserInfo uInfo = userInfo;
        if (null != userInfoListener) {
            userInfo = userInfoListener.onGetUserInfo(this);
            if (null != userInfo) {
                uInfo = userInfo;
            }
        }

        // stopInternal resets these fields, so they are copied first and restored after the stop.
        // The stream format is restored only on the URL path; the other path gets its format from
        // the new request. startPosition is read as stopInternal leaves it.
        float speed = this.playSpeed;
        String[] backupUrls = this.backupUrls;
        String definition = this.definition;
        long endpos = this.endPosition;
        int streamfmt = this.streamFormat;
        Context con = this.context;

        // Pause comes before stop so the core is not still rendering while it is being torn down.
        pause();
        stopInternal(true);
        playSpeed = speed;
        backupUrls = backupUrls;
        this.endPosition = endpos;
        this.definition = definition;
        positionMs = positionMs < 0 ? startPosition : positionMs;

        if (!TextUtils.isEmpty(url)) {
            streamFormat = streamfmt;
            openMediaPlayerByUrl(con, url, definition, positionMs, this.endPosition, uInfo, inVideoInfo);
        } else {
            openMediaPlayer(con, uInfo, inVideoInfo, this.definition, positionMs, this.endPosition);
        }
    }

    /**
     * Live playback (play type 1) reads speed from livePlayId and every other type from playId. An
     * id of -1 means no download task exists, and a missing video info or proxy also gives 0.
     */
    @Override
    public int getDownloadSpeed(int definition) {
        if (null == playerVideoInfo || null == playManager) {
            return 0;
        }

        if (1 == playerVideoInfo.getPlayType()) {
            if (livePlayId != -1) {
                return playManager.GetDownloadSpeed(livePlayId, definition);
            } else {
                return 0;
            }
        } else {
            if (playId != -1) {
                return playManager.GetDownloadSpeed(playId, definition);
            } else {
                return 0;
            }
        }

    }

    /**
     * Once a positive duration is cached, it is returned without asking the core again. A failed
     * or zero lookup caches 0, so the next call tries again.
     */
    @Override
    public long getDuration() {
        long duration = 0L;
        try {
            if (cachedDuration > 0) {
                duration = cachedDuration;
            } else {
                duration = selnoLin.getDuration();

                if (duration <= 0L
                        && null != netVideoInfo
                        && (100005 == playerState || 100006 == playerState ||
                        100004 == playerState)) {
                    if (null != playerVideoInfo
                            && (2 == playerVideoInfo.getPlayType()
                            || 3 == playerVideoInfo.getPlayType())) {
                        //cgi为秒
                        duration = netVideoInfo.getDuration() * 1000;
                    }
                }

                // 已经得到预播信息
                if (null != netVideoInfo
                        && netVideoInfo.getPrePlayTime() > 0
                        && 8 == netVideoInfo.getSt()) {
                    duration = netVideoInfo.getDuration() * 1000;
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        cachedDuration = duration;
        return cachedDuration;
    }

    /**
     * The order of these checks matters. Live switching and state 100012 use the stored position.
     * During state 100003 with a mid ad active in ad mode 0, the ad break point is returned.
     * Before playback starts, startPosition is returned, and only after that is the core asked.
     */
    @Override
    public long getCurrentPosition() {

        if (isLiveSwitched || 100012 == playerState) {
            return currentPosition >= 0 ? currentPosition : 0L;
        }

        if (100003 == playerState && 0 == adMode &&
                200001 != midAdState && 200006 != midAdState) {
            return breakPosition;
        }

        if ((100001 == playerState)
                || (100002 == playerState)
                || (100003 == playerState)
                || (100004 == playerState)) {
            return startPosition;
        }

        long position = 0L;
        try {
            position = selnoLin.getCurrentPosition();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        // The core can report a negative position; in that case the last valid position is
        // returned instead.
        if (position < 0) {
            position = lastValidPosition;
        }
        return position;
    }

    /**
     * Returns the remaining time of the active ad, or -1 when no ad is active. A playing mid ad or
     * post-roll ad overrides the value taken from the pre-roll ad.
     */
    @Override
    public long getAdCurrentPosition() {
        long duration = -1L;
        if ((200005 == preAdState)
                && (null != videoAd)) {
            duration = videoAd.getPosition();
        }

        if (200005 == midAdState) {
            if (null != midAd) {
                duration = midAd.getPosition();
            }
        } else if (200005 == postAdState) {
            if (null != singlePlayerAd) {
                duration = singlePlayerAd.getDuration();
            }
        }
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return selnoLin.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return selnoLin.getHeight();
    }

    @Override
    public int getVideoRotation() {
        int rotation = 0;
        try {
            rotation = selnoLin.getVideoRotation();
        } catch (TVKPlayerException e) {
            Logger.printException(logTag, e);
        }
        return rotation;
    }

    @Override
    public long getPlayedTime() {
        long playtime = 0L;

        if (null != playerVideoInfo) {
            playtime = (adRetryCount > 0 ? adRetryCount : 0);
        }
        return playtime;
    }

    
    public boolean isADRunning() {
        return (200005 == preAdState
                || 200005 == postAdState
                || 200005 == midAdState);
    }

    /**
     * A pre-roll ad counts in every state except 200001 and 200006, while mid and post-roll ads
     * count only in 200005.
     */
    
    public boolean isPlayingAD() {
        return ((200001 != preAdState)
                && (200006 != preAdState))
                || 200005 == postAdState
                || 200005 == midAdState;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;

        try {
            // While an ad is active, the answer comes from the ad object and the core is never
            // asked.
            if ((200001 != preAdState) && (200006 != preAdState)) {
                return (null != videoAd) && videoAd.isPlaying();
            }
            if (200005 == midAdState) {
                return (null != midAd) && midAd.isCompleted();
            }
            if (200005 == postAdState) {
                return (null != singlePlayerAd) && singlePlayerAd.isPlaying();
            }
        } catch (Throwable t) {
            Logger.printException(logTag, t);
        }

        // The state is read once into a local, so the check uses a single value.
        final int playerState = this.playerState;
        if (100006 != playerState) {
            return false;
        }

        try {
            isPlaying = selnoLin.isPlaying();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        return isPlaying;
    }

    /**
     * State 200004 of the pre-roll or post-roll ad always counts as pausing. Outside ads, only
     * state 100006 asks the core.
     */
    @Override
    public boolean isPausing() {
        if (200005 == preAdState) {
            return (null != videoAd) && videoAd.isPausing();
        } else if (200004 == preAdState) {
            return true;
        }

        if (200005 == midAdState) {
            return (null != midAd) && midAd.isPaused();
        } else if (200005 == postAdState) {
            return (null != singlePlayerAd) && singlePlayerAd.isPausing();
        } else if (200004 == postAdState) {
            return true;
        }

        if (100006 != playerState) {
            return false;
        }

        try {
            return selnoLin.isPausing();
        } catch (TVKPlayerException e) {
            Logger.printException(logTag, e);
        }

        return false;

    }

    private boolean isCorePlaying() {
        if (100006 != playerState) {
            return false;
        }

        try {
            return selnoLin.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    
    public boolean isContinuePlaying() {
        boolean isplaying = false;
        // State 100012, a released player, or any ad still loading counts as continuing playback.
        if (100012 == playerState || isReleased) {
            isplaying = true;
        }

        if ((null != videoAd && videoAd.isLoading()) || (null != midAd && midAd.isLoading())
                || (null != singlePlayerAd && singlePlayerAd.isLoading())) {
            isplaying = true;
        }
        return isplaying;
    }

    /**
     * Checked in order: pre-roll, mid, post-roll, then the ad controller as the fallback.
     */
    
    public boolean isAdMidPagePresent() {
        if ((200005 == preAdState || 200004 == preAdState)
                && null != videoAd) {
            return videoAd.isAdMidPagePresent();
        } else if ((200005 == midAdState || 200004 == midAdState)
                && null != midAd) {
            return midAd.isPlaying();
        } else if ((200005 == postAdState || 200004 == postAdState)
                && null != singlePlayerAd) {
            return singlePlayerAd.isWarnerVideo();
        } else if (null != adMgr) {
            return adMgr.isAdMidPagePresent();
        }
        return false;
    }

    
    public void removeAdMidPagePresent() {
        if (200005 == preAdState
                && null != videoAd) {
            videoAd.removeAdMidPage();

        } else if (200005 == midAdState && null != midAd) {
            midAd.removeAdMidPage();
        } else if (200005 == postAdState
                && null != singlePlayerAd) {
            singlePlayerAd.removeAdMidPage();
        } else if (null != adMgr) {
            adMgr.removeAdMidPagePresent();
        }
    }

    
    public boolean isNeedPlayPostRollAd() {
        return (200003 == postAdState)
                || (200004 == postAdState) || (200005 == postAdState);
    }

    /**
     * playerVideoInfo is dereferenced after the early-state check, so it must be set once the
     * state has moved past these values.
     */
    @Override
    public int getBufferPercent() {
        if (isLiveSwitched) {
            return bufferPercent;
        }

        if ((100001 == playerState)
                || (100002 == playerState)
                || (100003 == playerState)
                || (100004 == playerState)
                || (100007 == playerState)) {
            bufferPercent = 0;
            return bufferPercent;
        }

        // 直播和测试方式的进度条是由播放器进行控制的
        if (4 == playerVideoInfo
                .getPlayType()) {
            bufferPercent = 100;
        } else if ((1 == playerVideoInfo
                .getPlayType())
                || (5 == playerVideoInfo
                .getPlayType())) {
            try {
                bufferPercent = selnoLin.getBufferPercent();
            } catch (TVKPlayerException e) {
                Logger.printException(logTag, e);
            }
        } else {
            // With download type 3, the proxy offsets are not used and the core's value is
            // returned instead.
            if ((null != playManager && playManager.getDWType() == 3)) {
                try {
                    bufferPercent = selnoLin.getBufferPercent();
                } catch (TVKPlayerException e) {
                    Logger.printException(logTag, e);
                }
                return bufferPercent;
            }

            long currentOffset = 0L;
            long totalOffset = 0L;
            if (null != playManager) {
                currentOffset = playManager.getCurrentOffset(playId);
                totalOffset = playManager.getTotalOffset(playId);
            }
            // A non-positive total is reported as 0; this also avoids dividing by zero below.
            if (totalOffset <= 0L) {
                bufferPercent = 0;
                Logger.error(logTag, "getBufferPercent, error, current: " + currentOffset + " total:" + totalOffset);
                return bufferPercent;
            }
            // The multiplication is done in long before dividing, for example 30 * 100 / 120 = 25.
            // Any result outside 0..100 is stored as 0.
            int percent = (int) (currentOffset * 100L / totalOffset);
            if ((percent >= 0) && (percent <= 100)) {
                bufferPercent = percent;
            } else {
                bufferPercent = 0;
            }
        }
        return bufferPercent;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        playerListener.setOnPreAdListener(listener);
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
        playerListener.setOnMidAdListener(listener);
    }

    @Override
    public void setOnPostRollAdListener(OnPostRollAdListener listener) {
        playerListener.setOnPostRollAdListener(listener);
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        playerListener.setOnVideoPreparingListener(listener);
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        playerListener.setOnVideoPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        playerListener.setOnCompletionListener(listener);
    }

    @Override
    public void setOnLoopbackChangedListener(OnLoopBackChangedListener listener) {
        playerListener.setOnLoopbackChangedListener(listener);
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
        playerListener.setOnPermissionTimeoutListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        playerListener.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        playerListener.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        playerListener.setOnInfoListener(listener);
    }

    @Override
    public void setOnCaptureImageListener(
            OnCaptureImageListener listener) {
        playerListener.setOnCaptureImageListener(listener);
    }

    @Override
    public void setOnNetVideoInfoListener(
            OnNetVideoInfoListener listener) {
        playerListener.setOnNetVideoInfoListener(listener);
    }

    @Override
    public void setOnAdClickedListener(
            OnAdClickedListener listener) {
        playerListener.setOnAdClickedListener(listener);
    }

    @Override
    public void setOnAdCustomCommandListener(OnAdCustomCommandListener listener) {
        if (playerListener != null) {
            playerListener.setOnAdCustomCommandListener(listener);
        }
    }

    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener listener) {
        playerListener.setOnLogoPositionListener(listener);
    }

    @Override
    public void setOnScrollAdListener(
            OnScrollAdListener listener) {
        playerListener.setOnScrollAdListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        playerListener.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnVideoOutputFrameListener(
            OnVideoOutputFrameListener listener) {
        playerListener.setOnVideoOutputFrameListener(listener);
    }

    @Override
    public void setOnAudioPcmDataListener(
            OnAudioPcmDataListener listener) {
        playerListener.setOnAudioPcmDataListener(listener);
    }

    // 广告结束后开始播放正片
    private synchronized void playVideoAfterAd(boolean silent) {
        if (100008 == playerState) {
            Logger.error(logTag, "PlayVideoAfterAd, error state, on error");
            return;
        }

        if (100005 == playerState) {
            Logger.info(logTag, "PlayVideoAfterAd, video has prepared, so send to UI");
            if (playerListener != null) {
                playerListener.onVideoPrepared(this);
            }
        } else if (100004 == playerState) {
            Logger.info(logTag, "PlayVideoAfterAd, video preparing, just wait");
            if (null != playerListener) {
                playerListener.onVideoPreparing(this);
            }
        }

        Logger.info(logTag, "PlayVideoAfterAd, playerState: " + playerState + ", preAdState: " + preAdState);
        if (100003 == playerState) {
            // When silent is true, the preparing callback is skipped and false is passed on to the
            // play call.
            if (null != playerListener && !silent) {
                playerListener.onVideoPreparing(this);
            }
            // Play type 1 is live; types 4 and 5 play a given URL; every other type goes through
            // the VOD path.
            if (1 == playerVideoInfo.getPlayType()) {
                handleLiveCgiResult(liveVideoInfo, !silent);
            } else if (4 != playerVideoInfo.getPlayType() && 5 != playerVideoInfo.getPlayType()) {
                handleVideoInfoResult(videoInfo, !silent);
            } else {
                playVideoWithUrl(!silent);
            }
        } else {
            Logger.error(logTag, "PlayVideoAfterAd, error state, playerState: " + playerState);
        }
    }

    /**
     * The new audio track is applied only when the returned current track has the requested name
     * and a non-empty URL. Otherwise info 60 is sent. cachedVideoInfo is updated in both cases.
     */
    private void handleAudioTrackInfo(int audioTrackErrCode, TVKVideoInfo videoInfo) {
        if (null == videoInfo) {

            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,data is null");
        } else {
            dispatchEvent(0, 0, 0, "", videoInfo);
            dispatchEvent(201, 0, 0, "",
                    new ReportParamBuilder().put("getvinfoetime", System.currentTimeMillis()).build());

            Logger.info(logTag, "handleOnPlayInfoDataForSwitchAudioTrack(), start prepared download, mIsPreparedDownload: " + isPreparedDownload);

            cachedVideoInfo = videoInfo;
            if (null != videoInfo.getCurAudioTrack()
                    && videoInfo.getCurAudioTrack().getAudioTrack().equals(audioTrackName)
                    && !TextUtils.isEmpty(videoInfo.getCurAudioTrack().getAudioPlayUrl()))
                try {
                    selnoLin.switchAudioTrack(audioTrackName,
                            videoInfo.getCurAudioTrack().getAudioPlayUrl(),
                            videoInfo.getCurAudioTrack().getAudioBakUrlList());

                } catch (Exception ex) {
                    Logger.error(logTag, "switchAudioTrack, has exception: " + ex.toString());
                }
            else {
                Logger.error(logTag, "handleOnPlayInfoDataForSwitchAudioTrack, audio url is null ");
                if (playerListener != null) {
                    playerListener.onInfo(this, 60, 0);
                }
            }
        }
    }

    /**
     * Handles the video info returned for a definition switch: decides on a decoder reset, checks
     * the download type, picks the stream format, then passes the new URLs to the core.
     */
    private void handleSwitchDefInfo(int switchDefErrCode, TVKVideoInfo videoInfo) {

        if (null == videoInfo) {
            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,data is null");
            return;
        }

        // 视频编码类型变化时需要重置解码器
        if (TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue() && !TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue()) {
            // HEVC is coded as 2 and everything else as 1. The decoder is reset when there is no
            // previous type (-1) or the type has changed. This applies only when the new
            // definition switch is on and the reset-on-switch config is off.
            final int videoType = videoInfo.isHevc() ? 2 : 1;
            Logger.info(logTag, "handleOnPlayInfoData, Lastest video enc:" + hevcSwitchMode + ", current video enc:" + videoType);
            final boolean resetDec = (hevcSwitchMode == -1 || videoType != hevcSwitchMode) ? true : false;
            selnoLin.setParam("reset_dec", String.valueOf(resetDec));
        }

        if (null != playerListener) {
            playerListener.onInfo(this, 26, this.videoInfo.getDuration());
        }

        dispatchEvent(0, 0, 0, "", videoInfo);
        dispatchEvent(201, 0, 0, "",
                new ReportParamBuilder().put("getvinfoetime", System.currentTimeMillis()).build());

        /**
         * 请求类型有效性检验
         */
        if ((8 != videoInfo.getDownloadType())
                && (3 != videoInfo.getDownloadType())) {
            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,dl type error: "
                    + videoInfo.getDownloadType());
            if (null != playerListener) {
                int what = 44;
                if (definitionSwitchMode == 1) {
                    what = 67;
                }
                playerListener.onInfo(this, what, 0);
            }

            switchDefinition(userInfo, playerVideoInfo, definition, true, 0);
            return;
        }

        final int finalFormat = TVKPlayerStrategy.getServerPreferredFormat(videoInfo);
        Logger.info(logTag, String.format(
                "handleOnPlayInfoDataForSwitchDef(playId=%d) format=(Svr=%s)", curPlayId, errorCodeFormatter.format(2, finalFormat)));

        streamFormat = finalFormat;
        Logger.info(logTag, "handleOnPlayInfoDataForSwitchDef(), start prepared download, mIsPreparedDownload: "
                + isPreparedDownload);
        switchedVideoInfo = videoInfo;

        String tmpUrl = null;
        Object protocol = null;
        String[] backupUrls = null;
        String snapshotUrl = "";

        Logger.info(logTag,
                "handleOnPlayInfoDataForSwitchDef, The final streaming format: "
                        + errorCodeFormatter.format(2, streamFormat));
        if (null != playManager) {
            boolean isForceOnline = false;
            // The "isForceOnline" config value is compared to "true" ignoring case; a missing
            // value counts as false.
            if ("true".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("isForceOnline", ""))) {
                isForceOnline = true;
            }

            tmpUrl = playManager.buildPlayURLMP4(curPlayId, isForceOnline);
            snapshotUrl = playManager.buildCaptureImageURLMP4(curPlayId, false);
            backupUrls = playManager.buildPlayURLMP4Back(curPlayId);

            // Maps stream format to report video type: 6→1, 5→3, 7→5, 8→6, and anything else→0.
            if (6 == streamFormat) {
                qualityReport.setVideoType(1);
            } else if (5 == streamFormat) {
                qualityReport.setVideoType(3);
            } else if (7 == streamFormat) {
                qualityReport.setVideoType(5);
            } else if (8 == streamFormat) {
                qualityReport.setVideoType(6);
            } else {
                qualityReport.setVideoType(0);
                Logger.error(logTag, "Unknown media type:" + streamFormat);
            }
        } else {
            Logger.error(logTag, "download proxy is null");
        }

        if (null != playerListener) {
            playerListener.onNetVideoInfo(this, videoInfo);
        }

        try {
            // An empty URL returns after onNetVideoInfo has already fired, and the previous
            // playUrl and backupUrls stay in place.
            if (TextUtils.isEmpty(tmpUrl)) {
                Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef, url is null");
                return;
            } else {
                playUrl = tmpUrl;
                backupUrls = backupUrls;
                // With no snapshot URL, captures use the play URL.
                if (TextUtils.isEmpty(snapshotUrl)) {
                    captureUrl = playUrl;
                } else {
                    captureUrl = snapshotUrl;
                }
                Logger.info(logTag, "handleOnPlayInfoDataForSwitchDef, url" + tmpUrl);
                selnoLin.switchDefinition(playUrl, backupUrls);
            }
        } catch (TVKInternException e) {
            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,open error: " + e.toString());

        } catch (Exception e) {
            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,open error: " + e.toString());
        }
    }
	private volatile int mSetState = 100001;
	private PlayerEventListener mLogoPluginAdapter = null;   //logo插件
	private PlayerEventListener mFlowPluginAdapter = null;   //字幕插件
	private PlayerEventListener mVideoLogoPluginAdapter = null;   //视频logo插件
    private PlayerEventListener mDefaultPluginAdapter = null;
	// This counter is static, so it is shared by every instance.
	private static int sPlayTimes = 0;//播放次数
	private int mHasClickVideo = 0;
	private int mClickAD = 0;//内部切换
	private String mUserSelectedAudioTrack = null;

	// Positions change only for a result that answered a previd request. Server positions are
	// multiplied by 1000, so 90 becomes 90000 in startPosition.
	private void dealStartEndPosition(TVKVideoInfo tvkInfo) {
        long startTime = 0;
        long endTime = 0;
        if (null != tvkInfo && null != playerVideoInfo && !TextUtils.isEmpty(playerVideoInfo.getConfigMapValue("vinfo_key_previd", ""))) {

            if(tvkInfo.getStartPos() != 0)
                startTime = tvkInfo.getStartPos()*1000;
            if(tvkInfo.getEndPos() != 0)
                endTime = tvkInfo.getEndPos()*1000;

            // previd is removed from both maps, so only the first result after such a request is
            // treated this way.
            playerVideoInfo.getExtraRequestParamsMap().remove("previd");
            playerVideoInfo.removeConfigMap("vinfo_key_previd");

            // A vid that differs from historyVid starts fresh. Skip positions apply only when
            // skip_start_end is "true" and st is 2; otherwise both are reset to 0.
            if (!TextUtils.isEmpty(tvkInfo.getVid()) && null != playerVideoInfo && !playerVideoInfo.getConfigMapValue("historyVid", "").equals(tvkInfo.getVid())) {
                if (playerVideoInfo.getConfigMapValue("skip_start_end", "").equals("true") && tvkInfo.getSt() == 2) {
                    startPosition = startTime;
                    endPosition = endTime;
                } else {
                    startPosition = 0;
                    endPosition = 0;
                }

            } else {
                // For the same vid, only a position still at 0 is filled, so a position already
                // set is kept.
                if (null != playerVideoInfo && playerVideoInfo.getConfigMapValue("skip_start_end", "").equals("true") && tvkInfo.getSt() == 2) {
                    if (startPosition == 0 && startTime != 0) {
                        startPosition = startTime;
                    }
                    if (endPosition == 0 && endTime != 0) {
                        endPosition = endTime;
                    }
                }

            }


        }

        // Outside st 2, a start at or past the preview time is dropped. For example, prePlayTime
        // 360 resets any start from 360000 upward.
        if (tvkInfo != null && tvkInfo.getSt() != 2 && (startPosition >= tvkInfo.getPrePlayTime() * 1000))
            startPosition = 0;
        // Special videos (exem > 0 or st 8) always play to the end.
        if (isSpecialVideo((TVKNetVideoInfo) tvkInfo))
            endPosition = 0;

    }

    // The first matching branch wins. A video logo URL adds DynamicsLogoMgr and a missing URL
    // removes it. The static LogoManager is added only when no video logo plugin exists. Nothing
    // happens when the logo list is null, even if a video logo URL is set.
    private void dealLogo(TVKVideoInfo tvkInfo){
        if(null != tvkInfo && null != tvkInfo.getLogoList())
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue() && !TextUtils.isEmpty(tvkInfo.getVideoLogoUrl()) && mVideoLogoPluginAdapter == null) {
                mVideoLogoPluginAdapter = new DynamicsLogoMgr(context, this);
                if (pluginManager != null)
                    pluginManager.addListener(mVideoLogoPluginAdapter);
                ArrayList<PlayerEventListener> list = new ArrayList<>();
                if(mDefaultPluginAdapter != null)
                    list.add(mDefaultPluginAdapter);
                // Event 5901 goes only to the default plugin and carries the vid and logo url.
                dispatchEventWithPlugins(5901, 0, 0, "", new ReportParamBuilder().put("vid", tvkInfo.getVid()).put("url", tvkInfo.getVideoLogoUrl()).build(), false, list);
				Logger.i(logTag, "dealLogo, video logo add.");
            }
            else if(mVideoLogoPluginAdapter != null && TextUtils.isEmpty(tvkInfo.getVideoLogoUrl())){
                List<PlayerEventListener> list = new ArrayList<>();
                if (mDefaultPluginAdapter != null)
                    list.add(mDefaultPluginAdapter);
                dispatchEventWithPlugins(2002, 0, 0, "", videoView, false, list);
                if (null != pluginManager) {
                    pluginManager.removeListener(mVideoLogoPluginAdapter);
                }
                mVideoLogoPluginAdapter = null;
				Logger.i(logTag, "dealLogo, video logo remove.");
            }
            else if (TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue() && tvkInfo.getLogoList().size() > 0 && mLogoPluginAdapter == null && mVideoLogoPluginAdapter == null) {
                Logger.i(logTag,"handleOnPlayInfoData, add logo ");
                // If LogoManager cannot be built, the static logo is skipped, and a later result
                // can try again.
                try {
                    mLogoPluginAdapter = new LogoManager(context);
                } catch (Exception e) {
                    mLogoPluginAdapter = null;
                }
                if (pluginManager != null && null != mLogoPluginAdapter)
                    pluginManager.addListener(mLogoPluginAdapter);
            }
            else if(0 == tvkInfo.getLogoList().size() && null != mLogoPluginAdapter){
                Logger.i(logTag, "handleOnPlayInfoData, logo size equal to zero");
                List<PlayerEventListener> list = new ArrayList<>();
                if (mDefaultPluginAdapter != null)
                    list.add(mDefaultPluginAdapter);
                if (mVideoLogoPluginAdapter != null)
                    list.add(mVideoLogoPluginAdapter);
                // Event 2002 with the view goes to the default and video logo plugins before the
                // static logo plugin is removed.
                dispatchEventWithPlugins(2002, 0, 0, "", videoView, false, list);
                if (null != pluginManager) {
                    pluginManager.removeListener(mLogoPluginAdapter);
                }
                mLogoPluginAdapter = null;
            }
		Logger.i(logTag, "dealLogo, tv.");
    }

	// The subtitle plugin is created on the first result with subtitles of a play, and later
	// results (a definition switch's) do not replace it. It is removed at stop, and when subtitles
	// are disabled or the list is null or empty.
	private void dealSubtitle(TVKVideoInfo tvkVideoInfo) {
        if (TVKMediaPlayerConfig.PlayerConfig.is_use_subtitle.getValue() && null != tvkVideoInfo && null != tvkVideoInfo.getSubTitleList() && tvkVideoInfo.getSubTitleList().size() > 0) {
            if (null == mFlowPluginAdapter) {
                TVKNetVideoInfo.SubTitle targetLan = tvkVideoInfo.getSubTitleList().get(0);

                // The subtitle_language config picks the track when a match is found; otherwise
                // the first entry is kept.
                String sub = playerVideoInfo.getConfigMapValue("subtitle_language", "");
                if (!TextUtils.isEmpty(sub)) {
                    TVKNetVideoInfo.SubTitle target = tvkVideoInfo.getSubIndex(sub);
                    targetLan = null != target ? target : targetLan;
                }
                tvkVideoInfo.setCurSubtitle(targetLan);
                mFlowPluginAdapter = new SubtitleManager(context, this, videoView, targetLan, new SubtitleManager.SubtitleCallback() {

                    @Override
                    public void onSubtitleStart() {
						Logger.i(logTag, "subtitle load success for the first time.");
                    }

                    @Override
                    public void onSubtitleUnavailable() {
						Logger.e(logTag, "subtitle load failed for the first time.");
                    }

                    @Override
                    public void onSubtitleSwitched() {
						Logger.i(logTag, "subtitle select success.");
                        if (null != playerListener) {
                            // Info 64 reports whether a subtitle selection succeeded.
                            playerListener.onInfo(MediaPlayerManager.this, 64, true);
                        }
                    }

                    @Override
                    public void onSubtitleLoadFailed() {
						Logger.e(logTag, "subtitle select failed.");
                        if (null != playerListener) {
                            playerListener.onInfo(MediaPlayerManager.this, 64, false);
                        }
                    }
                });
                if (null != pluginManager)
                    pluginManager.addListener(mFlowPluginAdapter);
            }
        } else if (null != mFlowPluginAdapter) {
            if (null != pluginManager)
                pluginManager.removeListener(mFlowPluginAdapter);
            mFlowPluginAdapter = null;
        }
    }

    // 预览播放
    private void dealPrePlayPosition(TVKVideoInfo tvkInfo) {
        // This sets the preview window for special videos with a positive preview time. Exem 3
        // starts at the atime request parameter and others start at 0. For example, atime 120 with
        // prePlayTime 300 gives 120 to 420. An unparseable atime counts as 0.
        if(isSpecialVideo((TVKNetVideoInfo) tvkInfo) && tvkInfo.getPrePlayTime() > 0) {
            long atime = IntParser.parseInt(playerVideoInfo.getExtraRequestParamValue("atime", "0"), 0);
            long virtualStart = tvkInfo.getExem() == 3 ? atime : 0;
            long virtualEnd = virtualStart + tvkInfo.getPrePlayTime();

            tvkInfo.setPrePlayStartPos((int) virtualStart);
            tvkInfo.setPrePlayEndPos((int) virtualEnd);
        }
    }

    private boolean isSpecialVideo(TVKNetVideoInfo data) {
        if (data != null) {
            if (data.getExem() > 0 || data.getSt() == 8) {
                return true;
            }
        }
        return false;
	}

	/**
	 * 处理点播 cgi 返回的视频信息，并根据广告状态决定何时开始播放
	 */
	private synchronized void handlePlayInfoData(int id, TVKVideoInfo data) {
		// A result whose id matches neither playId nor curPlayId is dropped.
		if (id != playId && id != curPlayId) {
			Logger.e(logTag, "handleOnPlayInfoData, id not equal error, returnID: " + id);
			return;
		}
        // This must run before dealStartEndPosition, which removes vinfo_key_previd. The vid
        // returned by the server replaces the requested one here and in the report.
        if (null != data && null != playerVideoInfo && !TextUtils.isEmpty(playerVideoInfo.getConfigMapValue("vinfo_key_previd", ""))) {
            playerVideoInfo.setVid(data.getVid());
			qualityReport.setVid(data.getVid());
        }

        if (null != data && null != playerVideoInfo) {
            playerVideoInfo.setSessionId(data.getPlaySessionId());
        }

        if(null != data && null != data.getCurDefinition() && !TextUtils.isEmpty(data.getCurDefinition().getDefn()) && data.isHevc()){
            // A config value of 1 maps to level 28 and 2 maps to 33. Other numbers pass through
            // unchanged, and an empty or unparseable value gives 0.
            int sysplayerHevcLevel = null != playerVideoInfo ? IntParser.parseInt(playerVideoInfo.getConfigMapValue("sysplayer_hevc_cap", ""), 0) : 0;
            if(1 == sysplayerHevcLevel){
                sysplayerHevcLevel = 28;
            }else if(2 == sysplayerHevcLevel){
                sysplayerHevcLevel = 33;
            }

            int result = PlayParamsHelper.checkHevcSupport(data.getCurDefinition().getDefn(), sysplayerHevcLevel);
            // If the HEVC check for the current definition returns zero or less, and the play type
            // is not 3, the request is redone with H.264 forced and the rest of this method is
            // skipped. mSetState is raised first so it is never below playerState.
            if(0 >= result && (null == playerVideoInfo || playerVideoInfo.getPlayType() != 3)){
                if(mSetState < playerState){
                    mSetState = playerState;
                }
                forceH264 = true;
                switchDefinitionInner(definition, startPosition);
                return;
            }
        }


        if(data != null){
            Logger.i(logTag,"Audio trackName:" + mUserSelectedAudioTrack);
            // Track data is kept only when the user picked a track; otherwise it is cleared.
            if(!TextUtils.isEmpty(mUserSelectedAudioTrack) && data.getCurAudioTrack() != null){
                qualityReport.setAudioType(data.getCurAudioTrack().getAudioType());
                qualityReport.setAudioPreviewTime(data.getCurAudioTrack().getAudioPrePlayTime());
            }else
                data.setCurAudioTrack(null);
        }
        dealLogo(data);//处理视频logo
		dealStartEndPosition(data);
        dealSubtitle(data);//处理字幕
		// The preview window is set only when enable_dolby_preview is on.
		if(TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue()) {
			dealPrePlayPosition(data);
		}
		if (data != null && null != playerListener){
            playerListener.onInfo(this, 52, data.getSelectedFileSize());
			playerListener.onInfo(this, 51, String.valueOf(data.getPlayableDuration()));
        }

        // A result for curPlayId ends here after handleSwitchDefInfo. Both branches record the
        // stream type (2 for HEVC, 1 otherwise) when the new definition switch is on and decoders
        // are not reset.
        if(curPlayId == id && null != data){
            handleSwitchDefInfo(id, data);
            if(TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue() && !TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue())
                hevcSwitchMode = data.isHevc() ? 2:1;//记录下当前的视频类型
            return;
        }
        else if(TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue() && !TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue() && null != data)
            hevcSwitchMode = data.isHevc() ? 2:1;//记录下当前的视频类型

        // Audio track results are handed off here and do not reach the start logic below.
        if(audioTrackPlayId == id) {
            handleAudioTrackInfo(id, data);
            return;
        }

        // In state 100006 with last play type 8, the video info and definition list are only
        // refreshed and forwarded. A null result stops the proxy request and reports error 111007.
        if(playerState == 100006 && null != lastPlayerVideoInfo && 8 == lastPlayerVideoInfo.getPlayType()) {
            Logger.i(logTag, "handleOnPlayInfoData, lunbo");

            if(null == data) {
                Logger.e(logTag, "handleOnPlayInfoData data is null, return error");

				if (playId > 0 && null != playManager) {
					Logger.i(logTag, "mIDownloadProxy.stopPlay(playId=" + playId);
					playManager.stopPlay(playId);
                }
                notifyError(200, 111007, 0, 0, "", null);
                return;
            }
            try {
                netVideoInfo = (TVKNetVideoInfo) data;
                try{
                    if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue())){
                        List<TVKNetVideoInfo.DefnInfo> list = netVideoInfo.getDefinitionList();
                        if(null != list && !list.isEmpty()){
                            boolean needUpdate = false;
                            Iterator<TVKNetVideoInfo.DefnInfo>iterator = list.iterator();

                            while (iterator.hasNext()){
                                TVKNetVideoInfo.DefnInfo object = iterator.next();
                                // Definitions that compareDefinition ranks above force_definition
                                // are removed from the list in place. Listeners get info 45 only
                                // when at least one entry was removed. Any exception here is only
                                // logged.
                                if(IntParser.compareDefinition(object.getDefn(), TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue()) > 0) {
                                    iterator.remove();
                                    needUpdate = true;
                                }
                            }

                            if(needUpdate)
                                playerListener.onInfo(this, 45, TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue());
                        }
                    }
                }catch (Exception e){
					Logger.w(logTag, "handleOnPlayInfoData, " + e.toString());
                }

                // The result is cached under the vid of the last request, replacing any earlier
                // entry for that vid.
                if(null != lastPlayerVideoInfo && null != lastPlayerVideoInfo.getVid())
                    videoInfoCache.put(lastPlayerVideoInfo.getVid(), data);

                if (null != playerListener) {
                    playerListener.onOriginalLogoPosition(this, data.getOriginalLogoX(), data.getOriginalLogoY(), data.getOriginalLogoWidth(), data.getOriginalLogoHeight(), data.getOriginalLogoShow());

                    StringBuffer sbList = new StringBuffer();
                    if(null != netVideoInfo && null != netVideoInfo.getDefinitionList()){
                        for(TVKNetVideoInfo.DefnInfo defnInfo: netVideoInfo.getDefinitionList()){
                            sbList.append(defnInfo.getDefn());
                            sbList.append(" ");
                            sbList.append(defnInfo.getFileSize());
                            sbList.append(",");
                        }
						Logger.i(logTag, "handleOnPlayInfoData, curDef: " + netVideoInfo.getCurDefinition().getDefn() + " list: " + sbList.toString());
                    }
					playerListener.onNetVideoInfo(this, netVideoInfo);
                }

            } catch (Exception e) {
				Logger.w(logTag, "handleOnPlayInfoData, getNetVInfo throw exception:" + e.toString());
            }
            return;
        }

		if (data != null) {
            netVideoInfo = (TVKNetVideoInfo) data;
            try{
                if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue())){
                    List<TVKNetVideoInfo.DefnInfo> list = netVideoInfo.getDefinitionList();
                    if(null != list && !list.isEmpty()){
                        boolean needUpdate = false;
                        Iterator<TVKNetVideoInfo.DefnInfo>iterator = list.iterator();

                        while (iterator.hasNext()){
                            TVKNetVideoInfo.DefnInfo object = iterator.next();
                            if(IntParser.compareDefinition(object.getDefn(), TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue()) > 0) {
                                iterator.remove();
                                needUpdate = true;
                            }
                        }

                        if(needUpdate)
                            playerListener.onInfo(this, 45, TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue());
                    }
                }
            }catch (Exception e){
				Logger.w(logTag, "handleOnPlayInfoData, " + e.toString());
            }
		}

		// The result is stored before the state check, so a result arriving in another state is
		// still kept.
		videoInfo = data;
		// Only state 100002 proceeds, and it moves to 100003, so a second result for the same
		// start is rejected.
		if (playerState != 100002) {
			Logger.e(logTag, "handleOnPlayInfoData, state error: " + playerState + " playId: " + id + ", data is null: " + (data == null));
			return;
		}

		Logger.i(logTag, "handleOnPlayInfoData, adState: " + preAdState + " playId: " + id + ", data is: " + (data == null));

		playerState = 100003;
		if(null != data)
            qualityReport.setVideoInfo(data);

		String playUrl = TVKFactoryManager.getPlayManager().getCurrentPlayCDNURL(playId);
		if (!TextUtils.isEmpty(playUrl)) {
			qualityReport.setPlayUrl(playUrl);
		}

		// A null result ends the attempt with stage 3, format 6 and cgi error 10005.
		if(null == data){
			playStage = 3;
			streamFormat = 6;
			handlePlayInfoError(id, 10005, (Object) "");
			return;
		}
		if(null != playerListener)
			playerListener.onInfo(this, 26, videoInfo.getDuration());
		playStage = 2;

		int serverPreferFormat = TVKPlayerStrategy.getServerPreferredFormat(data);
		Logger.i(logTag, String.format("handleOnPlayInfoData(playId=%d) format=(Svr=%s)", playId, errorCodeFormatter.format(2, serverPreferFormat)));

		// 记录下当前播放的视频格式
		streamFormat = serverPreferFormat;

		dispatchEvent(0, 0, 0, "", data);

		int defCode = 0;
		if (netVideoInfo != null && null != netVideoInfo.getCurDefinition())
			defCode = netVideoInfo.getCurDefinition().getDefnId();

		if (data.getChargeType() == 2) {
			qualityReport.setChargeType(1);
		} else {
			qualityReport.setChargeType(0);
		}

		// No play count is reported while a definition switch is pending. After the first report,
		// mHasClickVideo stays 1.
		if(!definitionSwitchPending){
			Logger.e("播放量上报", "获取正片信息结束上报播放量");
			/** 播放量上报 **/
            qualityReport.reportVV(context, null, playStage, 8, mHasClickVideo, mClickAD, sPlayTimes);
            mHasClickVideo = 1;
		}
		Logger.i(logTag, "handleOnPlayInfoData(), start prepared download, mIsPreparedDownload: " + isPreparedDownload);

        // This stays 1 if netVideoInfo or the reporter is null, or if an exception is thrown
        // before it is set.
        int payType = 1;
		try {
			StringBuffer defList = new StringBuffer();
			if(null != netVideoInfo && null != netVideoInfo.getDefinitionList()) {
				for (TVKNetVideoInfo.DefnInfo defnInfo : netVideoInfo.getDefinitionList()) {
					defList.append(defnInfo.getDefn());
					defList.append(" ");
					defList.append(defnInfo.getFileSize());
					defList.append(" ");
				}
                TVKNetVideoInfo.DefnInfo curDef = netVideoInfo.getCurDefinition();
                if(null != curDef && null != qualityReport)
                    qualityReport.setVodFormatId(curDef.getDefnId());

				Logger.i(logTag, "handleOnPlayInfoData 1, curDef: " + netVideoInfo.getCurDefinition().getDefn() + " list: " + defList.toString()
						+ ", previewtime: " + netVideoInfo.getPrePlayTime()
						+ ", duration: " + netVideoInfo.getDuration() +
						", st: " + netVideoInfo.getSt());
			}

            //记录付费类型
            if(null != netVideoInfo && null != qualityReport) {
				// With pay info, status 8 gives 1 for limit 1, 2 for limit 0 and 9 otherwise; any
				// other status gives 0. Without pay info, st 8 gives 1; st 2 gives 2 when payCh is
				// positive and 0 when payCh is zero; anything else gives 9.
				if(data.getPayInfo() != null) {
                    if (data.getStatus() == 8) {
                        if (data.getLimit() == 1) {
                            payType = 1;
                        } else if (data.getLimit() == 0) {
                            payType = 2;
                        } else {
                            payType = 9;
                        }
                    } else {
                        payType = 0;
                    }
                }else {
                    int payCh = netVideoInfo.getPayCh();
                    int st = netVideoInfo.getSt();
                    if (8 == st) {
                        payType = 1;
                    } else if (payCh > 0 && 2 == st) {
                        payType = 2;
                    } else if ((payCh == 0) && (2 == st)) {
                        payType = 0;
                    } else {
                        payType = 9;
                    }
                }
                qualityReport.setPayType(payType);

                // Codec type is 2 for HEVC and 1 otherwise.
                if(netVideoInfo.isHevc())
					playStats.setCodecType(2);
                else
					playStats.setCodecType(1);

            }

            if (null != playerListener) {
                playerListener.onOriginalLogoPosition(this, data.getOriginalLogoX(), data.getOriginalLogoY(), data.getOriginalLogoWidth(), data.getOriginalLogoHeight(), data.getOriginalLogoShow());
                playerListener.onNetVideoInfo(this, netVideoInfo);
            }
        } catch (Exception e) {
			Logger.printException(logTag, e);
		}

		dispatchEvent(201,0,0,"",new ReportParamBuilder().put("getvinfoetime",System.currentTimeMillis()).put("videoformatid", defCode).put("vid",data.getVid()).put("paytype",payType).build()
		);

		// This is the time spent since cgiStartTime, which shortens the ad wait below.
		long cgiEndTime = System.currentTimeMillis();
		long preLoadTime = (cgiEndTime - cgiStartTime);

		// While the pre-roll ad is still in its cgi stage (200002), the video waits for whatever
		// remains of the ad timeout, counted from cgiStartTime. For example, get_ad_timeout 3
		// gives 3000 ms; if the vod cgi took 1200 ms, the runnable below fires 1800 ms later.
		// Offline play (type 3) uses offline_get_ad_timeout instead.
		if(preAdState == 200002){// 如果AD还在cgi阶段则进行超时等待判断
            TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess.getAdConfig(playerVideoInfo.getCid());
			int maxWaitCgiAdTime = adConfig.get_ad_timeout * 1000;
			if(null != playerVideoInfo && playerVideoInfo.getPlayType() == 3)
				maxWaitCgiAdTime = adConfig.offline_get_ad_timeout * 1000;
			Logger.i(logTag, "handleOnPlayInfoData, ad cgiing, timeout: " + maxWaitCgiAdTime + ", use time: " + preLoadTime);
			if(preLoadTime < maxWaitCgiAdTime){

                Logger.i(logTag, "handleOnPlayInfoData vod cgi reach，need wait:" + (maxWaitCgiAdTime - preLoadTime));
                // 设定定时器
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {

							Logger.i(logTag, "handleOnPlayInfoData vod time out, ready to play, state:" + playerState);
                            // The state may have changed during the delay, so it is checked again
                            // under the same lock this method holds. The video starts only if the
                            // state is still 100003 and the ad state is 200002, 200006 or 200001.
                            // It plays videoInfo, the latest stored result, not the data of
                            // this call.
                            synchronized (MediaPlayerManager.this) {
                                if (playerState == 100003 && (200002 == preAdState || 200006 == preAdState || 200001 == preAdState)) {

									Logger.i(logTag, "handleOnPlayInfoData vod timeout, need play video");
                                    if (null != playerListener && (!isInnerSwitchDef || mSetState == 100002)) {
                                        playerListener.onVideoPreparing(MediaPlayerManager.this);
                                    }

                                    // An ad that never left its cgi stage is closed for timeout and
                                    // dropped. The ad state then becomes 200006, so this start
                                    // path runs only once.
                                    if (200002 == preAdState && null != videoAd) {
                                        videoAd.closeAdForTimeout();
                                        videoAd.closeAdVideoBySurfaceDestroy();
                                        videoAd = null;

                                    }
                                    preAdState = 200006;

                                    handleVideoInfoResult(videoInfo, true);
                                }
                            }
						} catch (Exception e) {
							Logger.printException(logTag, e);
						}
                    }
                }, maxWaitCgiAdTime - preLoadTime);

            }else{
                if (200002 == preAdState && null != videoAd) {
                    try {
                        videoAd.closeAdForTimeout();
                        videoAd.closeAdVideoBySurfaceDestroy();
                        videoAd = null;
                    } catch (Exception e) {
                        Logger.printException(logTag, e);
                    }
                }
                preAdState = 200006;

                handleVideoInfoResult(data, true);
            }

		}else if (preAdState == 200006 || preAdState == 200001)	{
			// onVideoPreparing is sent only when the ad state is 200006, not 200001. During an
			// inner definition switch it is sent only if mSetState is 100002.
			if(null != playerListener && preAdState == 200006 && (!isInnerSwitchDef || mSetState == 100002)) {
                playerListener.onVideoPreparing(this);
            }
			handleVideoInfoResult(data, true);
		}else{
            // In any other ad state the video waits. Once the ad download has finished, the MP4 is
            // prepared once, guarded by isPreparedDownload, and may also be preloaded.
            videoInfo = data;
            if (isAdDownloadDone) {
				Logger.i(logTag, "handleOnPlayInfoData, start prepared download ,getvinfo cig too late, mIsPreparedDownload: " + isPreparedDownload);
                if (!isPreparedDownload && playManager != null) {
                    isPreparedDownload = true;
                    playManager.prepareMP4(id);
                    if (TVKMediaPlayerConfig.PlayerConfig.is_allow_preload_video.getValue() && TVKPlayerStrategy.isSelfPlayerAvailable(context)) {
                        postMessage(true);
                    }
                }
            }
        }

    }
    private long adDuration = 0;
    private int audioTrackPlayerId = -1;
    // 功能模块：VV上报相关
    private int hasReportedPlayCount = 0;

    // 功能模块：数据上报字段
    private long bufferStartLength = 0;
    private long bufferEndLength = 0;
    private int bufferEvents = 0;          // 监听播放状态的变化

    /**
     * 处理获取视频信息失败的回调，正片请求会先上报播放量
     */
    private void handlePlayInfoData(int playId, int playErrorCode, Object playInfoData) {
        if (playId == curPlayId || playId == audioTrackPlayerId) {
            handlePlayInfoError(playId, playErrorCode, playInfoData);
            return;
        }
        // Only the main request (playId) reaches the view report below. Ids matching curPlayId or
        // audioTrackPlayerId are handled without reporting, and any other id is stale and dropped.
        if (playId != this.playId) {
            Logger.error(logTag, "handleOnPlayInfoData, id not equal error, returnID: " + playId);
            return;
        }

        Logger.error("播放量上报", "获取正片信息结束上报播放量");
        // The flag is passed before it is set, so the first report sees 0 and every later one sees
        // 1.
        qualityReport.reportVV(context, null, playErrorCode, 8
                , hasReportedPlayCount, adReportIndex, instanceCount);
        hasReportedPlayCount = 1;

        int errorCode;
        int errorId = 0;
        int vType = 0;
        String returnInfo = "";
        Object detailErrorData;
        if (playInfoData != null && playInfoData instanceof PlayInfoWrapper) {
            returnInfo = ((PlayInfoWrapper) playInfoData).returnInfo;
            detailErrorData = ((PlayInfoWrapper) playInfoData).detailErrorData;
        } else {
            detailErrorData = playInfoData;
        }

        Logger.error(logTag, "onPlayInfoError (playId:" + playId + ", errorCode:"
                + errorCodeFormatter.format(5, playErrorCode) + ")");

        if (playId > 0 && null != playManager) {
            // 从下载模块取详细错误码
            int[] topDetailErrorcodes = parseErrorCode(playId, returnInfo);
            if (null != topDetailErrorcodes) {
                vType = topDetailErrorcodes[0];
                errorId = topDetailErrorcodes[1];
            }
            playManager.stopPlay(playId);
        }

        // With no vType, 10007 forces code 200 and id 111010. Otherwise both come from the parsed
        // detail, e.g. vType 0 gives "200.111010" in the event below.
        if (playErrorCode == 10007) {
            errorId = 0 == vType ? 111010 : errorId;
            // In every other branch the code is vType when non-zero, else 200, e.g. vType 0 gives
            // 200 and vType 101 gives 101.
            errorCode = 0 == vType ? 200 : vType;
        } else if (10006 == playErrorCode) {
            if (null == playInfoData) {
                errorCode = 0 != vType ? vType : 200;
            } else {
                // For 10006 with data present, the raw argument replaces the unwrapped detail, so
                // a PlayInfoWrapper itself is passed on.
                detailErrorData = playInfoData;
                errorCode = 0 != vType ? vType : 200;
            }
        } else if (10010 == playErrorCode) {
            errorCode = 0 != vType ? vType : 200;
        } else if (30001 == playErrorCode) {
            errorCode = 0 != vType ? vType : 200;
        } else {
            errorCode = 0 != vType ? vType : 200;
        }

        // 回报TAD取vinfo错误信息
        dispatchEvent(201, 0, 0, ""
                , new ReportParamBuilder().put("getvinfocode", errorCode + "." + errorId)
                    .put("getvinfoetime", System.currentTimeMillis()).build());
        // A String detail becomes the error message. Any other detail goes as the extra object
        // with an empty message.
        if (null != detailErrorData && detailErrorData instanceof String) {
            notifyError(errorCode, errorId, 0
                    , (int) startPosition, (String) detailErrorData, "");
        } else {
            notifyError(errorCode, errorId, 0
                    , (int) startPosition, "", detailErrorData);
        }
    }

    private void handlePlayInfoError(int playId, int playErrorCode, Object playInfoData) {
        int errorCode;
        int errorId = 0;
        int vType = 0;
        Logger.error(logTag, "onPlayInfoError (playId:" + playId + ", errorCode:"
                + errorCodeFormatter.format(5, playErrorCode) + ")");
        String returnInfo = "";
        Object detailErrorData;
        if (null != playInfoData && playInfoData instanceof PlayInfoWrapper) {
            returnInfo = ((PlayInfoWrapper) playInfoData).returnInfo;
            detailErrorData = ((PlayInfoWrapper) playInfoData).detailErrorData;
        } else {
            detailErrorData = playInfoData;
        }

        if (playId > 0 && null != playManager) {
            // 从下载模块取详细错误码
            int topDetailErrorcodes[] = parseErrorCode(playId, returnInfo);
            if (null != topDetailErrorcodes) {
                vType = topDetailErrorcodes[0];
                errorId = topDetailErrorcodes[1];
            }
            playManager.stopPlay(playId);
        }

        if (10006 == playErrorCode) {
            if (null == playInfoData) {
                errorCode = 0 != vType ? vType : 200;
            } else {
                detailErrorData = playInfoData;
                errorCode = 0 != vType ? vType : 200;
            }
        } else if (10010 == playErrorCode) {
            errorCode = 0 != vType ? vType : 200;
        } else if (30001 == playErrorCode) {
            errorCode = 0 != vType ? vType : 200;
        } else {
            errorCode = 0 != vType ? vType : 200;
        }

        // 回报TAD取vinfo错误信息
        dispatchEvent(201, 0, 0, ""
                , new ReportParamBuilder().put("getvinfocode", errorCode + "." + errorId)
                .put("getvinfoetime", System.currentTimeMillis()).build());
        if (null != detailErrorData && detailErrorData instanceof String) {
            // Unlike handlePlayInfoData, this path reports position 0 rather than startPosition.
            notifyError(errorCode, errorId, 0, 0, (String) detailErrorData, null);
        } else {
            notifyError(errorCode, errorId, 0, 0, "", detailErrorData);
        }
    }

    /**
     * 播放出错处理：在重试次数内按播放类型重试，超过后切换清晰度或抛出错误
     */
    private void handlePlayError(int playId, int errorGlobalCode, String errorCode) {
        if (playId != this.playId && playId != curPlayId) {
            return;
        }

        Logger.info(logTag, "onPlayError, playId = " + playId + ", errorGlobalCode="
                + errorGlobalCode + ", errorCode" + errorCode + "Current mMgrState: " + playerState);

        // errorCode 以 ";" 分隔，第一段为模块错误码，第二段为全局错误码
        int commingAdError = 0;

        if (!TextUtils.isEmpty(errorCode)) {
            // The format is "module;global", e.g. "1101;14010101" gives commingAdError 1101 and
            // errorGlobalCode 14010101. An unparsable first part gives 0, and an unparsable second
            // part keeps the code passed in.
            String[] errorArray = errorCode.split(";");
            if (errorArray.length > 0) {
                commingAdError = IntParser.parseInt(errorArray[0], 0);
                if (errorArray.length > 1) {
                    errorGlobalCode =
                            IntParser.parseInt(errorArray[1], errorGlobalCode);
                }
            }
        }

        // Errors arriving in any other manager state are ignored and use up no retry.
        if (playerState != 100004 && playerState != 100005 && playerState != 100006) {
            Logger.error(logTag, "onPlayError, MgrState = " + playerState + ", ignore it");
            return;
        }

        // The counter is bumped before the play type is checked, so an error on a play type that
        // is then ignored still uses up one retry.
        if (proxyCheckRetryTimes < TVKMediaPlayerConfig.PlayerConfig.proxy_check_exception_player_retry_times.getValue()) {
            proxyCheckRetryTimes++; // 任何一次非正常情况都递增重试次数
            // Play type 2 retries the same definition at the current position, falling back to the
            // initial definition when the current one is missing or empty.
            if (2 == playerVideoInfo.getPlayType()
                    && TVKMediaPlayerConfig.PlayerConfig.is_allow_proxy_check_exception.getValue()) {
                if (playId != this.playId) {
                    Logger.error(logTag, "onPlayError, id not equal error, returnID: " + playId);
                    return;
                }
                Logger.error(logTag, "onPlayError, mProxyCheckExceptionPlayerRetryTimes: " + proxyCheckRetryTimes);
                Logger.error(logTag, "onPlayError, mLastestMgrState: " + pendingState);

                // 记录PV之间的状态值
                if (pendingState < playerState) {
                    pendingState = playerState;
                }

                qualityReport.appendRetryErrorCode(String.valueOf(errorGlobalCode));
                if (null != netVideoInfo && null != netVideoInfo.getCurDefinition()
                        && !TextUtils.isEmpty(netVideoInfo.getCurDefinition().getDefn())) {
                    switchDefinitionInner(netVideoInfo.getCurDefinition().getDefn(), getCurrentPosition());
                } else {
                    switchDefinitionInner(definition, getCurrentPosition());
                }
            } else if (8 == playerVideoInfo.getPlayType()) {
                if (playerState != 100006) {
                    Logger.error(logTag, "onPlayError, state error: " + playerState);
                    return;
                }

                try {
                    selnoLin.pause();
                } catch (Exception e) {
                }

                // 记录PV之间的状态值
                if (pendingState < playerState) {
                    pendingState = playerState;
                }
                // 停止后重新打开播放器
                stopSelnoLin();
                openPlayer(0L, true);
            } else {
                Logger.error(logTag, "onPlayError, ignore propcess the play type:"
                        + playerVideoInfo.getPlayType());
            }
        } else if (TVKMediaPlayerConfig.PlayerConfig.is_allow_proxy_check_exception.getValue()) {
            if (playId != this.playId) {
                Logger.error(logTag, "onPlayError, id not equal error, returnID: " + playId);
                return;
            }
            String newDefinition = null;
            if (null != playerVideoInfo && null != netVideoInfo) {
                newDefinition =
                        DefinitionSelector.getLowerDefinition(netVideoInfo.getCurDefinition(),
                                netVideoInfo.getDefinitionList(), playerVideoInfo.getPlayType());
            }

            if (null == newDefinition) {
                // 没有可切换的清晰度，抛出错误
                int topType = 0;
                int topCode = 0;
                if (null != playManager) {
                    int topDetailErrorCode[] = parseErrorCode(playId, "");
                    if (null != topDetailErrorCode) {
                        topType = topDetailErrorCode[0];
                        topCode = topDetailErrorCode[1];
                    }
                }

                Logger.info(logTag, "MODEL_DOWNLOAD_ERR, " + "detailModel=" + topType
                        + ", errorCode" + topCode);
                // A non-zero type from the download module takes priority over the codes parsed
                // from the error string.
                if (0 != topType) {
                    notifyError(topType, topCode, 0,
                            (int) getCurrentPosition(), null, null);
                } else {
                    notifyError(commingAdError, errorGlobalCode, 0,
                            (int) getCurrentPosition(), null, null);
                }
                return;
            }

            Logger.error(logTag, "onPlayError, mLastestMgrState: " + pendingState);
            // Resetting the counter gives the newly chosen definition the full number of retries
            // again.
            proxyCheckRetryTimes = 0;
            // 记录PV之间的状态值
            if (pendingState < playerState) {
                pendingState = playerState;
            }

            qualityReport.appendRetryErrorCode(String.valueOf(errorGlobalCode));
            switchDefinitionInner(newDefinition, getCurrentPosition());
        }
    }

    private MessageHandler messageHandler = new MessageHandler() {

        @Override
        public void onPlayInfoData(int playId, TVKVideoInfo videoInfo) {
            Logger.info(logTag, "onPlayInfoDataPlayer (playId:" + playId);
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this, 34, System.currentTimeMillis());
            }
            // Results are posted to the handler so that they are processed on its thread rather
            // than on the caller's thread.
            ThreadPool.sendMessage(MediaPlayerManager.this.handler, 900004, playId, 0, videoInfo);
        }

        @Override
        public void onPlayInfoError(int playId, int errorCode, Object data) {
            Logger.info(logTag, "onPlayInfoErrorPlayer (playId:" + playId);
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this, 34, System.currentTimeMillis());
            }
            ThreadPool.sendMessage(MediaPlayerManager.this.handler
                    , 900005, playId, errorCode, data);
        }

        @Override
        public long getCurrentPosition() {
            return MediaPlayerManager.this.getCurrentPosition();
        }

        @Override
        public long getPlayerBufferLength() {
            try {
                // Reports 0 buffered when the core throws.
                return selnoLin.getPlayerBufferLength();
            } catch (TVKPlayerException e) {
                return 0;
            }
        }

        @Override
        public int getCurrentPlayClipNo() {
            try {
                return selnoLin.getPlayingSliceNo();
            } catch (TVKPlayerException e) {
                Logger.printException(logTag, e);
                // Falls back to 0 after logging when the core throws.
                return 0;
            }
        }

        @Override
        public long getAdvRemainTime() {
            // The remaining ad time is non-zero only while preAdState is 200005.
            return null != videoAd && 200005 == preAdState ? videoAd.getRemainTime() : 0;
        }

        @Override
        public void onPlayError(int playId, int errorCode, String loopType) {
            IntParser.sendMessage(handler, 900011
                    , playId, errorCode, loopType);
        }

        @Override
        public void onCurrentVideoAllDownloadFinish(int playId) {
            Logger.info(logTag, "onCurrentVideoAllDownloadFinish, playId = " + playId);
            // While the loop ad state is 200005, queued ads download one at a time: the head is
            // started, playId is updated, and the head is removed. When the queue is empty, the
            // main video download starts.
            if (200005 == loopAdState){
                Logger.info(logTag, "onCurrentVideoAllDownloadFinish, current ad download finished ");
                if (null != adInfoList && !adInfoList.isEmpty()){
                    Logger.info(logTag, "onCurrentVideoAllDownloadFinish, continue to download ad");
                    // With no play manager the head ad is neither started nor removed.
                    if (null != TVKFactoryManager.getPlayManager()) {
                        MediaPlayerManager.this.playId = TVKFactoryManager.getPlayManager().StartPlayByUrl(
                                0, 3, 3, "", "", 0, false, TVKCommParams.getStaGuid()
                                , 0, 0, adInfoList.get(0).getUrl());
                        adInfoList.remove(0);
                    }
                } else {
                    try {
                        Logger.info(logTag, "onCurrentVideoAllDownloadFinish, no ad to download, start download video");
                        loopAdState = 200001;
                        // 当前视频广告下载完毕，开始下载正片
                        int useCacheFlag = IntParser.parseInt(
                                lastPlayerVideoInfo.getConfigMapValue("usecacheflag", ""), 0);
                        MediaPlayerManager.this.playId = playManager.startOnlineOrOfflinePlay(context
                                , 3, lastPlayerVideoInfo.getCid()
                                , lastPlayerVideoInfo.getVid(), definition
                                , lastPlayerVideoInfo.isNeedCharge()
                                , false, useCacheFlag, liveCallbackAdapter
                                , playerVideoInfo.getProxyExtraMap(), lastPlayerVideoInfo.getExtraRequestParamsMap());
                        setPreloadState(MediaPlayerManager.this.playId);
                    } catch (Throwable throwable) {
                        Logger.error(logTag, "dealVideoRequest, download start failed, "
                                + throwable.toString());
                        // Failing to start the main video download surfaces as error 200/111001 at
                        // the start position.
                        notifyError(200, 111001
                                , 0, (int) startPosition
                                , "", null);
                    }
                }
            } else {
                Logger.info(logTag, "onCurrentVideoAllDownloadFinish, fetch next video");
                if (null != playerListener) {
                    playerListener.onInfo(MediaPlayerManager.this
                            , 36, null);
                    playerListener.onInfo(MediaPlayerManager.this
                            , 58, null);
                }
            }
        }

        // 轮播视频开始播放回调
        @Override
        public void onLoopVideoStartPlay(String vid) {
            Logger.info(logTag, "onLoopVideoStartPlay");
            if (null != qualityReport) {
                // seekCount is 1 only right after an ad start. A video that follows an ad
                // therefore does not close the ad's report here, while an ad start always closes
                // the previous one.
                if (1 != seekCount) {
                    finishReport();
                }
                Logger.error("播放量上报", "轮播视频开始上报");
                qualityReport.setVid(vid);
                if (null != videoInfoCache) {
                    // A vid that is not in the cache sets a null video info.
                    TVKVideoInfo videoInfo = videoInfoCache.get(vid);
                    qualityReport.setVideoInfo(videoInfo);
                }
                qualityReport.reportVV(context, playUrl, playStage, 14
                        , seekCount, adReportIndex, instanceCount);
                seekCount = 0;
            }
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this
                        , 38, vid);
            }
        }

        // 轮播广告开始播放回调
        @Override
        public void onLoopAdvStartPlay(String vid) {
            Logger.info(logTag, "onLoopAdvStartPlay");
            if (null != qualityReport) {
                finishReport();
                Logger.error("播放量上报", "轮播广告开始上报");
                qualityReport.setVid(vid);
                qualityReport.reportVV(context, playUrl, playStage
                        , 13
                        , seekCount, adReportIndex, instanceCount);
                seekCount = 1;
            }
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this
                        , 37, adRemainTime);
            }
        }

        @Override
        public Object onPlayCallback(int type, Object arg1, Object arg2, Object arg3) {
            Logger.info(logTag, "onPlayCallback, message:" + type);
            switch (type) {
                case 1: {
                    playerListener.onInfo(MediaPlayerManager.this, 39, null);
                    break;
                }
                case 2: {
                    // 切链信息为 JSON，转成 Map 后抛给上层
                    String message = arg1.toString();
                    Map<String, String> info = new HashMap<String, String>();
                    try {
                        JSONObject jsonObj = new JSONObject(message);
                        Iterator<?> keys = jsonObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            String value = jsonObj.get(key).toString();
                            info.put(key, value);
                        }
                    } catch (Throwable e) {
                        Logger.printException(logTag, e);
                    }
                    Logger.info(logTag, "onPlayCallback, message:" + type + ",switchUrlInfo:" + message);
                    dispatchEvent(5501, 0, 0, "", info);
                    break;
                }
                case 3:
                    if (arg1 instanceof String) {
                        String def = (String) arg1;
                        Logger.info(logTag, "handle seamless switchdefition message from download module, def:" + def);
                        switchDefinition(userInfo, playerVideoInfo, def, false, 1);
                    }
                    break;
                case 4:{
                    Logger.info(logTag, "handle switchdefintion request.");
                    // Only this message type returns a value. All the others return null.
                    return Boolean.TRUE;
                }
                default: {
                    break;
                }
            }

            return null;
        }

        @Override
        public String getPlayInfo(int type) {
            if (type == 0) {
                return String.valueOf(bufferEvents);
            } else if (type == 1) {
                return String.valueOf(adDuration);
            } else if (type == 2) {
                // The buffered amount is end minus start, e.g. 5000 - 2000 gives "3000".
                return String.valueOf(bufferEndLength - bufferStartLength);
            } else if (type == 3) {
                return String.valueOf(selnoLin.getCurrentPlayer());
            }

            // Unknown info types return null.
            return null;
        }
    };
    private PlayerEventListener logoPlugin = null;
    private PlayerEventListener clearPlugin = null;
    private PlayStatsReporter errorReporter = new PlayStatsReporter();

    private long liveStartTime = 0;
    private boolean isPermissionLimited = false;

    /**
     * Synchronized so the delayed ad-timeout Runnable, which locks the same monitor, cannot
     * interleave with this method. It only acts in state 100002 and moves to 100003, so a
     * duplicate or late result is logged and dropped.
     */
    private synchronized void handleLiveInfoSucceed(TVKLiveVideoInfo proginfo) {
        if (playerState != 100002) {
            Logger.error(logTag, "onGetLiveInfoSucceed, state error: " + playerState);
            return;
        }

        if (null == proginfo) {
            Logger.error(logTag, "onGetLiveInfoSucceed, proginfo is null ");
            return;
        }

        // logo
        if (null != proginfo.getLogoList()) {
           //有logo,创建logo对象
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue() && proginfo.getLogoList().size() > 0) {
                // The logo plugin is created only once per manager. If construction throws, it
                // stays null and is never registered with pluginManager.
                if (null == logoPlugin) {
                    Logger.info(logTag, "onGetLiveInfoSucceed, add logo ");
                    try {
                        logoPlugin = new LogoManager(context);
                    } catch (Exception e) {
                        logoPlugin = null;
                    }
                    if (null != pluginManager && null != logoPlugin) {
                        pluginManager.addListener(logoPlugin);
                    }
                }
            } else if (proginfo.getLogoList().size() == 0 && null != logoPlugin) {
                Logger.error(logTag, "onGetLiveInfoSucceed, logo size equal to zero ");
                dispatchEvent(2002, 0, 0, "", videoView);
                if (null != pluginManager) {
                    pluginManager.removeListener(logoPlugin);
                }
                logoPlugin = null;
            }
            Logger.info(logTag, "onGetLiveInfoSucceed, notify logo ");
        }

        if (null != proginfo.getDynamicsLogo()) {
            clearPlugin = new DynamicsLogoMgr(context, this);
            if (null != pluginManager) {
                pluginManager.addListener(clearPlugin);
            }
        } else {
            if (null != clearPlugin) {
                if (null != pluginManager) {
                    pluginManager.removeListener(clearPlugin);
                }
                clearPlugin = null;
            }
        }

        dispatchEvent(1, 0, 0, "", proginfo);

        streamFormat = TVKPlayerStrategy.getServerLiveFormat(proginfo);

        // A cdn id of 0 is treated as absent and does not overwrite the id already held by the
        // quality report.
        if (0 != proginfo.getCdnId()) {
            qualityReport.setCdnId(proginfo.getCdnId());
        }
        liveVideoInfo = proginfo;
        playerState = 100003;

        liveStartTime = System.currentTimeMillis();

        // 试看
        if (0 != proginfo.getPrePlayTime() && proginfo.getPrePlayCountPerDay() > 0  //试看
                && 1 != proginfo.getIsPay() && 1 == proginfo.getNeedPay() //付费
                && null != proginfo.getPlayUrl()) {
            isPermissionLimited = true;
        } else {
            isPermissionLimited = false;
        }

        // Failures while copying info and notifying the listener are only logged. Ad handling and
        // playback below still run.
        try {
            netVideoInfo = proginfo;

            if (0 == netVideoInfo.getPlayBackStart() && null != playerVideoInfo
                            && !TextUtils.isEmpty(playerVideoInfo.getExtraRequestParamValue("playbacktime", ""))) {
                playerVideoInfo.getExtraRequestParamsMap().remove("playbacktime");
            }

            if (null != playerListener) {
                String defnList = "";
                if(null != netVideoInfo && null != netVideoInfo.getDefinitionList()) {
                    for(TVKNetVideoInfo.DefnInfo defnInfo : netVideoInfo.getDefinitionList()){
                        defnList += defnInfo.getDefn();
                        defnList += ",";
                    }
                    Logger.info(logTag, "PlayLiveVideoWithCGIRet 2, curDef: " + netVideoInfo.getCurDefinition().getDefn()
                            + " list: " + defnList
                            + ", previewTime: " + netVideoInfo.getPrePlayTime()
                            + ", st: " + netVideoInfo.getSt());
                }
                playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);
                playerListener.onOriginalLogoPosition(MediaPlayerManager.this, proginfo.getLogoX(), proginfo.getLogoY(),
                        proginfo.getLogoWidth(), proginfo.getLogoHeight(), (proginfo.getLogoShowFlag() != 0));
            }

            if ((null != netVideoInfo) && (null != qualityReport)) {
                int isPay = netVideoInfo.getIsPay();
                int needPay = netVideoInfo.getNeedPay();

                // Example: isPay 0 with needPay 1 gives 1. isPay 1 with needPay 1 gives 2. Any
                // case with needPay other than 1 gives 0.
                int payType = 0; // 0:未指定(不收费）1:试看, 2:购买(收费）
                if ((0 == isPay) && (1 == needPay)) {
                    payType = 1;
                } else if ((1 == isPay) && (1 == needPay)) {
                    payType = 2;
                }
                qualityReport.setPayType(payType);
            }
        } catch (Exception e) {
            Logger.printException(logTag, e);
            Logger.info(logTag, "PlayLiveVideoWithCGIRet, parse vod cgi " + e.getMessage());
        }

        // Elapsed ms since the info request started. The ad timeout is configured in seconds, so a
        // value of 5 becomes 5000 ms here.
        long time = System.currentTimeMillis() - cgiStartTime;
        int adTimeOutTime = TVKConfigProcess.getAdConfig(playerVideoInfo != null ? playerVideoInfo.getCid() : "").get_ad_timeout * 1000; // 广告超时时间
        Logger.info(logTag, "onGetLiveInfoSucceed, ad cgiing, timeout: " + adTimeOutTime + ", use time: " + time + ", format: " + streamFormat + ", havelogo: " + (liveVideoInfo.getLogoList() != null ? true : false));

        // For an audio-only current definition, a pre-roll ad still in progress is started,
        // closed and released at once, and the ad stage is marked finished. The branch below then
        // continues with preAdState 200006.
        if ((200006 != preAdState)
                && (200001 != preAdState)
                && (null != netVideoInfo)
                && (!TextUtils.isEmpty(netVideoInfo.getCurDefinition().getDefn()))
                && (netVideoInfo.getCurDefinition().getDefn().equalsIgnoreCase("audio"))) {
            Logger.info(logTag, "onGetLiveInfoSucceed, audio, closead, queue: " + netVideoInfo.getQueueStatus());
            if (null != videoAd) {
                videoAd.start();
                videoAd.closeAdVideoBySurfaceDestroy();
                videoAd = null;
            }
            preAdState = 200006;
        }

        // In state 200002 the video waits for whatever remains of the ad timeout. Example: timeout
        // 5000 ms with the info arriving after 1200 ms means a post delayed by 3800 ms. If the
        // timeout has already passed, playback opens immediately.
        if (preAdState == 200002) { // live cgi reach
            if (time < adTimeOutTime) {
                Logger.info(logTag, "onGetLiveInfoSucceed, live cgi reach，need wait:"
                                + (adTimeOutTime - time));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logger.info(logTag, "onGetLiveInfoSucceed, live time out, ready to play, state: " + playerState);
                            // The state is checked again under the lock. By the time the delay
                            // fires, playback may have stopped, moved on, or the ad may have
                            // finished on its own.
                            synchronized (MediaPlayerManager.this) {
                                if (playerState == 100003
                                        && (200002 == preAdState
                                                || 200006 == preAdState
                                                || 200001 == preAdState)) {
                                    Logger.info(logTag, "onGetLiveInfoSucceed live timeout, need play video");
                                    // onVideoPreparing is skipped for an internal definition
                                    // switch unless a new play request is pending (100002). This
                                    // keeps the caller from seeing a second preparing event for
                                    // the same playback.
                                    if (null != playerListener && (!isInnerSwitchDef || pendingState == 100002)) {
                                        playerListener.onVideoPreparing(MediaPlayerManager.this);
                                    }

                                    if(200002 == preAdState && null != videoAd) {
                                        videoAd.closeAdForTimeout();
                                        videoAd.closeAdVideoBySurfaceDestroy();
                                        videoAd = null;
                                    }

                                    preAdState = 200006;
                                    MediaPlayerManager.this.handleLiveCgiResult(liveVideoInfo, true);
                                }
                            }
                        } catch (Exception e) {
                            Logger.printException(logTag, e);
                        }
                    }

                }, adTimeOutTime - time);
            } else {
                // Once the wait is over, the ad is closed for timeout and released before the video
                // opens. An exception from the ad is logged and does not stop the video.
                if (200002 == preAdState) {
                    try {
                        if (null != videoAd) {
                            videoAd.closeAdForTimeout();
                            videoAd.closeAdVideoBySurfaceDestroy();
                            videoAd = null;
                        }
                    } catch (Exception e) {
                        Logger.printException(logTag, e);
                    }
                }

                preAdState = 200006;
                if (null != playerListener && (!isInnerSwitchDef || pendingState == 100002)) {
                    playerListener.onVideoPreparing(MediaPlayerManager.this);
                }
                this.handleLiveCgiResult(liveVideoInfo, true);
            }

        } else if (preAdState == 200006 || preAdState == 200001) { // ad start reach
            // With preAdState 200001 the video opens without onVideoPreparing. The event is sent
            // only once the ad stage is marked finished (200006).
            if (null != playerListener && 200006 == preAdState
                    && (!isInnerSwitchDef || pendingState == 100002)) {
                playerListener.onVideoPreparing(MediaPlayerManager.this);
            }

            this.handleLiveCgiResult(liveVideoInfo, true);
        }
    }
	
    /**
     * Only acts in state 100002, the same as the success path. Error mapping: module 10001 gives
     * code 104 with detail retCode + 130000 (retCode 5 gives 130005) and keeps the failed info as
     * netVideoInfo. Module 10000 gives 200 with the raw retCode. Any other module gives
     * 200/144000.
     */
    private void handleLiveInfoFailed(TVKLiveVideoInfo errProginfo) {
	    if (playerState != 100002) {
			Logger.error(logTag, "onGetLiveInfoFailed, state error: " + playerState);
			return;
    	}
    	
    	if (null == errProginfo) {
    		Logger.error(logTag, "onGetLiveInfoFailed, programId is null: ");
    		return;
    	}
    	
		Logger.info(logTag, "onGetLiveInfoFailed, get live info failed, module: " + errProginfo.getErrModule() + ", retCode: " + errProginfo.getRetCode());
    	
    	int errCode = 200;
    	int errDetailCode = 0;

        if (0 != errProginfo.getCdnId()) {
            qualityReport.setCdnId(errProginfo.getCdnId());
        }
        					
		if (errProginfo.getErrModule() == 10001) {
			errCode = 104;
			errDetailCode = errProginfo.getRetCode() + 130000;
			netVideoInfo = errProginfo;
		} else if (errProginfo.getErrModule() == 10000) {
			errCode = 200;
			errDetailCode = errProginfo.getRetCode();
		} else {
			errCode = 200;
			errDetailCode = 144000;
		}
		// Event 1 is sent with null info so plugins see the info stage end before the error is
		// raised.
		dispatchEvent(1, 0, 0, "", null);
		notifyError(errCode, errDetailCode, 0, errProginfo.getIretDetailCode(), "", null);
    }

    /**
     * The info callbacks post messages 900006/900007 to the handler, so the succeed/failed
     * handling runs on the handler thread. Only the onInfo 34 timestamp is sent on the calling
     * thread.
     */
    private LiveController.LiveVideoInfoListener liveInfoListener = new LiveController.LiveVideoInfoListener() {
        @Override
        public void onGetInfoSucceed(final int liveCode, final TVKLiveVideoInfo data) {
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this, 34, System.currentTimeMillis());
            }
            ThreadPool.sendMessage(handler, 900006, 0, 0, data);
        }

        @Override
        public void onGetInfoFailed(final int liveCode, final TVKLiveVideoInfo data) {
            if (null != playerListener) {
                playerListener.onInfo(MediaPlayerManager.this, 34, System.currentTimeMillis());
            }
            ThreadPool.sendMessage(handler, 900007, 0, 0, data);
        }
    };

    /**
     * With an empty playUrl, an error code parsed from the active play id is preferred, and any
     * non-zero parsed code is reported. Otherwise 200/111007 is used. The play id is stopped
     * before the error is raised.
     */
    private void playVideoWithUrl(boolean autoPlay) {

        try {
            if (TextUtils.isEmpty(playUrl)) {
                Logger.error(logTag, "playVideoWithUrl, build url is null");
                int errCode = 0;
                int errDetailCode = 0;
                if (playId > 0 && null != playManager) {
                    int[] values = parseErrorCode(playId, "");
                    if (null != values) {
                        errCode = values[0];
                        errDetailCode = values[1];
                    }
                    playManager.stopPlay(playId);
                }
                if (0 != errCode) {
                    notifyError(errCode, errDetailCode, 0, 0, "", null);
                } else {
                    notifyError(200, 111007, 0, 0, "", null);
                }
            } else {
                playerState = 100004;

                if (null != playerVideoInfo) {
                    Logger.error(logTag, "playVideoWithUrl, playMode: " + playerVideoInfo.getConfigMapValue("playmode", ""));
                }
                
                // In playmode "gaotie_LAN", the url is built again through a play manager instead
                // of being used as given. This path dereferences userInfo and playerVideoInfo, so
                // both must be set.
                if (null != playerVideoInfo &&
                        "gaotie_LAN".equals(playerVideoInfo.getConfigMapValue("playmode", ""))) {

                    // The credentials are pushed to the factory play manager only when the proxy
                    // is enabled. The provider's manager below always gets them.
                    if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()) {
                        if (null != TVKFactoryManager.getPlayManager()) {
                            TVKFactoryManager.getPlayManager().setCookie(userInfo.getLoginCookie());
                            TVKFactoryManager.getPlayManager().setOpenApi(userInfo.getOpenId(),
                                    userInfo.getAccessToken(), userInfo.getOauthConsumeKey(), userInfo.getPf());
                            TVKFactoryManager.getPlayManager().setIsVip(userInfo.isVip());
                            TVKFactoryManager.getPlayManager().pushEvent(6);
                        }
                    }


                    liveCallbackAdapter = new PlayCallback(messageHandler);
                    playManager = TVKFactoryManager.getPlayManager();

                    if (null == playManager) {
                        notifyError(200, 111009, 0, 0, null, null);
                        return;
                    }
                    playManager.setIsVip(userInfo.isVip());
                    playManager.setCookie(userInfo.getLoginCookie());
                    playManager.setUpc(TVKCommParams.upc);
                    playManager.setOpenApi(userInfo.getOpenId(), userInfo.getAccessToken(),
                            userInfo.getOauthConsumeKey(), userInfo.getPf());

                    downloadFlag = PlayParamsHelper.getDownloadFlag(playerVideoInfo, definition, forceH264);
                    PlayParamsHelper.applyStartPosition(playerVideoInfo, null, startPosition);

                    int playType = 100;
                    syncUserInfo();

                    try {
                        int useCacheFlag = IntParser.parseInt(playerVideoInfo.getConfigMapValue("usecacheflag", ""), 0);
                        playId = playManager.startOnlineOrOfflinePlay(context, playType, playerVideoInfo.getCid(), playerVideoInfo.getVid(),
                                        definition, playerVideoInfo.isNeedCharge(), false, useCacheFlag, liveCallbackAdapter,
                                        playerVideoInfo.getProxyExtraMap(), playerVideoInfo.getExtraRequestParamsMap());
                        // A play id of -1 means the play could not be started, and the start
                        // position goes into the error.
                        if (-1 == playId) {
                            Logger.error(logTag, "playVideoWithUrl, mVodPlayDWID ==" + playId);
                            notifyError(200, 111011, 0, (int) startPosition, "", null);
                            return;
                        }
                        playUrl = playManager.buildPlayURLMP4(playId, false);

                        Logger.error(logTag, "playVideoWithUrl, build url is: " + playUrl);
                        if (TextUtils.isEmpty(playUrl)) {
                            Logger.error(logTag, "playVideoWithUrl, build url is null");
                            notifyError(200, 111007, 0, 0, "", null);
                            return;
                        }
                    } catch (Throwable e) {
                        Logger.printException(logTag, e);
                        Logger.error(logTag, "playVideoWithUrl, download start failed, " + e.toString());
                        notifyError(200, 111009, 0, (int) startPosition, "", null);
                        return;
                    }
                }
                openPlayerAsync(playerVideoInfo, liveVideoInfo, downloadFlag, audioTrackName, playUrl, null, startPosition,
                                endPosition, autoPlay);
            }

        } catch (TVKInternException e) {
            Logger.printException(logTag, e);
            Logger.error(logTag, "OpenMediaPlayerByUrl,open error: " + e.toString());
            notifyError(200, e.getErrCode(), 0, 0, "", null);

        } catch (Exception e) {
            Logger.printException(logTag, e);
            Logger.error(logTag, "OpenMediaPlayerByUrl,open error: " + e.toString());
            notifyError(200, 111003, 0, 0, "", null);
        }
    }

    /**
     * Only acts in state 100003. The state moves to 100004 first, so a repeated result returns
     * early even if opening fails further down.
     */
    private void handleVideoInfoResult(TVKVideoInfo vodData, boolean wantLogo) {
        if (100003 != playerState) {
            Logger.error(logTag, "PlayVideoWithGetVInfoRet, state Error, mMgrState: " + playerState);
            return;
        } else {
            Logger.error(logTag, "PlayVideoWithGetVInfoRet");
        }
        playerState = 100004;
     
        long prepareStartPos = 0;
        if (null != vodData) {
            // 试看
            if(isSpecialVideo(netVideoInfo)
                    && (2 == playerVideoInfo.getPlayType()
                            || 3 == playerVideoInfo.getPlayType())
                    && 0 >= netVideoInfo.getPrePlayTime()) {
                if (preAdState != 200006 && null != videoAd) {
                    videoAd.start();
                    videoAd.closeAdVideoBySurfaceDestroy();
                    videoAd = null;
                    preAdState = 200006;
                }

                onCompletion();
                return;
            }

            String url = null;
            String captureImageUrl = "";
            String[] urls = null;
            Logger.info(logTag, "PlayVideoWithGetVInfoRet, The final streaming format: " + errorCodeFormatter.format(2, streamFormat));
            if (null != playManager) {
                boolean isForceOnline = false;
                if ("true".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("isForceOnline", ""))) {
                    isForceOnline = true;
                }
                url = playManager.buildPlayURLMP4(playId, isForceOnline);
                captureImageUrl = playManager.buildCaptureImageURLMP4(playId, false);
                urls = playManager.buildPlayURLMP4Back(playId);

                // 按视频类型打点
                if (6 == streamFormat) {
                    qualityReport.setVideoType(1);
                } else if (5 == streamFormat) {
                    qualityReport.setVideoType(3);
                } else if (7 == streamFormat) {
                    qualityReport.setVideoType(5);
                } else if (8 == streamFormat) {
                    qualityReport.setVideoType(6);
                } else {
                    qualityReport.setVideoType(0);
                    Logger.error(logTag, "Unknown media type:" + streamFormat);
                }
            } else {
                Logger.error(logTag, "download proxy is null");
            }
                
            try {
                // Null and empty urls both lead to the error path below.
                if (url != null && !(TextUtils.isEmpty(url))) {
                    playUrl = url;
                    backupUrls = urls;
                    // With no separate capture image url, frames are captured from the play url.
                    if (TextUtils.isEmpty(captureImageUrl)) {
                        captureUrl = playUrl;
                    } else {
                        captureUrl = captureImageUrl;
                    }
                    prepareStartPos = startPosition;
                    // Play types 1 and 8 always open at position 0, ignoring the requested start
                    // position.
                    if (playerVideoInfo.getPlayType() == 1 ||
                            playerVideoInfo.getPlayType() == 8) {
                        prepareStartPos = 0;
                    }
                    
                    boolean ishevc = false;
                    if (null != netVideoInfo) {
                        ishevc = netVideoInfo.isHevc();
                    }
                    Logger.info(logTag, "PlayVideoWithGetVInfoRet, Open PlayerControl finally... format="
                                    + errorCodeFormatter.format(
                            2,
                                            streamFormat) + " | startPos=" + prepareStartPos + " | ishevc=" + ishevc
                                    + " | url=" + playUrl);

                    // The loading-time event is skipped during a definition switch, so the switch
                    // is not reported as a fresh load.
                    if (!definitionSwitchPending) {
                        dispatchEvent(600,
                                        0, 0, "", new ReportParamBuilder().put("videoloadingstime",
                                                System.currentTimeMillis()).build());
                    }

                    openPlayerAsync(playerVideoInfo, videoInfo, downloadFlag, audioTrackName, playUrl, urls, prepareStartPos, endPosition, wantLogo);

                    int playerType = selnoLin.getCurrentPlayer();
                    qualityReport.setPlayerType(playerType);
                    errorReporter.updatePlayerType(playerType);

                    // 记录播放状态，此时代表正在播放
                    if (null != playManager) {
                        // The play is marked as playing only after openPlayerAsync returned
                        // without throwing.
                        playManager.setPlayingState(playId, 0);
                    }
                    startTimingTask();
                } else {
                    Logger.error(logTag, "PlayVideoWithGetVInfoRet, url is null");
                    int errCode = 0;
                    int errDetailCode = 0;
                    if (playId > 0 && null != playManager) {
                        int[] values = parseErrorCode(playId, "");
                        if (null != values) {
                            errCode = values[0];
                            errDetailCode = values[1];
                        }
                        playManager.stopPlay(playId);
                    }
                    // Unlike playVideoWithUrl, only a positive parsed code is used here. Zero or
                    // negative falls back to 200/111007.
                    if (0 < errCode) {
                        notifyError(errCode, errDetailCode, 0, 0, "", null);
                    } else {
                        notifyError(200, 111007, 0, 0, "", null);
                    }
                }
            } catch (TVKInternException e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "PlayVideoWithGetVInfoRet,open error: " + e.toString());
                
                // On TVKInternException the play id is stopped before the error is reported.
                if (playId > 0 && null != playManager) {
                    Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(playId=" + playId);
                    playManager.stopPlay(playId);
                }
                notifyError(200, e.getErrCode(), 0, 0, "", null);

            } catch (Exception e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "PlayVideoWithGetVInfoRet,open error: " + e.toString());

                notifyError(200, 111003, 0, 0, "", null);

            }
        } else {
            Logger.error(logTag, "PlayVideoWithGetVInfoRet data is null, return error");

            if (playId > 0 && null != playManager) {
                Logger.info(logTag, "mIDownloadProxy.stopPlay(playId=" + playId);
                playManager.stopPlay(playId);
            }
            
            notifyError(200, 111007, 0, 0, "", null);
        }
    }

    /**
     * Only acts in state 100003. A non-zero retCode, or iret detail 1007 even with retCode 0, is a
     * failure. Module 10001 maps to 104 with retCode + 130000, and everything else maps to
     * 200/144000.
     */
    private void handleLiveCgiResult(TVKLiveVideoInfo liveAppData, boolean wantLogo) {
        TVKLiveVideoInfo proginfo = liveAppData;
        if (100003 != playerState) {
            Logger.info(logTag, "PlayLiveVideoWithCGIRet, mMgrState: " + playerState);
            return;
        }
        
        if (null == proginfo) {
            Logger.error(logTag, "PlayLiveVideoWithCGIRet, param is null");
            notifyError(200, 111001, 0, 0, "", null);
            return;
        }
        
        if (0 != proginfo.getRetCode() || 1007 == proginfo.getIretDetailCode()) {
            Logger.error(logTag, "PlayLiveVideoWithCGIRet, return err:" + proginfo.getRetCode());
			
			int errCode = 200;
			int errDetailCode = 144000;
			if (proginfo.getErrModule() == 10001) {
				errCode = 104;
				errDetailCode = proginfo.getRetCode() + 130000;
			} else {
				errCode = 200;
				errDetailCode = 144000;
			}

            notifyError(errCode, errDetailCode, 0, proginfo.getIretDetailCode(), "", null);// 获取播放url错误
            return;
        }

        // The state moves to 100004 before the url is checked, so an empty url leaves the manager
        // in 100004 after the error.
        playerState = 100004;

        String url = proginfo.getPlayUrl();
        // The url is rewritten by LiveUrlHelper only when no upc is set.
        if (TextUtils.isEmpty(TVKCommParams.upc)) {
            url = LiveUrlHelper.processUrl(url);
        }
            
        String[] outIp = proginfo.getBackupUrls();
        playUrl = url;
        captureUrl = playUrl;
        backupUrls = outIp;
	
        if (TextUtils.isEmpty(url)) {
            Logger.error(logTag, "PlayLiveVideoWithCGIRet, url is null");
            notifyError(200, 111007, 0, 0, "", null);
            return;
        } else {
            try {
                qualityReport.setPlayUrl(proginfo.getOriginalPlayUrl());
                // A local url gets no backup urls.
                if (IntParser.isLocalUrl(url)) {
                    backupUrls = null;
                } 

                // Live streams always open at position 0, and this also overwrites the stored
                // startPosition.
                long startPos = 0;
                startPosition = startPos;
                Logger.info(logTag, "playLiveVideoWithCGIRet, Open PlayerControl finally... url=" + url + " | format=" + errorCodeFormatter.format(2, streamFormat) + " | startPos=" + startPos);

                if (!definitionSwitchPending) {
                    dispatchEvent(600,
                                    0, 0, "", new ReportParamBuilder().put("videoloadingstime",
                                    System.currentTimeMillis()).build());
                }
                
                openPlayerAsync(playerVideoInfo, liveVideoInfo, downloadFlag, audioTrackName, playUrl, backupUrls,
                                startPosition, endPosition, wantLogo);
                int playerType = selnoLin.getCurrentPlayer();
                qualityReport.setPlayerType(playerType);
                errorReporter.updatePlayerType(playerType);
                startTimingTask();
            } catch (TVKInternException e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "PlayLiveVideoWithCGIRet error: " + e.getErrMsg());
                notifyError(200, e.getErrCode(), 0, 0, "", null);

            } catch (Exception e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "PlayLiveVideoWithCGIRet,open error: " + e.toString());
                // 打开出错
                notifyError(200, 111003, 0, 0, "", null);

            }
        }
    }

    // Player states
    public static int PLAYER_STATE_IDLE = 300001;
    public static int PLAYER_STATE_PREPARING = 300002;
    public static int PLAYER_STATE_PREPARED = 300004;
    public static int PLAYER_STATE_PAUSED = 300005;
    public static int PLAYER_STATE_ERROR = 300006;
    // Mid-roll ad remaining countdown time
    private long midAdCountdown = 0L; // Whether already released
    /**
     * Volatile because the definition-switch path raises this value and handlePrepared reads it to
     * decide which state to restore after the player is prepared again.
     */
    private volatile int mgrStateBeforeSwitchPlayer = 100001;
    private volatile int playerStateBeforeSwitchPlayer = MediaPlayerManager.PLAYER_STATE_IDLE;

    private int errorCount = 0; // Video actual width
    private String audioCodecInfo = ""; // Audio codec

    private boolean isHevcFallback = false;
    private AdBreak currentAd;

    /**
     * Every message below is handled on the looper passed to the constructor, so the handlers run
     * one at a time on that thread.
     */
    @SuppressLint("HandlerLeak")
    private class PlayerHandler extends Handler
    {
        public PlayerHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // errorCodeFormatter is dereferenced for every message, so it must be set before the first
            // message is posted.
            Logger.i(logTag, "PlayerControl msg arrives: " + errorCodeFormatter.format(1, msg.what) + ", value: " + msg.what + ", arg1: " + msg.arg1 + ", arg2: " + msg.arg2);
            switch (msg.what)
            {
                case 900001:
                    // The post-roll ad manager is created fresh on this message. A null factory
                    // result leaves postAdState at 200001, so completion never waits for a
                    // post-roll ad.
                    singlePlayerAd = AdMgrFactory.createAdManager(context, videoView);
                    try
                    {
                        if (null != singlePlayerAd) {
                            singlePlayerAd.setCallback(postRollCallback);
                            if (userInfoListener != null) {
                                // User info is refreshed from the external listener right before
                                // the ad request, so the ad is loaded with the current user.
                                userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                            }
                            postAdState = 200002;
                            singlePlayerAd.setEnabled(isDolbyPreview);
                            singlePlayerAd.loadAd(playerVideoInfo, definition, userInfo);
                        } else {
                            postAdState = 200001;
                        }
                    } catch (Exception e)
                    {
                        Logger.e(logTag, e.toString());
                    }
                    break;
                case 900004:
                    handlePlayInfoData(msg.arg1, (TVKVideoInfo) msg.obj);
                    break;
                case 900005:
                    // A null payload is replaced by an empty string so handlePlayInfoError never
                    // receives null as its detail.
                    if (msg.obj != null)
                    {
                        handlePlayInfoError(msg.arg1, msg.arg2, msg.obj);
                    }
                    else
                    {
                        handlePlayInfoError(msg.arg1, msg.arg2, "");
                    }
                    break;
                case 900006:
                    handleLiveInfoSucceed((TVKLiveVideoInfo) msg.obj);
                    break;
                case 900007:
                    handleLiveInfoFailed((TVKLiveVideoInfo) msg.obj);
                    break;
                case 900008:
                    playVideoAfterAd(msg.arg1 == 1);
                    break;
                case 900010:
                    // The error state is stored in arg2 because retryPlay passes msg.arg2 as the
                    // error code when there is no lower definition and no proxy error code.
                    msg.arg2 = PLAYER_STATE_ERROR;
                    try {
                        // arg1 is overwritten with the current position, which handleRetryMessage
                        // then passes as the retry position. If reading the position fails, arg1
                        // keeps whatever the sender put there.
                        msg.arg1 = (int) selnoLin.getCurrentPosition();
                    } catch (Exception ex) {
                        Logger.printException(logTag, ex);
                    }
                    handleRetryMessage(msg);
                    break;
                case 900011:
                    // Payloads that are not a String are dropped without any callback.
                    if (msg.obj instanceof String) {
                        handlePlayError(msg.arg1, msg.arg2, (String) msg.obj);
                    }
                    break;
                default:
                    Logger.w(logTag, "TVKTVKMediaPlayerManagerNew.handleMessage() doesn't handle this msg!!");
                    break;
            }
        }
    }

    /**
     * With play == false, a failure that leaves no definition to switch to returns before any
     * error is dispatched.
     */
    private synchronized void handleRetryMessage(Message msg) {
        retryPlay(msg, msg.arg1, false);
    }

    // Switches to a lower definition after a playback failure, or reports the error when none is left
    private void retryPlay(Message msg, long currentPositionMs, boolean play)
    {
        String autoSwitchDef = null;
        if (null != playerVideoInfo && null != netVideoInfo) {
            // Setting the config key "decrease_def" to "false" (any case) turns off automatic
            // lowering of the definition. A missing key defaults to "true".
            String strValue = playerVideoInfo.getConfigMapValue("decrease_def", "true");
            if (!TextUtils.isEmpty(strValue) && strValue.equalsIgnoreCase("false"))
            {
                autoSwitchDef = null;
            } else if (TVKMediaPlayerConfig.PlayerConfig.switch_def_strategy_optimize.getValue())
            {
                int downloadSpeed = getDownloadSpeed(3);
                Logger.i(logTag, "switchDefinition ready, get download speed:" + downloadSpeed);
                autoSwitchDef = DefinitionSelector.getSwitchDefinitionBySpeed(downloadSpeed, netVideoInfo.getCurDefinition(), netVideoInfo.getDefinitionList(), playerVideoInfo.getPlayType(), netVideoInfo.getPrePlayTime());
            }  else {
                autoSwitchDef = DefinitionSelector.getLowerDefinition(netVideoInfo.getCurDefinition(), netVideoInfo.getDefinitionList(), playerVideoInfo.getPlayType());
            }
        }

        // This early return runs before the HEVC check below. A definition cleared by that check
        // therefore leads to an error report, not a silent return.
        if (autoSwitchDef == null && !play) {
            return;
        }

        if (!TVKMediaPlayerConfig.PlayerConfig.hevc_to_h264_to_sd.getValue())
        {
            try {
                // After an HEVC fallback has already dropped to a non-HEVC "hd" stream, no further
                // switch is made, so the failure is reported as an error. A null current
                // definition throws here; it is logged and the chosen definition is kept.
                if (netVideoInfo != null && netVideoInfo.getCurDefinition().getDefn().equalsIgnoreCase("hd")
                        && !netVideoInfo.isHevc() && isHevcFallback)
                {
                    autoSwitchDef = null;
                }
            } catch (Exception e)
            {
                Logger.e(logTag, e.toString());
            }
        }

        int errorCodeVal = 0;
        int errorCode1 = 0;
        // The proxy error code is read before stopPlay because playId is zeroed right after the
        // stop.
        if (playId > 0 && playManager != null)
        {
            Logger.i(logTag, "playRetry, FacadeFactory.getFacade().stopPlay(playId=" + playId);
            String strErrorCode = playManager.getPlayErrorCodeStr(playId);
            Logger.i(logTag, "playRetry, FacadeFactory.getFacade().stopPlay playId=" + playId + ", errorcode: " +  strErrorCode);
            if ( !TextUtils.isEmpty(strErrorCode)) {
                // The expected format is "<code>;<detail>", with an optional ".suffix" on the
                // detail. For example, "12;345.6" gives errorCode1 = 12, errorCodeVal = 345 and
                // errorCodeDetail "345.6". Unparsable parts become 0, and a string with fewer than
                // two parts leaves both codes at 0.
                String [] strErrorcodes = strErrorCode.split(";");
                if (strErrorcodes.length >= 2) {
                    errorCode1 = IntParser.parseInt(strErrorcodes[0], 0);
                    errorCodeDetail = strErrorcodes[1];
                    if (TextUtils.isEmpty(strErrorcodes[1]) || !strErrorcodes[1].contains(".")) {
                        errorCodeVal = IntParser.parseInt(strErrorcodes[1], 0);
                    } else {
                        String[] errorCodeNodes = strErrorcodes[1].split("[.]");
                        errorCodeVal = IntParser.parseInt(errorCodeNodes[0], 0);
                    }
                }
            }
            // The playing state is set to 3 before stopPlay, so it is recorded while the session
            // still exists.
            playManager.setPlayingState(playId, 3);
            playManager.stopPlay(playId);
            playId = 0; // playID set to 0 after stopping
        }

        if (autoSwitchDef == null) {
            // With no proxy code, the error is reported under model 200 with the code from
            // msg.arg2. Otherwise the proxy's own pair of codes is reported.
            if (errorCode1 == 0) {
                notifyError(200, msg.arg2, 0, (int) currentPositionMs, String.valueOf(errorCodeVal), null);
            } else {
                notifyError(errorCode1, errorCodeVal, 0, (int) currentPositionMs, String.valueOf(errorCodeVal), null);
            }
            return;
        }

        // The value is only ever raised here. The switch must not lower the state that
        // handlePrepared will later restore, which relies on the numeric order of the 1000xx
        // states.
        if (mgrStateBeforeSwitchPlayer < playerState) {
            mgrStateBeforeSwitchPlayer = playerState;
        }
        // The retry reason recorded is the message code that triggered the retry.
        qualityReport.appendRetryErrorCode(String.valueOf(msg.what));
        switchDefinitionInner(autoSwitchDef, currentPositionMs);
    }

    /**
     * Calls retryPlay with play == true, so an error is dispatched even when no lower definition
     * exists.
     */
    private void retryPlayWithMessage(Message msg, long currentPositionMs) {
        if (msg == null) {
            Logger.i(logTag, "playRetyr, msg=null");
            return;
        }
        retryPlay(msg, currentPositionMs, true);
    }

    /**
     * Whether the start position lies within 10 seconds of the end of the preview part of a VOD video.
     */
    private boolean isInDolbyPreviewRange(long mBgnPlaytime) {
        // playerVideoInfo is dereferenced without a null check, so it must be set before this is
        // called. The preview end positions are in seconds and are multiplied by 1000 to compare
        // with the start in milliseconds. For example, prePlayTime 360 with a start of 352000
        // gives 360000 - 352000 = 8000, which is under 10000, so the result is true. A start past
        // the end gives a negative difference, which also counts as in range.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue()) {
            if ((playerVideoInfo.getPlayType() == 2 || playerVideoInfo.getPlayType() == 3)
                    && netVideoInfo != null && (netVideoInfo.getExem() > 0 || netVideoInfo.getSt() != 2)
                    && mBgnPlaytime >= 0
                    && ((netVideoInfo.getPrePlayEndPos() >= 0 && (netVideoInfo.getPrePlayEndPos() * 1000 - mBgnPlaytime) < 10000L)
                    || (netVideoInfo.getPrePlayTime() >= 0 && (netVideoInfo.getPrePlayTime() * 1000 - mBgnPlaytime) < 10000L))) {
                return true;
            }
        }
        else {
            if ((playerVideoInfo.getPlayType() == 2 || playerVideoInfo.getPlayType() == 3)
                    && netVideoInfo != null && netVideoInfo.getSt() != 2
                    && mBgnPlaytime >= 0
                    && netVideoInfo.getPrePlayTime() >= 0 && (netVideoInfo.getPrePlayTime() * 1000 - mBgnPlaytime) < 10000L) {
                return true;
            }
        }

        return false;
    }

    private void handlePermissionTimeout() {
        if (playerState == 100001
                || playerState == 100012
                || playerState == 100007) {
            Logger.e(logTag, "ITVKPlayerBase.PLAYER_BASE_PERMISSION_TIMEOUT, state error: " + playerState);
            return;
        }

        // The state is set before any callback so that a re-entrant timeout or completion hits the
        // guard above.
        playerState = 100007;

        ReportParamBuilder builder = new ReportParamBuilder<>();
        // Play info is collected while playId is still valid, because the stop below zeroes it.
        PlayParamsHelper.collectPlayInfo(playManager, playId, builder.build());

        if (playId > 0 && playManager != null) {
            Logger.i(logTag, "FacadeFactory.getFacade().stopPlay(playId=" + playId);
            playManager.stopPlay(playId);
            playId = 0; // playID set to 0 after stopping
        }

        dispatchEvent(113, 0, 0, "", builder.put("currentposition", getCurrentPosition()).toEventInfo());

        finishReport();
        resetPlayState();
        if (null != singlePlayerAd)
        {
            singlePlayerAd.informVideoFinished();
        }
        if (null != singlePlayerAd && singlePlayerAd.isPausing())
        {
            // When the post-roll ad is ready it is played immediately. onPostrollAdPrepared and
            // event 510 fire only when a post-roll listener is registered, but the ad plays either
            // way.
            if (200004 == postAdState)
            {
                singlePlayerAd.release();
                postAdState = 200005;
                if (null != playerListener && playerListener.hasPostrollAdListener())
                {
                    playerListener.onPostrollAdPrepared(this, singlePlayerAd.getPosition());
                    dispatchEvent(510, 0 , 0, "", null);
                }
            }
            else
            {
                // Post-roll ad not ready yet: request it
                postAdState = 200003;
                if (null != playerListener)
                {
                    playerListener.onPostrollAdPreparing(this);
                }

                singlePlayerAd.closeAdVideoBySurfaceDestroy();
            }
        }
        else
        {
            // With no post-roll ad, the player is reset before the listener is notified. Without a
            // permission-timeout listener, onCompletion is called instead.
            reset();

            if (null != playerListener)
            {
                if (playerListener.hasPermissionTimeoutListener())
                {
                    playerListener.onPermissionTimeout(this);
                }
                else
                {
                    playerListener.onCompletion(this);
                }
            }
        }
    }

    /**
     * Handles the prepared callback after an inner definition switch.
     */
    private void handlePrepared(boolean isDolby) {
        if (null != playerListener) {
            // Info 41 carries the new definition, and info 22 follows it.
            playerListener.onInfo(this, 41, definition);
            playerListener.onInfo(this, 22, null);
        }

        // The flag is cleared first so the next prepared callback takes the normal path in
        // onPrepared.
        isInnerSwitchDef = false;
        Logger.i(logTag, "onPrepared, playerState before switch player : " +  mgrStateBeforeSwitchPlayer + ", playerState before switch player" +  playerStateBeforeSwitchPlayer);
        // 100006 restarts playback with start. The paused branch only sets the state to 100005
        // and does not start.
        if (mgrStateBeforeSwitchPlayer == 100006) {
            if (playerStateBeforeSwitchPlayer == PLAYER_STATE_PAUSED) {
                Logger.i(logTag, "switch onPrepared, last state is pause");
                playerState = 100005;
            } else {
                Logger.i(logTag, "switch onPrepared, last state is running");
                try {
                    Logger.i(logTag, "PLAYER_PREPARED, switchpalyer, start auto");
                    playerState = 100006;
                    selnoLin.start();
                } catch (Exception ex) {
                    Logger.w(logTag, "StartVideo, Exception happened: " + ex.toString());
                    Logger.printException(logTag, ex);
                }
            }
        } else if (mgrStateBeforeSwitchPlayer == 100005) {
            Logger.i(logTag, "switch onPrepared, last state is prepared");
            if (null != playerListener) {
                playerListener.onVideoPrepared(this);
            }
        } else if (mgrStateBeforeSwitchPlayer == 100004
                || mgrStateBeforeSwitchPlayer == 100002
                || mgrStateBeforeSwitchPlayer == 100003) {
            Logger.i(logTag, "switch onPrepared, last state is preparing");
            if (playId > 0) {
                dispatchEvent(14, 0, 0, "", playManager == null ? null : playManager.getCurrentPlayCDNURL(playId));
            }

            // The prepared report and play count are sent only when this is neither a live switch
            // nor a pending definition switch. errorCount is then set to 1 for later reports.
            if (!isLiveSwitched && !definitionSwitchPending) {
                ReportParamBuilder builder = new ReportParamBuilder<>();
                boolean isVR = false;
                if (null != videoView && videoView.getCurrentRenderType() == 1) {
                    isVR = true;
                }
                if (null != liveVideoInfo) {
                    builder.put("encformat", liveVideoInfo.isHevc() ? 1 : 0);
                }
                long readheaderTime = 0;
                try
                {
                    readheaderTime = selnoLin.getOpenFileTime();
                }
                catch (TVKPlayerException ex)
                {
                    Logger.printException(logTag, ex);
                }
                reportPlayInfo(playManager, playId, 102, builder.put("readheadertime", String.valueOf(readheaderTime)).put("vr", isVR).put("dolby", isDolby).put("videoloadingetime", System.currentTimeMillis()).put("duration", getDuration()).build());
                bufferEndLength = SystemClock.elapsedRealtime();

                Logger.e("播放量上报", "正片缓冲就绪上报播放量");
                qualityReport.reportVV(context, playUrl, 0, 10, errorCount, adReportIndex, sessionCounter);
                errorCount = 1;
            }

            // onVideoPrepared is held while a pre-roll ad is active or while the surface is not
            // ready.
            if (preAdState == 200001
                    || preAdState == 200006) {
                if (playerListener != null) {
                    if (null != videoView && !videoView.isSurfaceReady()) {
                        Logger.w(logTag, "PLAYER_PREPARED, switch player, surface not ready:, wait surface create");
                    } else {
                        playerListener.onVideoPrepared(this);
                    }
                }
            } else {
                Logger.i(logTag, "PLAYER_PREPARED, ad is playing, so wait");
            }
        } else if (mgrStateBeforeSwitchPlayer == 100012) {
            // After a stop that can continue, prepared is reported only if no mid-roll, pre-roll
            // or post-roll ad is in progress.
            if ((midAdState == 200001
                || midAdState == 200006)
                && (preAdState == 200001
                || preAdState == 200006)
                && (postAdState == 200001
                || postAdState == 200006))
            {
                Logger.i(logTag, "PLAYER_PREPARED, last state is STATE_STOPPED_CAN_CONTINUE");
                if (null != playerListener)
                {
                    playerListener.onVideoPrepared(this);
                }
            }
        } else {
            Logger.i(logTag, "PLAYER_PREPARED, must something is wrong, mMgrStateBeforeSwitchPlayer = " + mgrStateBeforeSwitchPlayer);
        }
    }

    private synchronized void onPrepared() {
        // A new prepare clears the released flag before any state is touched.
        isReleased = false;
        playerState = 100005;
        playerStateBeforeSwitchPlayer = PLAYER_STATE_PREPARED;
        videoWidth = selnoLin.getWidth();
        videoHeight = selnoLin.getHeight();
        if (cachedDuration == 0L) {
            getDuration();
        }

        // Detect Dolby audio from the stream info
        boolean isDolby = false;
        // The stream info is read only while audioCodecInfo is empty. Once it has been filled,
        // later prepares leave isDolby false.
        if (TextUtils.isEmpty(audioCodecInfo)) {
            try {
                audioCodecInfo = selnoLin.getStreamDumpInfo();
            } catch (TVKPlayerException ex) {
                Logger.printException(logTag, ex);
            }
            // Only these four exact spellings are recognised as Dolby. Other casings do not match.
            if (!TextUtils.isEmpty(audioCodecInfo) && (audioCodecInfo.contains("AudioCodec=ac3") || audioCodecInfo.contains("AudioCodec=AC3")
                    || audioCodecInfo.contains("AudioCodec=EAC3") || audioCodecInfo.contains("AudioCodec=eac3"))) {
                isDolby = true;
            }
        }

        Logger.i(logTag, "onPrepared, isInnerSwitchDef : " + isInnerSwitchDef);
        if (isInnerSwitchDef) {
            handlePrepared(isDolby);
        } else {
            if (playId > 0) {
                dispatchEvent(14, 0, 0, "", playManager == null ? null : playManager.getCurrentPlayCDNURL(playId));
            }
            if (!isLiveSwitched && !definitionSwitchPending) {
                long readheaderTime = 0;
                try
                {
                    readheaderTime = selnoLin.getOpenFileTime();
                }
                catch (TVKPlayerException ex)
                {
                    Logger.printException(logTag, ex);
                }
                boolean isVR = false;
                if (null != videoView && videoView.getCurrentRenderType() == 1) {
                    isVR = true;
                }
                reportPlayInfo(playManager, playId, 102, new ReportParamBuilder().put("readheadertime", String.valueOf(readheaderTime)).put("vr", isVR).put("dolby", isDolby).put("videoloadingetime", System.currentTimeMillis()).put("duration", getDuration()).build());
                bufferEndLength = SystemClock.elapsedRealtime();

                Logger.e("播放量上报", "正片缓冲就绪上报播放量");
                qualityReport.reportVV(context, playUrl, 0, 10, errorCount, adReportIndex, sessionCounter);
                errorCount = 1;
                reportEvent(ITVKReportEventListener.ReportEvent.TVK_REPORT_EVENT_REAL_PLAYING);
            }
            // a selected video track now plays (selectTrack reopened at its source)
            if (videoTrackShowingPending && selectedVideoTrack != null && selectedVideoTrack.getVideoTrackListener() != null) {
                videoTrackShowingPending = false;
                selectedVideoTrack.getVideoTrackListener().onVideoTrackShowingStart(selectedVideoTrack);
            }

            // Checked in priority order: an active pre-roll ad, then a mid-roll ad that is
            // playing, then a mid-roll ad that is ready with its countdown finished. Only after
            // these is onVideoPrepared considered.
            if (preAdState != 200001 && preAdState != 200006) {
                Logger.i(logTag, "PLAYER_PREPARED, pre ad is playing, so wait, state: " + preAdState);
            } else if (isLiveSwitched && (captureState == 200005 || midAdState == 200005)) {
                Logger.i(logTag, "PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + midAdState);
            } else if (isLiveSwitched && midAd != null && midAdCountdown <= 0L && (captureState == 200004 || midAdState == 200004)) {
                Logger.i(logTag, "PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + midAdState);
                if (playerListener != null) {
                    // The countdown has reached 0 while the mid-roll ad is ready, so the listener
                    // is told the ad's remaining time instead of being told the video is prepared.
                    playerListener.onMidAdEndCountdown(this, midAd.getPosition());
                }
            } else if (playerListener != null) {
                if (null != videoView && !videoView.isSurfaceReady()) {
                    Logger.w(logTag, "PLAYER_PREPARED, surface have not create, wait surface create");
                } else {
                    playerListener.onVideoPrepared(this);
                }
            }
        }

        if (definitionSwitchPending) {
            // Definition-switch report 801. The position is converted from milliseconds to
            // seconds.
            reportPlayInfo(playManager, playId, 801, new ReportParamBuilder().put("switchdefpetime", getCurrentPosition() / 1000L).put("seconfbufferetime", System.currentTimeMillis()).build());
        }
    }

    private void onCompletion() {
        if (playerState == 100001 || playerState == 100012 || playerState == 100007) {
            Logger.e(logTag, "handleComplete, state error: " + playerState);
            return;
        }
        // Play type 8 restarts from the beginning instead of completing
        if (null != playerVideoInfo && 8 == playerVideoInfo.getPlayType()) {
            if (mgrStateBeforeSwitchPlayer < playerState) {
                mgrStateBeforeSwitchPlayer = playerState;
            }
            switchDefinitionInner(definition, 0L);
            return;
        }
        playerState = 100007;
        ReportParamBuilder builder = new ReportParamBuilder<>();
        PlayParamsHelper.collectPlayInfo(playManager, playId, builder.build());
        try {
            if (playId > 0 && playManager != null) {
                Logger.i(logTag, "handleComplete,FacadeFactory.getFacade().stopPlay(playId=" + playId);
                playManager.stopPlay(playId);
                playId = 0;
            }
        } catch (Exception ex) {
            Logger.printException(logTag, ex);
        }
        dispatchEvent(113, 0, 0, "", builder.put("currentposition", getCurrentPosition()).toEventInfo());
        finishReport();
        resetPlayState();
        try {
            if (null != singlePlayerAd) {
                singlePlayerAd.informVideoFinished();
            }
            if (null != singlePlayerAd && singlePlayerAd.isPausing()) {
                try {
                    if (200004 == postAdState) {
                        singlePlayerAd.release();
                        postAdState = 200005;
                        if (null != playerListener && playerListener.hasPostrollAdListener()) {
                            playerListener.onPostrollAdPrepared(this, singlePlayerAd.getPosition());
                            dispatchEvent(510, 0, 0, "", null);
                        }
                    } else {
                        postAdState = 200003;
                        if (null != playerListener) {
                            playerListener.onPostrollAdPreparing(this);
                        }
                        singlePlayerAd.closeAdVideoBySurfaceDestroy();
                    }
                } catch (Throwable ex) {
                    // If post-roll handling throws, playback falls back to a plain reset and
                    // onCompletion.
                    Logger.printException(logTag, ex);
                    reset();
                    if (null != playerListener) {
                        playerListener.onCompletion(this);
                    }
                }
            } else {
                try {
                    if (null != singlePlayerAd) {
                        singlePlayerAd.closeAd();
                    }
                    long prePlayTime = 0L;
                    int st = 2;
                    int exem = 0;
                    if (netVideoInfo != null) {
                        prePlayTime = netVideoInfo.getPrePlayTime();
                        st = netVideoInfo.getSt();
                        exem = netVideoInfo.getExem();
                    }
                    // A preview-limited video (prePlayTime > 0, play type 1) ends through the
                    // permission-timeout path.
                    if (prePlayTime > 0L && null != playerVideoInfo && playerVideoInfo.getPlayType() == 1) {
                        if (null != playerListener) {
                            isPermissionLimited = false;
                            reset();
                            if (playerListener.hasPermissionTimeoutListener()) {
                                playerListener.onPermissionTimeout(this);
                            } else {
                                Logger.i(logTag, "In Play limited!mOnPermissionTimeoutListener is null!" + playId);
                                playerListener.onCompletion(this);
                            }
                        }
                    } else if (8 != st && exem <= 0 || null == playerVideoInfo || playerVideoInfo.getPlayType() != 2 && playerVideoInfo.getPlayType() != 3) {
                        reset();
                        if (null != playerListener) {
                            playerListener.onCompletion(this);
                        }
                    } else if (null != playerListener) {
                        isPermissionLimited = false;
                        reset();
                        if (playerListener.hasPermissionTimeoutListener()) {
                            playerListener.onPermissionTimeout(this);
                        } else {
                            Logger.i(logTag, "In Play limited!mOnPermissionTimeoutListener is null!" + playId);
                            playerListener.onCompletion(this);
                        }
                    }
                } catch (Throwable ex) {
                    Logger.printException(logTag, ex);
                }
            }
        } catch (Exception ex) {
            Logger.printException(logTag, ex);
        }
    }

    private void handleABLoopChanged() {
        if (playerState == 100001 || playerState == 100012 || playerState == 100007) {
            Logger.e(logTag, "handleABLoopChanged, state error: " + playerState);
            return;
        }
        if (playerListener != null) {
            Logger.i(logTag, "handleABLoopChanged");
            playerListener.onLoopBackChanged(this);
        }
    }

    private void handleOneLoopComplete() {
        if (playerState == 100001 || playerState == 100012 || playerState == 100007) {
            Logger.e(logTag, "handleOneLoopComplete, state error: " + playerState);
            return;
        }
        if (playerListener != null) {
            playerListener.onInfo(this, 55, null);
        }
    }

    private void handleOneLoopStart() {
        if (playerState == 100001 || playerState == 100012 || playerState == 100007) {
            Logger.e(logTag, "handleOneLoopStart, state error: " + playerState);
            return;
        }
        if (playerListener != null) {
            playerListener.onInfo(this, 56, null);
        }
    }

    private void reportPlayerCreateStart() {
        dispatchEvent(100, 0, 0, "", null);
    }

    private void reportPlayerCreated(int playerType, int errorCode, long elapsedMs) {
        ReportParamBuilder builder = new ReportParamBuilder<>();
        if (errorCode != 0) {
            // The two values are joined as text, giving "200111006", not their numeric sum.
            builder.put("detailcode", String.valueOf(200) + String.valueOf(111006));
        }
        dispatchEvent(101, 0, 0, "",
                builder.put("createplayertype", playerType == 1 ? 0 : 1).put("detailetime", elapsedMs)
                .put("usesysreason", "").toEventInfo());
    }


    /**
     * adManager不回收
     */
    private boolean adManagerReusable;

    private boolean isFirstFrame = false;
    private PlayerEventListener ownerPlugin = null;

    /** 播放质量监控 */
    private TVKPlayerQualityReport playerReport;
    private int fmtId;
    /** 跳过片尾时间 */
    private long skipEnd = 0;
    /** 起播播放速率 */
    private float playRate = -1.0F;
    /** 缓存上次的播放进度 */
    private long cacheSeakPosition = 0;

    private boolean isAdFinished = false;
    private boolean isOfflineToOnline = false;

    private long bufferStart = 0;
    private long bufferEnd = 0;
    private int bufferingCount = 0;

    private boolean needNotifySwitchSuccess = false;
    private boolean isSwitchHandled = false;
    /** 目标音轨名 */
    private String targetAudioTrack = null;
    /** 目标视频清晰度所对应的视频信息 */
    private TVKVideoInfo targetVideoInfo = null;

    private PlayerListener playerListenerUnused;

    private boolean suspendPlayTimeCount = false;

    private void openPlayer(long startPos, boolean isSwitchDefinition)
    {
        try
        {
            // Set before the open so that on failure notifyError's reset() skips its early return
            // for state 100001 and does the full cleanup.
            playerState = 100004;
            openPlayerAsync(this.playerVideoInfo, this.videoInfo, fmtId, targetAudioTrack, playUrl, backupUrls, startPos,
                    skipEnd, isSwitchDefinition);
        }
        catch (TVKInternException e)
        {
            Logger.printException(logTag, e);
            Logger.error(logTag, "openPlayerWithPosition,open error: " + e.toString());

            // playId > 0 marks an open proxy session. It is stopped before the error is reported.
            if (playId > 0 && null != playManager)
            {
                Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(playId=" + playId);
                playManager.stopPlay(playId);
            }

            // 通知错误
            notifyError(200, e.getErrCode(), 0, 0, "", null);

        }
        catch (Exception e)
        {
            Logger.printException(logTag, e);
            Logger.error(logTag, "openPlayerWithPosition,open error: " + e.toString());
            // 若有保存播放错误码，优先使用
            int errorCode = 0;
            int detailCode = 0;
            if (playId > 0 && null != playManager)
            {
                // The saved error is read while the session is still open, ahead of stopPlay. When
                // nothing usable is stored, the generic 111003 is reported.
                int[] err = parseErrorCode(playId, "");
                if (null != err)
                {
                    errorCode = err[0];
                    detailCode = err[1];
                }
                playManager.stopPlay(playId);
            }

            if (errorCode != 0)
            {
                // 通知错误
                notifyError(errorCode, detailCode, 0, 0, "", null);
            }
            else
            {
                // 没有保存的错误码，则沿用之前的逻辑
                notifyError(200, 111003, 0, 0, "", null);
            }
        }
    }

    /**
     * 通过本地代理播放离线视频
     *
     * @param startPosition
     * @param isSwitchDefinition
     */
    private void openLocalVideoByOnline(long startPosition,
                                        boolean isSwitchDefinition)
    {
        try
        {
            isOfflineToOnline = true;

            // As in openPlayer, the state leaves 100001 before any notifyError, so reset() runs in
            // full.
            playerState = 100004;
            cdnHeaders = null;

            String mLastUrl = "";
            if (null == playManager)
            {
                Logger.error(logTag, "openLocalVideoByOnline, playManager is null ");
                notifyError(200, 111001, 0,
                        0, "", null);
                return;
            }

            String captureUrlMp4 = "";
            mLastUrl = playManager.buildPlayURLMP4(playId, true);
            captureUrlMp4 = playManager.buildCaptureImageURLMP4(playId, true);

            if (TextUtils.isEmpty(mLastUrl))
            {
                Logger.error(logTag, "openLocalVideoByOnline, build url is null");
                // 若有保存播放错误码，优先使用
                int errorCode = 0;
                int detailCode = 0;
                if (playId > 0 && null != playManager)
                {
                    int[] err = parseErrorCode(playId, "");
                    if (null != err)
                    {
                        errorCode = err[0];
                        detailCode = err[1];
                    }
                    playManager.stopPlay(playId);
                }

                if (errorCode != 0)
                {
                    // 通知错误
                    notifyError(errorCode, detailCode,
                            0, 0, "", null);
                }
                else
                {
                    // 没有保存的错误码，则沿用之前的逻辑
                    notifyError(200,
                            111007, 0, 0,
                            "", null);
                }
                return;
            }

            Logger.debug(logTag,
                    "openLocalVideoByOnline, mLastUrl: " + mLastUrl + "pos: "
                            + startPosition + ", skipend: " + skipEnd);
            playUrl = mLastUrl;
            // Falls back to the play URL when the proxy builds no separate capture URL.
            if (TextUtils.isEmpty(captureUrlMp4))
            {
                captureUrl = playUrl;
            }
            else
            {
                captureUrl = captureUrlMp4;
            }

            openPlayerAsync(this.playerVideoInfo, this.videoInfo, fmtId, targetAudioTrack, playUrl,
                    backupUrls, startPosition, skipEnd, isSwitchDefinition);

            // Info 42 is sent only after openPlayerAsync returned without throwing.
            if (null != playerListener)
            {
                playerListener.onInfo(this, 42,
                        null);
            }

        }
        catch (TVKInternException e)
        {
            Logger.printException(logTag, e);
            Logger.error(logTag, "openLocalVideoByOnline error: " + e.getErrMsg());

            if (playId > 0)
            {
                Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(playId=" + playId);
                playManager.stopPlay(playId);
            }

            // 通知错误
            notifyError(200, e.getErrCode(), 0, 0, "", null);
        }
        catch (Exception e)
        {
            Logger.printException(logTag, e);
            Logger.error(logTag, "openLocalVideoByOnline,open error: " + e.toString());
            // 若有保存播放错误码，优先使用
            int errorCode = 0;
            int detailCode = 0;
            if (playId > 0)
            {
                int[] err = parseErrorCode(playId, "");
                if (null != err)
                {
                    errorCode = err[0];
                    detailCode = err[1];
                }
                playManager.stopPlay(playId);
            }

            if (errorCode != 0)
            {
                // 通知错误
                notifyError(200, errorCode,
                        detailCode, 0, "", null);
            }
            else
            {
                // 没有保存的错误码，则沿用之前的逻辑
                notifyError(200, 111003,
                        0, 0, "", null);
            }
        }
    }

    /**
     * 通知播放出错
     *
     * @param model
     *            错误模块
     * @param what
     *            错误码
     * @param extra
     *            细节错误码
     * @param dwErrorCode
     *            播放位置
     * @param errString
     *            字符串错误信息
     * @param data
     *            回传数据
     */
    private void notifyError(int model, int what, int extra, int dwErrorCode,
            String errString, Object data)
    {
        Logger.error(logTag, "callOnErrorCB = "+model+",what = " + what + ",dwErrorCode= " + extra + ", position: " + dwErrorCode + ", detail: " + errString);
        // Read before reset(), which sets playId to -1. If it were computed afterwards, the
        // lookup would always use the cleared id.
        boolean isLocal = TVKFactoryManager.getPlayManager() == null
                ? false : TVKFactoryManager.getPlayManager().isLocalVideo(playId);

        if(preAdState == 200002 || preAdState == 200005
                || preAdState == 200003 || preAdState == 200004)
        {
            // 片头广告运行中，直接走正片
            Logger.error(logTag, "callOnErrorCB, preAd is running, so wait, model:" + model + ",what = " + what + ",extra= " + dwErrorCode);
            try
            {
                if(videoAd != null)
                {
                    preAdState = 200006;
                    videoAd.start();
                }
            }
            catch(Exception e)
            {
                Logger.printException(logTag, e);
            }
        }

        // Runs ahead of reset() because it looks up the CDN URL by playId, which reset() clears.
        finishReport();
        resetPlayState();

        // Copied before reset() clears errorCodeDetail to "", so the detail saved by
        // parseErrorCode still reaches the error string and the 1300401 remapping below.
        String tempErrorCodeDetail = errorCodeDetail;
        // 重置播放参数
        reset();

        resetPlayState();

        Logger.info(logTag, "callOnErrorCB,model:"+model+",errcode = " + what + "detailcode" + extra);
        if (model != 104 && isLocal)
        {
            // 本地视频统一按离线模块报错
            model = 201;
        }
        // Listeners get the module offset by 10000, so 200 becomes 10200, or 10201 once a local
        // video has been remapped to 201.
        int type = model + 10000;
        // For 1300401 the reported code is replaced by the second dot-separated field of the saved
        // detail. A detail of "1300401.20" gives what = 20. With no dot the code stays as it is,
        // and an unparsable field gives the fallback 0.
        if (what == 1300401) {
            if (!TextUtils.isEmpty(tempErrorCodeDetail)) {
                String[] tmpErrDetails = tempErrorCodeDetail.split("[.]");
                if (tmpErrDetails != null && tmpErrDetails.length > 1) {
                    what = IntParser.parseInt(tmpErrDetails[1], 0);
                }
            }
        }
        if (null != playerListener)
        {
            playerListener.onError(this, type, what, dwErrorCode, errString, data);
        }

        String error = "";
        if (TextUtils.isEmpty(tempErrorCodeDetail))
        {
            if (null != playManager && playManager.getDWType() == 3)
            {
                // For a positive model, stripping the 10000 offset gives the model again. Model
                // 200 with what 111003 gives "200.111003", or "200.111003.1" when the proxy's DW
                // type is 3. A saved detail of "1403000.5" gives "200.1403000.5".
                error = String.valueOf((type > 10000? type - 10000: type))
                    + "." + String.valueOf(what) + "." + 1;
            }
            else
            {
                error = String.valueOf((type > 10000? type - 10000: type))
                    + "." + String.valueOf(what);
            }
        }
        else
        {
            error = String.valueOf((type > 10000? type - 10000: type)) + "."
                    + tempErrorCodeDetail;
        }

        if (null != playManager && playManager.getDWType() == 3)
        {
            // DW type 3 shifts the quality-report code by 50000000, so 111003 becomes "50111003".
            playStats.setErrorCode(String.valueOf(what + 50000000), definition);
        }
        else
        {
            playStats.setErrorCode(String.valueOf(what), definition);
        }

        reportPlayInfo(playManager, playId,
                108,
                new MapBuilder().put("code", error)
                        .put("currentposition", Long.valueOf(getCurrentPosition()))
                        .build());
    }

    /**
     * 解析错误码
     * @param playId
     * @param dwErrorCode
     * @return 解析出的错误码，
     * returnCode[0] 主错误码
     * returnCode[1] 附加错误码
     */
    private int[] parseErrorCode(int playId, String dwErrorCode)
    {
        int[] returnCode = null;
        if (playId > 0 && null != playManager)
        {
            String err = playManager.getPlayErrorCodeStr(playId);
            if (TextUtils.isEmpty(err))
            {
                // An empty string from the proxy falls back to the caller's code. Every caller
                // here passes "", so in that case nothing is parsed.
                err = dwErrorCode;
            }

            if (!TextUtils.isEmpty(err))
            {
                // The saved code has the form "main;detail". "200;1403000.123" gives [200, 123]
                // and "200;1234.5" gives [200, 1234]. The raw detail, "1403000.123", is kept in
                // errorCodeDetail for notifyError. With fewer than two parts the result is null
                // and errorCodeDetail is left unchanged.
                String[] errors = err.split(";");
                if (errors.length >= 2)
                {
                    returnCode = new int[2];
                    returnCode[0] = IntParser.parseInt(errors[0], 0);
                    errorCodeDetail = errors[1];

                    if (!TextUtils.isEmpty(errors[1]) && errors[1].contains("."))
                    {
                        String[] tempInfo = errors[1].split("[.]");
                        if (IntParser.parseInt(tempInfo[0], 0) == 1403000 && tempInfo.length > 0)
                        {
                            errors[1] = tempInfo[1];
                        }
                        else
                        {
                            errors[1] = tempInfo[0];
                        }
                    }
                    returnCode[1] = IntParser.parseInt(errors[1], 0);
                }
            }

            Logger.info(logTag, String.format(
                    "FacadeFactory.getFacade().stopPlay(playId=%d), err:%s", playId, err));
        }
        return returnCode;
    }

    private void reset()
    {
        Logger.info(logTag, "reset, game over");
        // A second reset with no play in between does nothing. Everything below, including
        // quitting the handler thread, runs only once the state has left 100001.
        if (playerState == 100001)
        {
            Logger.error(logTag, "reset, state error");
            return;
        }

        stopSelnoLin();
        if (playId > 0)
        {
            if (null != playManager)
            {
                Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(playId=" + playId);
                playManager.stopPlay(playId);
                playManager.setPlayListener(null);
                playId = -1;
            }
        }

        if (curPlayId > 0)
        {
            if (null != playManager)
            {
                Logger.info(logTag, "SwitchDefinition FacadeFactory.getFacade().stopPlay(playId=" + curPlayId);
                playManager.stopPlay(curPlayId);
                curPlayId = -1;
            }
        }

        // adMgr is detached and released under the instance lock. A reusable manager survives
        // this, but adManagerReusable is cleared further down, so the next reset releases it
        // unless it is marked again.
        synchronized (this)
        {
            if (null != this.adMgr && !this.adManagerReusable)
            {
                if (null != pluginManager)
                {
                    pluginManager.removeListener((PlayerEventListener) adMgr);
                }
                adMgr.setAdListener((ITVKAdMgr.AdMgrListener) null);
                adMgr.release();
                adMgr = null;
                Logger.info(logTag, "reset , not reuse ad manager ,clear");
            }

        }

        // reset值为默认值
        this.bufferingCount = 0;
        this.bufferStart = 0;
        this.bufferEnd = 0;

        this.errorCodeDetail = "";

        // player status
        playerState = 100001;

        preAdState = 200001;
        midAdState = 200001;
        postAdState = 200001;
        loopAdState = 200001;
        captureState = 200001;
        forceH264 = false;
        lastPlayState = 100001;

        stopTimingTask();
        streamFormat = 0;
        isOfflineToOnline = false;
        bufferPercent = 0;
        startPosition = 0;
        cachedDuration = 0;
        definition = "";
        needNotifySwitchSuccess = false;

        isLiveSwitched = false;
        isReleased = false;
        // Cleared even when playManager was null and stopPlay was skipped above.
        playId = -1;
        curPlayId = -1;
        this.bufferCount = 0;
        seekCount = 0;
        errorCount = 0;
        pauseCount = 0;
        hasReportedPlayCount = 0;
        adReportIndex = 0;
        playStage = 1;
        isAdDownloadDone = false;
        isAdPrepared = false; // 广告是否prepared ok
        isOfflineToOnline = false;
        isPreparedDownload = false;
        isAdPlaying = false;
        isFirstFrame = false;
        isAdFinished = false;
        isDolbyPreview = false;
        dolbyEnabled = false;
        netVideoInfo = null;
        isInnerSwitchDef = false;
        isSwitchHandled = false;
        audioCodecInfo = "";

        adBreakList = null;
        audioCodecInfo = "";

        this.lastPlayerVideoInfo = null;
        this.firstStartTime = 0;
        this.playRate = -1.0F;

        isHevcFallback  = false;
        adRetryCount = 0;
        suspendPlayTimeCount = false;
        isBufferingSkipped = false;
        audioTrackPlayerId = -1;
        targetVideoInfo = null;
        targetAudioTrack = null;
        audioStartPrePlayTime = 0L;
        hevcSwitchMode = -1;
        adManagerReusable = false;

        pendingState = 100001;
        playerStateBeforeSwitchPlayer = PLAYER_STATE_IDLE;
        if (liveCallbackAdapter != null)
        {
            liveCallbackAdapter.setCallback(null);
            liveCallbackAdapter = null;
        }

        // Event 2001 goes out before the view is reset and the ad managers are dropped.
        dispatchEvent(2001, 0, 0, "", videoView);
        if (null != this.videoView)
        {
            try
            {
                // Only the config value "true", in any case, keeps the last frame on screen. The
                // surface callback is removed either way.
                if (this.playerVideoInfo == null || !"true".equalsIgnoreCase(this.playerVideoInfo.getConfigMapValue("keep_last_frame", "")))
                {
                    videoView.resetView(true);
                }

                videoView.removeViewCallBack(surfaceCallback);
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }

        }

        // 清理广告管理工具类
        if (null != videoAd)
        {
            try
            {
                videoAd.setCallback((VideoAd.VideoAdCallback) null);
                videoAd.closeAdVideoBySurfaceDestroy();
                videoAd = null;
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }
        }
        if (null != midAd)
        {
            try
            {
                midAd.setCallback((MidAd.MidAdCallback) null);
                midAd.stop();
                midAd = null;
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }
        }
        if (null != singlePlayerAd)
        {
            try
            {
                singlePlayerAd.setCallback((SinglePlayerAd.SinglePlayerAdCallback) null);
                singlePlayerAd.release();
                singlePlayerAd = null;
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }
        }

        if (liveController != null)
        {
            liveController.setListener(null);
        }

        if (handler != null)
        {
            // Drops posted runnables, including pending permission-timeout stops, before the
            // handler thread is quit.
            handler.removeCallbacksAndMessages(null);
        }

        // 直播播放
        if (livePlayId > 0 && null != this.liveController)
        {
            Logger.info(logTag, "reset, stop livePlay, livePlayId: "
                    + livePlayId);
            liveController.stopLivePlay(livePlayId);
            livePlayId = -1;
            liveVideoInfo = null;
        }
        if (null != this.videoInfoCache)
        {
            this.videoInfoCache.clear();
            this.videoInfoCache = null;
        }

        if (null != handlerThread)
        {
            handlerThread.quit();
            handlerThread = null;
        }

        try
        {
            if (null != logoPlugin && null != pluginManager)
            {
                pluginManager.removeListener(logoPlugin);
                logoPlugin = null;
            }
        }
        catch (Exception e)
        {

        }

        try
        {
            if (null != clearPlugin && null != pluginManager)
            {
                pluginManager.removeListener(clearPlugin);
                clearPlugin = null;
            }
        }
        catch (Exception e)
        {

        }

        if (null != ownerPlugin && null != pluginManager)
        {
            pluginManager.removeListener(ownerPlugin);
            ownerPlugin = null;
        }

        resetPlayState();

        // 通知下载代理当前未在播放
        if(TVKMediaPlayerConfig.PlayerConfig.early_push_enable.getValue().booleanValue())
        {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("is_playing", String.valueOf(0));
            TVKFactoryManager.getPlayManager().setUserData(data);
        }
    }

    /**
     * 重置播放状态
     */
    private void resetPlayState()
    {
        isErrorReported = false;
        adReportSent = false;
        cacheSeakPosition = 0;
        proxyCheckRetryTimes = 0;
    }

    /** 计时器 */
    private TaskTimer timerTask = null;

    /** 定时器初始化 */
    private void startTimingTask()
    {

        // Releases any earlier timer so only one tick loop exists. If start() fails, timerTask
        // stays null and no ticks run.
        if (null != timerTask)
        {
            timerTask.release();
            timerTask = null;
        }

        timerTask = new TaskTimer();
        if (timerTask.start("TVK_TimerTask") < 0)
        {
            timerTask = null;
            return;
        }

        // First run immediately, then every check_buffing_time. countBuffering adds that same
        // value per tick, so its totals are in that unit.
        timerTask.schedule(
                0,
                TVKMediaPlayerConfig.PlayerConfig.check_buffing_time.getValue().intValue(),
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The position is sampled once per tick, so every step below sees the same
                        // value.
                        long position = getCurrentPosition();
                        try
                        {
                            // 试看超时检测及定时事件
                            runTimingTask(position);

                            // 更新剩余可播时长
                            updateRemainTime();

                            // 统计播放时长
                            countBuffering();

                            // 缓存当前播放位置
                            updatePrePlayPosition(position);
                        }
                        catch (Exception e)
                        {
                            Logger.printException(logTag, e);
                        }

                    }
                });
    }

    private void stopTimingTask()
    {
        if (timerTask != null)
        {
            timerTask.stop();
            timerTask.release();
            timerTask = null;
        }
    }

    private int timingCounter = 0;

    private void updateRemainTime()
    {
        if (!isCorePlaying())
        {
            return;
        }
        timingCounter++;
        // Only every fifth playing tick reports. Ticks while not playing do not advance the
        // counter.
        if (timingCounter < 5)
        {
            return;
        }

        try {
            if (null != playManager && playManager.getDWType() != 3) {
                // With the system player (id 1) the remaining time comes from its buffer percentage.
                // Duration 600000 ms, 50% downloaded and position 120000 ms give (300000 - 120000)
                // / 1000 = 180 s. Multiplying before dividing by 100 keeps the percentage from
                // truncating to zero.
                if (TVKPlayerStrategy.PLAYER_SYSTEM == this.selnoLin.getCurrentPlayer()) {
                    int download = selnoLin.getBufferPercent();
                    int remainTime = (int) ((getDuration() * download / 100L - getCurrentPosition())
                            / 1000L);

                    playManager.setRemainTime(playId, remainTime);
                } else {
                    playManager.setRemainTime(playId,
                            (int) (selnoLin.getPlayerBufferLength() / 1000L));
                }
            }
        }
        catch (Exception e)
        {

        }

        // Also reached after an exception, so a failing tick still restarts the five-tick count.
        timingCounter = 0;
    }

    private int checkCounter = 0;

    private void runTimingTask(long position)
    {
        // 分段试看的情况，检查试看时长是否超过规定时长
        if (null != netVideoInfo && isSpecialVideo(netVideoInfo) && null != playerVideoInfo
                && (2 == playerVideoInfo.getPlayType() || 3 == playerVideoInfo.getPlayType()))
        {

            boolean isTimeout = false;
            // Preview limits are in seconds and positions in milliseconds, so a limit of 360 times
            // out at position 360000.
            if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue().booleanValue())
            {
                isTimeout = position >= netVideoInfo.getPrePlayEndPos() * 1000;
            }
            else
            {
                isTimeout = position >= netVideoInfo.getPrePlayTime() * 1000;
            }

            if (isTimeout)
            {
                Logger.info(logTag, "timingTask(), vod handlePermissionTimeout!"
                        + ", prePlayTime: " + netVideoInfo.getPrePlayTime());
                if (null != handler)
                {
                    // 切到handler线程执行
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            Logger.info(logTag,
                                    "timingTask(), vod handlePermissionTimeout"
                                            + " execute on UI Thread");
                            stop();
                            if (null != playerListener)
                            {
                                if (playerListener.hasPermissionTimeoutListener())
                                {
                                    playerListener.onPermissionTimeout(MediaPlayerManager.this);
                                }
                                else
                                {
                                    // Listeners without a permission-timeout handler see the end
                                    // of the preview as a normal completion.
                                    playerListener.onCompletion(MediaPlayerManager.this);
                                }
                            }
                        }
                    });
                }
                return;
            }
        }

        if(checkAudioTrackPermission(position)){
            return;
        }

        // Returns only when playerVideoInfo is set and its play type is outside 2 to 5. With it
        // null the tick continues. Event 6000 and the mid, next-video and postroll ad checks also
        // need the core to be playing.
        if (null != playerVideoInfo &&
                2 != playerVideoInfo.getPlayType()
                && 3 != playerVideoInfo.getPlayType()
                && 5 != playerVideoInfo.getPlayType()
                && 4 != playerVideoInfo.getPlayType())
        {
            return;
        }

        if (!isCorePlaying())
        {
            return;
        }

        dispatchEvent(6000, 0, 0, null, Long.valueOf(position));

        /** 统一片中广告的倒计时计算 */
        tryStartMidAd(position);

        tryLoadNextVideoAd(position);

        tryLoadPostrollAd(position);

    }

    private boolean checkAudioTrackPermission(long position){
        if (TextUtils.isEmpty(this.targetAudioTrack)) {
            return false;
        }
        if (null != videoInfo
                && null != playerVideoInfo
                && (2 == playerVideoInfo.getPlayType() || 3 == playerVideoInfo.getPlayType()))
        {
            TVKNetVideoInfo.AudioTrackInfo trackInfo = videoInfo.getAudioTrackByTrackName(this.targetAudioTrack);

            if(null != trackInfo && trackInfo.getAudioPrePlayTime() > 0){
                // The allowed window is [start - 10 s, start + prePlayTime s), with the lower
                // bound floored at 0. Start 30000 ms with prePlayTime 60 allows 20000 to 89999 ms.
                // Start 5000 ms allows 0 to 64999 ms.
                long tmpStartPrePlayTime =
                        (audioStartPrePlayTime - 10000L < 0L ? 0L : (audioStartPrePlayTime - 10000L));
                long endPrePlayTime = trackInfo.getAudioPrePlayTime() * 1000 + audioStartPrePlayTime;
                if(position < tmpStartPrePlayTime || position >= endPrePlayTime){
                    Logger.info(logTag, "timingTask(), audio track handlePermissionTimeout!"
                            + " current audio track: " + this.targetAudioTrack
                            + ", prePlayTime: " + trackInfo.getAudioPrePlayTime() + ", startPrePlayTime:" + audioStartPrePlayTime +
                            ", currentPosition:" + position);
                    if (null != handler)
                    {
                        handler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                Logger.info(logTag,
                                        "timingTask(), audio track handlePermissionTimeout"
                                                + " execute on UI Thread");
                                stop();
                                if (null != playerListener)
                                {
                                    if (playerListener.hasPermissionTimeoutListener())
                                    {
                                        playerListener.onPermissionTimeout(MediaPlayerManager.this);
                                    }
                                    else
                                    {
                                        playerListener.onCompletion(MediaPlayerManager.this);
                                    }
                                }
                            }
                        });
                    }
                    // True ends the current tick in runTimingTask, so no events or ad checks run
                    // once the window is left.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 统计播放时长
     */
    private void countBuffering()
    {
        if (!isCorePlaying() || null == playerVideoInfo)
        {
            return;
        }

        // Types 2 to 5 count unless suspendPlayTimeCount is set, and types 1 and 8 count unless
        // isBufferingSkipped is set. Other types never add.
        if ((2 == playerVideoInfo.getPlayType()
                || 5 == playerVideoInfo.getPlayType()
                || 4 == playerVideoInfo.getPlayType()
                || 3 == playerVideoInfo.getPlayType()) && !suspendPlayTimeCount)
        {
            adRetryCount += TVKMediaPlayerConfig.PlayerConfig.check_buffing_time.getValue().intValue();
        }
        else if ((8 == playerVideoInfo.getPlayType() || 1 == playerVideoInfo.getPlayType()) && !isBufferingSkipped)
        {
            adRetryCount += TVKMediaPlayerConfig.PlayerConfig.check_buffing_time.getValue().intValue();
        }

        // The report plugin gets the play time on every playing tick, even when the counters above
        // are suspended.
        if (null != reportPlugin)
        {
            try
            {
                ((PlayerQualityReportBase) reportPlugin)
                        .addPlayTime(TVKMediaPlayerConfig.PlayerConfig.check_buffing_time.getValue().intValue());
            }
            catch (Exception e)
            {

            }
        }
    }

    /** 播放中时缓存当前播放位置 */
    private void updatePrePlayPosition(long position)
    {
        if (!isCorePlaying())
        {
            return;
        }

        if (2 != playerVideoInfo.getPlayType()
                && 5 != playerVideoInfo.getPlayType()
                && 4 != playerVideoInfo.getPlayType()
                && 3 != playerVideoInfo.getPlayType())
        {
            return;
        }

        // Only play types 2 to 5 keep the cached position. resetPlayState sets it back to 0.
        cacheSeakPosition = position;
    }

    private void finishReport()
    {
        Logger.info(logTag, "finishReport");
        if (playerReport != null)
        {
            playerReport.setNetType(NetworkUtils.getNetType(this.context));

            String url = playManager == null ? null
                    : playManager.getCurrentPlayCDNURL(playId);
            if (url != null
                    && !TextUtils.isEmpty(url))
            {
                playerReport.setPlayUrl(url);
            }

        }
    }

    private void postMessage(boolean updateCopyrightWord)
    {
        // The flag travels as arg1 of message 900008, 1 for true and 0 for false.
        ThreadPool.sendMessage(handler, 900008, updateCopyrightWord? 1: 0, 0, null);
    }

    /**
     * 后处理记录点
     */
    private int postProcessingModel = 0; //广告时长

    /**
     * 前贴广告回调接口
     */
    private VideoAd.VideoAdCallback preAdCallback = new VideoAd.VideoAdCallback() {

        // These are the pre-roll callbacks. Each handler that can fail catches Exception and only
        // logs it. A throw midway skips the remaining steps of that handler, including any state
        // update placed after it.
        @Override
        public void onReceivedAd(long allduration) {
            try {
                if (null != playerListener) {
                    Logger.i(logTag, "ad receive time = " + System.currentTimeMillis());
                    // onInfo 49 is sent with 0 here and with the error code in onGetAdError.
                    playerListener.onInfo(MediaPlayerManager.this, 49, 0);
                }
                if (null != videoView) {
                    // The render type is saved before the ad plays. Every exit path (completion,
                    // error, direct skip, return) then restores it through setPostProcessingModel.
                    postProcessingModel = videoView.getCurrentRenderType();
                }

                Logger.e("播放量上报", "获取广告信息结束上报播放量");
                // The flag is passed before it is set, so only the first ad-info report of this
                // instance sends 0. Later ones, from either onReceivedAd or onGetAdError, send 1.
                // The success path reports 0 as the code; the error path reports adErrorCode.
                qualityReport.reportVV(context, null, 0, 7, hasReportedPlayCount, adReportIndex, sessionCounter);
                hasReportedPlayCount = 1;

                Logger.i(logTag, "OnReceivedAd, allduration: " + allduration);
                dispatchEvent(301, 0, 0, "",
                        new ReportParamBuilder().put("adduration", allduration).build());
                dispatchEvent(500, 0, 0, "", null);

                preAdState = 200003;
                if (null != videoAd && videoAd.isAdSelected()) {
                    // This runs only when the ad is already playing. The show-or-release decision
                    // is posted to the handler, so it runs after this callback returns. videoAd
                    // is read when the runnable runs, not when it is posted.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (null != playerListener && playerListener.shouldShowPreAd()) {
                                playerListener.onPreAdPrepared(MediaPlayerManager.this, videoAd.getDuration());
                            } else {
                                preAdState = 200005;
                                videoAd.release();
                            }
                        }
                    });
                }

                // This is stored last, so it stays unchanged if any earlier step throws.
                adDuration = allduration;
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onAdCompletion(int adErrorCode) {
            try {
                Logger.i(logTag, "OnAdCompletion ");
                preAdState = 200006;
                if (null != videoAd) {
                    videoAd.closeAdVideoBySurfaceDestroy();
                    // Dropping the reference makes a later onAdPrepared return at its null check
                    // instead of driving a finished ad.
                    videoAd = null;// 广告播放结束置空
                }
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }

                dispatchEvent(503, 0, 0, "",
                        new ReportParamBuilder().
                                put("adloadingplayduration", (float) adErrorCode / 1000.0f).
                                put("adloadingpetime", System.currentTimeMillis()).build());
                postMessage(false);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onGetAdError(int adErrorCode, boolean isSkipDirect, boolean isWarnerVideo) {
            Logger.e(logTag, "OnGetAdError pre ad: , error: " + adErrorCode + ", isvip: " + isSkipDirect);
            try {
                if (null != playerListener) {
                    Logger.i(logTag, "ad receive errcode  = " + adErrorCode);
                    playerListener.onInfo(MediaPlayerManager.this, 49, adErrorCode);
                }
                isAdPlaying = isSkipDirect;
                Logger.e("播放量上报", "获取广告信息结束上报播放量");
                qualityReport.reportVV(context, null, adErrorCode, 7, hasReportedPlayCount, adReportIndex, sessionCounter);
                hasReportedPlayCount = 1;
                preAdState = 200006;
                ReportParamBuilder<Object> builder = new ReportParamBuilder<Object>();
                // For a warner video the event carries no adcode entry.
                if (!isWarnerVideo) {
                    builder.put("adcode", String.valueOf(adErrorCode));
                }

                dispatchEvent(301, 0, 0, "", builder.build());

                postMessage(false);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onPlayAdError(int adErrorCode, int playAdTime) {
            try {
                Logger.e(logTag, "OnPlayAdError error: " + adErrorCode);
                preAdState = 200006;
                if (null != videoAd) {
                    videoAd.closeAdVideoBySurfaceDestroy();
                    videoAd = null;// 广告播放结束置空
                }
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }

                dispatchEvent(503, 0, 0, "",
                        new ReportParamBuilder().
                                put("adloadingcode", String.valueOf(adErrorCode)).
                                put("adloadingpetime", System.currentTimeMillis()).build());
                postMessage(false);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public boolean isNeedPlayAd() {
            // 在广告播放之前检测是否需要继续播放广告
            Logger.i(logTag, "IsNeedPlayAd, state: " + playerState);
            // This returns false only in state 100006. Every other state, including the initial
            // 100001, lets the ad continue.
            if (playerState == 100006) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onAdPrepared(long totalDuration) {
            if (null == videoAd) {
                Logger.i(logTag, "OnAdPrepared, mVideoPreAdBase is null , state: " + playerState);
                return;
            }
            Logger.i(logTag, "OnAdPrepared, playerState: " + playerState);
            try {
                // In state 100006 the ad is started, closed and dropped at once with state
                // 200006, and the listener is never asked whether to show it.
                if (playerState == 100006) {
                    if (!videoAd.isLoading()) {
                        Logger.e("播放量上报", "广告缓冲就绪上报播放量");
                        // errorCount works as a once flag here. The first buffer-ready report
                        // sends 0 and every later one sends 1. The report is skipped while the ad
                        // is still loading.
                        qualityReport.reportVV(context, null, 0, 9, errorCount, adReportIndex, sessionCounter);
                        errorCount = 1;
                    }

                    videoAd.start();
                    videoAd.closeAdVideoBySurfaceDestroy();
                    videoAd = null;// 广告播放结束置空
                    preAdState = 200006;
                } else {
                    if (!videoAd.isLoading()) {
                        Logger.e("播放量上报", "广告缓冲就绪上报播放量");
                        qualityReport.reportVV(context, null, 0, 9, errorCount, adReportIndex, sessionCounter);
                        errorCount = 1;
                    }
                    dispatchEvent(501, 0, 0, "", null);
                    preAdState = 200004;
                    // This is the opposite of onReceivedAd: the listener is asked only when the ad
                    // is not already playing. Otherwise release and event 502 are posted to the
                    // handler, so they run after this callback returns.
                    if (null != playerListener && playerListener.shouldShowPreAd() && !videoAd.isAdSelected()) {
                        playerListener.onPreAdPrepared(MediaPlayerManager.this, totalDuration);
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                preAdState = 200005;
                                videoAd.release();
                                dispatchEvent(502, 0, 0, "", null);
                            }

                        });
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onUpdateRemainTime() {
        }

        @Override
        public void onClickSkip(int errCode, boolean isskipDirect, boolean isWarnerVideo) {
            Logger.i(logTag, "OnClickSkip, isskipDirect: " + isskipDirect
                    + " isWarnerVideo: " + isWarnerVideo);
            try {
                if (isskipDirect) { // 允许跳转直接播放
                    if (null != videoAd) {
                        videoAd.closeAdVideoBySurfaceDestroy();
                        videoAd = null;// 广告播放结束置空
                    }
                    if (null != videoView) {
                        videoView.setPostProcessingModel(postProcessingModel);
                    }
                    preAdState = 200006;
                    // A direct skip ends the pre-roll the same way completion does: resume, drop
                    // the reference, restore post-processing, then postMessage(false). Without a
                    // direct skip the listener decides. With no listener, nothing happens beyond
                    // the log.
                    postMessage(false);
                } else {
                    //各个平台自己处理跳转逻辑
                    if (null != playerListener) {
                        playerListener.onAdSkipClick(MediaPlayerManager.this, isWarnerVideo);
                    } else {
                        Logger.i(logTag, "OnClickSkip, skipClickListener is null, resume ad");
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onReturnClick(int errCode) {
            try {
                Logger.i(logTag, "OnReturnClick ");
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }
                if (null != playerListener) {
                    playerListener.onAdReturnClick(MediaPlayerManager.this);
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onFullScreenClick() {
            Logger.i(logTag, "OnFullScreenClick ");
            if (null != playerListener) {
                playerListener.onAdFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onExitFullScreenClick() {
            Logger.i(logTag, "OnExitFullScreenClick ");
            if (null != playerListener) {
                playerListener.onAdExitFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onAdDownloadDone() {
            Logger.i(logTag, "OnAdDownloadDone, mMgrState: " + playerState);
            try {
                // This is set before the null check, so the download is recorded even when there
                // is no play manager.
                isAdDownloadDone = true;
                if (playManager == null) {
                    Logger.w(logTag, "OnAdDownloadDone, download is null ,return");
                    return;
                }

                if (playerState == 100003) {
                    Logger.i(logTag, "OnAdDownloadDone, start prepared download, mIsPreparedDownload: "
                            + isPreparedDownload);

                    // The flag makes prepareMP4 run at most once while it stays true, even if this
                    // callback repeats.
                    if (!isPreparedDownload) {
                        isPreparedDownload = true;
                        playManager.prepareMP4(playId);
                        // Content preload through postMessage(true) also needs the preload switch
                        // on and the self player available. vod_player must also not equal
                        // "system", compared ignoring case.
                        if (TVKMediaPlayerConfig.PlayerConfig.is_allow_preload_video.getValue()
                                && TVKPlayerStrategy.isSelfPlayerAvailable(context)
                                && !"system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                            postMessage(true);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onAdInfo(int infoType, int arg1) {

            if (null != playerListener && 11 == infoType) {
                // Only arg1 equal to 1 maps to 1; any other value, including 0, maps to 2.
                if (1 == arg1) {
                    playerListener.onInfo(MediaPlayerManager.this, 32, 1);
                } else {
                    playerListener.onInfo(MediaPlayerManager.this, 32, 2);
                }
            }

            // infoType 12 marks the report as using the proxy. It needs a non-null qualityReport
            // but no listener.
            if (null != qualityReport && 12 == infoType) {
                qualityReport.setUseProxy(true);
            }
        }

        @Override
        public void onReportAdParams(HashMap<Integer, Object> paramDatas) {
            try {
                // Keys are read as 0 through size()-1. If a key in that range is absent, get
                // returns null, the next params.get throws, and the catch ends the loop, so no
                // later entry is dispatched.
                for (int index = 0; index < paramDatas.size(); index++) {
                    HashMap<String, String> params = (HashMap<String, String>) paramDatas.get(index);
                    ReportParamBuilder<Object> extraParams = new ReportParamBuilder<Object>();
                    if (params.get("vid") != null) {
                        extraParams.put("adloadingvid", params.get("vid"));
                    }
                    dispatchEvent(
                            13,
                            0,
                            0,
                            "",
                            extraParams.put(
                                    "adloadingformat",
                                    IntParser.parseInt(params.get("format"), 0)).put(
                                    "adloadingduration",
                                    (float) IntParser.parseInt(params.get("duration"), 0) / 1000.0f).put(
                                    "adloadingindex", Integer.valueOf(index)).build());
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onWarnerTipClick() {
            Logger.i(logTag, "OnWarnerTipClick");
            if (null != playerListener) {
                playerListener.onAdWarnerTipClick(MediaPlayerManager.this);
            } else {
                Logger.i(logTag, "OnWarnerTipClick, listener is null");
            }
        }

        @Override
        public void onAdPreparing() {
            // With no handler, the preparing notice is dropped. The listener is read when the
            // runnable runs, not when it is posted.
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != playerListener) {
                        playerListener.onPreAdPreparing(MediaPlayerManager.this);
                    }
                }
            });
        }

        @Override
        public void onLandingViewClosed() {
            if (null != playerListener) {
                playerListener.onLandingViewClosed(MediaPlayerManager.this);
            }
        }

        @Override
        public void onFinishAd(int actionType) {
            if (null != playerListener) {
                playerListener.onFinishAd(MediaPlayerManager.this, actionType);
            }
        }

        @Override
        public void onSwitchAd(int adType, Object lastData, Object currData) {
            if (null != playerListener) {
                playerListener.onSwitchAd(MediaPlayerManager.this, adType, lastData, currData);
            }
        }

        @Override
        public Object onAdCustomCommand(String cmd, Object params) {
            if (null != playerListener) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmd, params);
            }
            return null;
        }
    };

    // ad callback
    private ITVKAdMgr.AdMgrListener adMgrCallback = new ITVKAdMgr.AdMgrListener() {

        // These callbacks forward ad-manager events to onAdEvent and playback requests to
        // selnoLin. resume and resumeContent both dispatch 5401; start and startContent both
        // call start and dispatch 5402. A throw from selnoLin is logged, and the matching event
        // is not dispatched.
        @Override
        public void onEvent(ITVKAdMgr.AdEvent event, ITVKAdMgr.AdType adType, int errCode, int errCodeExt, Object arg) {
            if (adType == ITVKAdMgr.AdType.VIDEO_AD_TYPE_PRE) {
            }
            onAdEvent(event, adType, arg);
        }

        @Override
        public void resume(ITVKAdMgr.AdType adType) {
            try {
                selnoLin.start();
                dispatchEvent(5401, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void startContent(ITVKAdMgr.AdType adType) {
            try {
                selnoLin.start();
                dispatchEvent(5402, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void resumeContent(ITVKAdMgr.AdType adType) {
            try {
                selnoLin.start();
                dispatchEvent(5401, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void start(ITVKAdMgr.AdType adType) {
            try {
                selnoLin.start();
                dispatchEvent(5402, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public long getCurrentPosition(ITVKAdMgr.AdType adType) {
            long ret = 0;
            try {
                ret = selnoLin.getCurrentPosition();
            } catch (Exception ex) {
            }
            return ret;
        }

        @Override
        public Object onCustomCommand(ITVKAdMgr.AdType adType, String cmd, Object params) {
            if (null != playerListener) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmd, params);
            }
            return null;
        }

        @Override
        public void onReceivedMidAdBreakTime(List<AdBreakData> list) {
            if (list == null) {
                return;
            }
            // Each call replaces adBreakList rather than appending to it. An empty list still replaces
            // it but leaves adMode unchanged, because adMode is set only inside the loop.
            adBreakList = new ArrayList<AdBreak>();
            for (AdBreakData data : list) {
                AdBreak breaks = new AdBreak();
                breaks.adInfo = data.adInfo;
                breaks.breakTime = data.breakTime;
                breaks.index = data.index;
                breaks.type = data.type;
                breaks.duration = data.duration;
                adBreakList.add(breaks);
            }
            for (AdBreak breaks : adBreakList) {
                adMode = 2;
                Logger.i(logTag, "OnReceivedMidAdBreakTime, breakTime: " + breaks.breakTime);
            }
        }
    };

    /**
     * Only receive-ad events for mid-roll ads act; every other event and ad type is ignored.
     */
    private void onAdEvent(ITVKAdMgr.AdEvent event, ITVKAdMgr.AdType type, Object args) {
        if (event == ITVKAdMgr.AdEvent.AD_EVENT_RECEIVE_AD) {
            if (type == ITVKAdMgr.AdType.VIDEO_AD_TYPE_MID) {
                if (!TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue()) {
                    return;
                }

                // A receive-ad event is ignored while midAdState is 200002 to 200005. Only other
                // states, such as the initial 200001 or 200006, create a new mid-roll.
                if (midAdState == 200002
                        || midAdState == 200003
                        || midAdState == 200004
                        || midAdState == 200005) {
                    return;
                }

                // 只有在播放的情况下才触发
                if (playerState != 100006) {
                    return;
                }

                adMode = 2;
                createMidAd(0, args, true);
            }
        }
    }

    /**
     * These are the post-roll callbacks. Paths that end the post-roll call reset() before
     * onCompletion, so the listener sees a manager that is already reset.
     */
    private SinglePlayerAd.SinglePlayerAdCallback postRollCallback = new SinglePlayerAd.SinglePlayerAdCallback() {

        @Override
        public void onCode(int index) {
            try {
                Logger.i(logTag, "OnReturnClick post");
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }
                if (null != playerListener) {
                    playerListener.onAdReturnClick(MediaPlayerManager.this);
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        /*
         * 收到广告
         */
        @Override
        public void onProgress(int allduration) {
            try {
                Logger.i(logTag, "OnReceivedAd, ");
                postAdState = 200003;
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onSizeChanged(int adErrorCode, int playAdTime) {
            try {
                Logger.e(logTag, "OnPlayAdError error: " + adErrorCode);
                postAdState = 200006;
                if (null != singlePlayerAd) {
                    singlePlayerAd.release();
                    singlePlayerAd = null;// 广告播放结束置空
                }
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }
                // In state 100006 the error only records state 200006 and leaves content running.
                // Any other state resets and reports completion to the listener.
                if (playerState == 100006) {
                    Logger.e(logTag, "OnPlayAdError, player is running, so wait: mMgrState:" + playerState);
                } else {
                    reset();
                    if (null != playerListener) {
                        playerListener.onCompletion(MediaPlayerManager.this);
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onBuffer(int adErrorCode) {
            try {
                Logger.e(logTag, "OnGetAdError post ad: , error: " + adErrorCode);
                postAdState = 200006;
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onStart() {
            Logger.i(logTag, "OnFullScreenClick ");
            if (null != playerListener) {
                playerListener.onAdFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onPause() {
            Logger.i(logTag, "OnExitFullScreenClick ");
            if (null != playerListener) {
                playerListener.onAdExitFullScreenClick(MediaPlayerManager.this);
            }
        }

        /*
         * 跳过片尾广告
         */
        @Override
        public void onResult(int errorCode, boolean skipDirectly, boolean isWarnerVideo) {
            try {
                Logger.i(logTag, "OnClickSkip, isskipDirect: " + skipDirectly
                        + " isWarnerVideo: " + isWarnerVideo);
                // A direct skip ends playback like a completed post-roll. Otherwise the platform
                // listener decides, and with no listener the tap is only logged.
                if (skipDirectly) {
                    if (null != singlePlayerAd) {
                        singlePlayerAd.release();
                        singlePlayerAd = null;// 广告播放结束置空
                    }

                    postAdState = 200006;
                    if (null != videoView) {
                        videoView.setPostProcessingModel(postProcessingModel);
                    }
                    reset();
                    if (null != playerListener) {
                        playerListener.onCompletion(MediaPlayerManager.this);
                    }
                } else {
                    if (null != playerListener) {
                        playerListener.onAdSkipClick(MediaPlayerManager.this, isWarnerVideo);
                    } else {
                        Logger.e(logTag, "OnClickSkip, lis is null, SkipAD");
                    }
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onPrepared() {
        }

        /*
         * 片尾广告准备完成
         */
        @Override
        public void onTime(long totalDuration) {
            try {
                Logger.i(logTag, "PostrollAd OnAdPrepared, playerState: " + playerState
                        + ", duration: " + totalDuration);
                if (null == singlePlayerAd) {
                    Logger.i(logTag, "PostrollAd OnAdPrepared, mPostRollAdBase is null , state: "
                            + playerState);
                    return;
                }

                postAdState = 200004;
                // The post-roll is offered to the listener only in state 100007. In other states
                // it stays at 200004. Event 5308 is dispatched on every path past the null check.
                if (playerState == 100007) {
                    if (null != playerListener
                            && playerListener.shouldShowPostrollAd()) {// 需要显示
                        playerListener.onPostrollAdPrepared(MediaPlayerManager.this,totalDuration);
                        dispatchEvent(510, 0, 0, "", null);
                    } else {
                        singlePlayerAd.start();
                        postAdState = 200005;
                    }
                }
                dispatchEvent(5308, 0, 0, "", null);
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }

        }

        /*
         * 播放完成
         */
        @Override
        public void onError(int errorCode) {
            try {
                Logger.i(logTag, "OnAdCompletion post");
                if (null != videoView) {
                    videoView.setPostProcessingModel(postProcessingModel);
                }
                reset();
                if (null != playerListener) {
                    playerListener.onCompletion(MediaPlayerManager.this);
                }
            } catch (Exception ex) {
                Logger.printException(logTag, ex);
            }
        }

        @Override
        public void onStop() {
            Logger.i(logTag, "OnWarnerTipClick");
            if (null != playerListener) {
                playerListener.onAdWarnerTipClick(MediaPlayerManager.this);
            } else {
                Logger.i(logTag, "OnWarnerTipClick, listener is null");
            }
        }

        @Override
        public void onComplete() {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != playerListener) {
                        playerListener.onPostrollAdPreparing(MediaPlayerManager.this);
                    }
                }
            });
        }

        @Override
        public void onRelease() {
            if (null != playerListener) {
                playerListener.onLandingViewClosed(MediaPlayerManager.this);
            }
        }

        @Override
        public Object onCustomCommand(String cmd, Object params) {
            if (null != playerListener) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmd, params);
            }
            return null;
        }

    };
    private int mgrSubState;
    private boolean stopping = false;
    private TVKPlayerVideoInfo loopVideoInfo = null;


    @Override
    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
        userInfoListener = listener;
    }

    /**
     * Checks run in order: authorization, capture listener, non-negative size, then an active ad
     * phase, which takes priority over the main video. Ad branches return -1 when their ad object
     * is null instead of throwing. The main video needs playerState 100006. Any failure while
     * preparing the capture, a negative result included, surfaces as IllegalAccessException.
     */
    @Override
    public int captureImageInTime(int pOutWidth, int pOutHeight) throws IllegalAccessException {
        int ret = -1;
        if (!AuthWrapper.isAuthorized()) {
            Logger.e(logTag,
                    "captureImageInTime fail, because unAuthorized or authorized failed!");
            throw new IllegalStateException(

                    "captureImageInTime fail, because unAuthorized or authorized failed!");
        }
        if (playerListener == null || !playerListener.hasCaptureImageListener()) {
            Logger.i(logTag,
                    "CaptureImageInTime, mOnCaptureImageListener is null");
            throw new IllegalArgumentException("listener is null");
        }
        if (pOutWidth < 0 || pOutHeight < 0) {
            Logger.i(logTag, "CaptureImageInTime, path is empty or null");
            throw new IllegalArgumentException("path is empty or null");
        }
        // pre ad
        if (preAdState == 200005 || preAdState == 200004) {
            if (videoAd == null) {
                Logger.e(logTag, "CaptureImageInTime, pre ad is null");
                return -1;
            }
            return videoAd.getParam(pOutWidth, pOutHeight);
        }
        // mid ad
        if (midAdState == 200005) {
            if (midAd == null) {
                Logger.e(logTag, "CaptureImageInTime, mid ad is null");
                return -1;
            }
            return midAd.getParam(pOutWidth, pOutHeight);
        }
        // post roll
        if (postAdState == 200005) {
            if (singlePlayerAd == null) {
                Logger.e(logTag, "CaptureImageInTime, postroll is null");
                return -1;
            }
            return singlePlayerAd.getParam(pOutWidth, pOutHeight);
        }
        if (playerState != 100006) {
            Logger.i(logTag,
                    "CaptureImageInTime, mediaplayer is not running, playerState: "
                            + playerState);
            throw new IllegalStateException("mediaplayer is not running");
        }

        // movie part
        long position = getCurrentPosition();
        Logger.i(logTag, "CaptureImageInTime, width:" + pOutWidth
                + " height:" + pOutHeight + " position: " + position);
        try {
            int width = pOutWidth;
            int height = pOutHeight;
            // Only zero can reach here because negatives were rejected above. A zero in either
            // dimension replaces both, so a 0x480 request captures at the video's own width and
            // height.
            if (pOutWidth <= 0 || pOutHeight <= 0) {
                width = getVideoWidth();
                height = getVideoHeight();
            }

            ret = selnoLin.captureImageInTime(captureUrl, streamFormat, width,
                    height,
                    TVKMediaPlayerConfig.PlayerConfig.post_seek_search_range
                            .getValue().intValue(),
                    TVKMediaPlayerConfig.PlayerConfig.enable_hls_cap_seek_inter
                            .getValue().intValue(),
                    TVKMediaPlayerConfig.PlayerConfig.hls_cap_seek_max_time
                            .getValue().intValue());
            // This exception is caught by the catch below and wrapped again, so callers see
            // "capture create failed: " followed by this message.
            if (ret < 0) {
                throw new IllegalAccessException(
                        "Create capture image class failed");
            }
        } catch (Exception e) {
            throw new IllegalAccessException("capture create failed: "
                    + e.toString());
        }

        return ret;
    }// 播放器停止时的断点

    private MidAd.MidAdCallback midAdListener = new MidAd.MidAdCallback() {

        // Event 5306 is always dispatched first. If the mid ad is still loading, only the UI is
        // told. Otherwise the main player is stopped or held according to adMode, and 5303
        // follows.
        @Override
        public void onStart() {
            try {
                if (null != midAd) {
                    dispatchEvent(5306, 0, 0, "", null);
                    if (midAd.isLoading()) {
                        Logger.i(logTag, "OnAdCountDownCompletion, IsContinuePlaying, notify UI");
                        if (playerListener != null) {
                            playerListener.onMidAdEndCountdown(MediaPlayerManager.this, midAd.getPosition());
                        }
                    } else {

                        // 停止播放，需要保存断点
                        if (adMode == 0) {
                            // The break position is taken from getCurrentPosition() in both adMode
                            // branches before the core is stopped or resumed.
                            breakPosition = selnoLin.getCurrentPosition();
                            stopSelnoLin();
                            playerState = 100003;
                            Logger.i(logTag, "MidAd OnAdCountDownCompletion, close current player.");
                        } else {
                            long position = selnoLin.getCurrentPosition();
                            breakPosition = position;
                            // While the core is buffering it is not resumed; isFirstFrame set to
                            // true here makes the later skip, completion and error handlers skip
                            // selnoLin.start().
                            if (selnoLin.isPausing()) {
                                Logger.i(logTag, "OnAdCountDownCompletion, pause state, position: " + position
                                        + ", breakPosition: " + (currentAd != null ? currentAd.breakTime : 0));
                                isFirstFrame = true;
                            } else {
                                Logger.i(logTag, "OnAdCountDownCompletion, start mid ad, position: " + position
                                        + ", breakPosition: " + (currentAd != null ? currentAd.breakTime : 0));
                                try {
                                    // A failed resume is only logged, so the listener and event
                                    // 5303 still fire.
                                    selnoLin.pause();
                                } catch (Exception e) {
                                    Logger.i(logTag, "OnAdCountDownCompletion, pause exception: " + e.toString());
                                }
                            }
                        }
                        if (playerListener != null) {
                            playerListener.onMidAdEndCountdown(MediaPlayerManager.this, midAd.getPosition());
                        }
                        dispatchEvent(5303, 0, 0, "", null);
                    }
                }
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        }

        @Override
        public void onResult(int adType, boolean isSkipDirect, boolean isWarnerVideo) {
            try {
                Logger.i(logTag, "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
                if (isSkipDirect) {
                    if (null != midAd) {
                        midAd.stop();
                        midAd = null;
                    }

                    midAdState = 200006;
                    captureState = 200001;

                    if (adMode == 0) {
                        ThreadPool.sendMessage(handler, 900009, 0, 0, null);
                    } else {
                        try {
                            playerState = 100006;
                            stopping = false;
                            if (!isFirstFrame) {
                                selnoLin.start();
                            }
                        } catch (Exception e) {
                            Logger.i(logTag, "OnMidAdCompletion, Resume exception: " + e.toString());
                        }
                    }
                    // Cleared after use so that the next mid ad starts with isFirstFrame false.
                    isFirstFrame = false;
                    if (null != playerListener) {
                        playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
                    }
                    dispatchEvent(5304, 0, 0, "", null);
                } else {
                    if (playerListener != null) {
                        playerListener.onAdSkipClick(MediaPlayerManager.this, isWarnerVideo);
                    } else {
                        Logger.e(logTag, "OnClickSkip, lis is null, SkipAD");
                    }
                }
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        }

        @Override
        public void onTimeUpdate(long preloadRemainTim, long openRemainTime) {
            Logger.i(logTag, "OnMidAdPrepared, playerState: " + playerState + ", countdown: " + preloadRemainTim
                    + ", duraton: " + openRemainTime);
            try {
                // onMidAdStartPlay moves to 200005 only from this state. Capture and skip both
                // treat 200004 and 200005 as an active mid ad.
                midAdState = 200004;
                dispatchEvent(5305, 0, 0, "", null);
                if (playerListener != null && preloadRemainTim > 0) {
                    if (adMode == 0) {
                    }
                    playerListener.onMidAdStartCountdown(MediaPlayerManager.this, preloadRemainTim, openRemainTime);
                }
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        }

        
        public void onMidAdStartPlay() {
            // The state only advances from 200004, so a start-play callback that arrives after
            // completion or an error (200006) does not bring the mid ad back.
            if (midAdState == 200004) {
                Logger.i(logTag, "mid ad start play.");
                midAdState = 200005;
            }

        }

        @Override
        public void onError(int err) {
            try {
                Logger.i(logTag, "OnMidAdCompletion, playerState: " + playerState);

                midAdState = 200006;
                captureState = 200001;

                if (adMode != 0) {
                    try {
                        if (playerState == 100005
                                || playerState == 100006) {
                            playerState = 100006;
                            stopping = false;
                            if (!isFirstFrame) {
                                selnoLin.start();
                            }
                        } else {
                            Logger.i(logTag,
                                    "OnMidAdCompletion, mgr state error, so wait!, state: "
                                            + playerState);
                        }
                    } catch (Exception e) {
                        Logger.i(logTag, "OnMidAdCompletion, Resume exception: " + e.toString());
                    }
                }

                isFirstFrame = false;
                if (null != midAd) {
                    midAd.stop();
                    midAd = null;
                }
                if (null != playerListener) {
                    playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
                }

                if (adMode == 0) {
                    ThreadPool.sendMessage(handler, 900009, 0, 0, null);
                }
                dispatchEvent(5304, 0, 0, "", null);
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        }

        @Override
        public void onProgress(int err, int retryCount) {
            try {
                Logger.e(logTag, "OnPlayMidAdError error: " + err);
                midAdState = 200006;
                captureState = 200001;

                try {
                    if (adMode != 0) {
                        if (playerState == 100005
                                || playerState == 100006) {
                            playerState = 100006;
                            stopping = false;
                            if (!isFirstFrame) {
                                selnoLin.start();
                            }
                        } else {
                            Logger.i(logTag,
                                    "OnPlayMidAdError, mgr state error, so wait!, state: "
                                            + playerState);
                        }
                    }
                } catch (Exception e) {
                    Logger.i(logTag, "OnPlayMidAdError, Resume exception: " + e.toString());
                }
                isFirstFrame = false;
                if (null != midAd) {
                    midAd.stop();
                    midAd = null;
                }
                if (null != playerListener) {
                    playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
                }

                if (adMode == 0) {
                    ThreadPool.sendMessage(handler, 900009, 0, 0, null);
                }
                dispatchEvent(5304, 0, 0, "", null);
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        }

        @Override
        public void onTickerReady(List<String> arg0, long arg1, long arg2) {
            Logger.i(logTag, "OnReceivedMidAd, ");

            midAdState = 200003;
            if (playerListener != null && adMode == 0) {
                playerListener.onMidAdStartCountdown(MediaPlayerManager.this, arg2, arg1);
            }
        }

        @Override
        public void onSeek(long remainTime) {
            midAdCountdown = remainTime;
            if (playerListener != null && remainTime > 0) {
                playerListener.onMidAdCountdown(MediaPlayerManager.this, remainTime);
            }

        }

        @Override
        public void onFinished(int err, boolean bForward) {
            try {
                Logger.e(logTag, "OnGetMidAdError post ad: , error: " + err);
                midAdState = 200006;
                captureState = 200001;
                isFirstFrame = false;

                if (null != midAd) {
                    midAd.stop();
                    midAd = null;
                }
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onState(int adType) {
            try {
                Logger.i(logTag, "OnReturnClick post");
                if (playerListener != null) {
                    playerListener.onAdReturnClick(MediaPlayerManager.this);
                }
            } catch (Exception e) {
                Logger.printException(logTag, e);
            }
        }

        @Override
        public void onStop() {
            Logger.i(logTag, "OnFullScreenClick ");
            if (playerListener != null) {
                playerListener.onAdFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onComplete() {
            Logger.i(logTag, "OnExitFullScreenClick ");
            if (playerListener != null) {
                playerListener.onAdExitFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onPrepared() {
            Logger.i(logTag, "OnWarnerTipClick");
            if (playerListener != null) {
                playerListener.onAdWarnerTipClick(MediaPlayerManager.this);
            } else {
                Logger.i(logTag, "OnWarnerTipClick, listener is null");
            }
        }

        @Override
        public Object onCustomCommand(String cmdId, Object parm) {
            if (playerListener != null) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmdId, parm);
            }
            return null;
        }

        @Override
        public void onRelease() {
            if (playerListener != null) {
                playerListener.onLandingViewClosed(MediaPlayerManager.this);
            }
        }

    
        // The landing page is about to show: the mid-roll ad needs nothing from the player.
        @Override
        public void onResume() {
        }
    };
    private LoopAd.AdCallback loopAdListener = new LoopAd.AdCallback() {

        @Override
        public void onAdsReceived(List<AdItem> adPlayUrlList, long arg1) {
            Logger.i(logTag, "loop ad, " + "onReceivedAd loopAdState:" + MediaPlayerManager.this.loopAdState);
            // Only acted on while the loop state is 200002, so late or repeated deliveries are
            // dropped. An empty or null list puts the state back to 200001.
            if (200002 != MediaPlayerManager.this.loopAdState) {
                return;
            }

            if (null == adPlayUrlList || adPlayUrlList.isEmpty()) {
                Logger.e(logTag, "loop ad, adPlayUrlList is empty");
                MediaPlayerManager.this.loopAdState = 200001;
                return;
            }

            MediaPlayerManager.this.loopAdState = 200005;

            // The list is stored, not copied, so remove(0) below changes the caller's list. After
            // it, adInfoList holds only the URLs still to play.
            adInfoList = adPlayUrlList;
            Logger.i(logTag, "loop ad, StartPlayByUrl:" + adInfoList.get(0).getUrl());

            // Without a play manager the state stays 200005, the first URL is not removed and the
            // remaining time is not recorded.
            if (TVKFactoryManager.getPlayManager() != null) {
                playId =
                        TVKFactoryManager.getPlayManager().StartPlayByUrl(0,
                                3, 3, "",
                                "", 0, false, TVKCommParams.getStaGuid(), 0, 0, adInfoList.get(0).getUrl());

                adInfoList.remove(0);
                adRemainTime = arg1;
            }

        }

        @Override
        public void onFailed(int err, boolean bForward) {
            Logger.i(logTag, "onGetAdError(), loop ad, onGetAdError, loopAdState = " + MediaPlayerManager.this.loopAdState);
            if (200002 != MediaPlayerManager.this.loopAdState) {
                return;
            }
            MediaPlayerManager.this.loopAdState = 200006;

            // 起播正式的点播视频
            try {
                Logger.i(logTag, "onGetAdError(), startOnlineOrOfflinePlay, vid = "
                        + loopVideoInfo.getVid());

                // A missing or unparsable "usecacheflag" value gives 0.
                int useCacheFlag =
                        IntParser.parseInt(loopVideoInfo.getConfigMapValue("usecacheflag", ""),
                                0);

                playId =
                        playManager.startOnlineOrOfflinePlay(context, 3,
                                loopVideoInfo.getCid(), loopVideoInfo.getVid(), definition,
                                loopVideoInfo.isNeedCharge(), false, useCacheFlag,
                                liveCallbackAdapter, playerVideoInfo.getProxyExtraMap(),
                                loopVideoInfo.getExtraRequestParamsMap());

                setPreloadState(playId);
            } catch (Throwable e) {
                Logger.e(logTag, "onGetAdError, download start failed, " + e.toString());
                notifyError(200, 111001, 0,
                        (int) startPosition, "", null);
            }
        }

        @Override
        public Object onCustomCommand(String cmdId, Object parm) {
            if (playerListener != null) {
                return playerListener.onAdCustonCommand(MediaPlayerManager.this, cmdId, parm);
            }
            return null;
        }
    };

    @Override
    public void pauseDownload() {
        Logger.i(logTag, "pauseDownload,network switch");
        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()
                && TVKFactoryManager
                        .getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().pauseDownloadOn3G();
        }
        try {
            if (!TextUtils.isEmpty(playUrl)) {
                if (!playUrl.startsWith("http://127.0.0.1")) {
                    Logger.i(logTag, "no local proxy, so call player");
                    selnoLin.setParam("read_pack_pause",
                            String.valueOf(false));

                }
            }
        } catch (Exception e) {
            Logger.printException(logTag, e);
        }

    }

    @Override
    public void resumeDownload() {
        Logger.i(logTag, "resumeDownload,network switch");
        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()
                && TVKFactoryManager
                        .getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().resumeDownloadOn3G();
        }
        try {
            if (!TextUtils.isEmpty(playUrl)) {
                if (!playUrl.startsWith("http://127.0.0.1")) {
                    Logger.i(logTag, "no local proxy, so call player");
                    selnoLin.setParam("read_pack_pause",
                            String.valueOf(true));

                }
            }
        } catch (Exception e) {
            Logger.printException(logTag, e);
        }
    }

    // *************************************************************
    /**
     * <strong>[SkipAD Method]:</strong><br>
     * skipAD
     */
    // *************************************************************
    @Override
    public synchronized void skipAd() {
        Logger.i(logTag, "skipAd failed, forbidden to do");
    }

    // *************************************************************
    /**
     * <strong>[SkipAD Method]:</strong><br>
     * 处理点击跳广告的事件回调
     * @param isSucceed 广告跳转失败或成功的回调
     */
    // *************************************************************
    @Override
    public void onSkipAdResult(boolean isSucceed) {

        Logger.i(logTag, "OnSkipAdResult, isSucceed: " + isSucceed);
        if (isSucceed) {
            TVKMediaPlayerConfig.AdConfig config =
                    TVKConfigProcess
                            .getAdConfig(playerVideoInfo == null ? "" : playerVideoInfo.getCid());
            if (config == null) {
                Logger.i(logTag, "onSkipAdClicked, config is null ");
                return;
            }

            // 前贴广告
            if (200006 != preAdState && 200001 != preAdState) {
                try {
                    if (videoAd != null) {
                        // With isSpecielDealForSkipWarner set and the ad paused, the ad is only
                        // released. The state stays as it is and postMessage is not called.
                        if (videoAd.isAdMidPagePresent() && config.isSpecielDealForSkipWarner) {
                            videoAd.release();
                        } else {
                            videoAd.reset();
                            videoAd.closeAdAsync();
                            // The ad is nulled and marked 200006 before postMessage runs.
                            videoAd = null;
                            preAdState = 200006;
                            if (videoView != null) {
                                // The view gets back the stored postProcessingModel once the ad is
                                // gone.
                                videoView.setPostProcessingModel(postProcessingModel);
                            }
                            postMessage(false);
                        }
                    } else {
                        preAdState = 200006;
                        postMessage(false);
                    }
                } catch (Exception e) {
                    Logger.printException(logTag, e);
                }
            }// 中插广告
            else if (200005 == midAdState || 200004 == midAdState) {
                try {
                    // The mid ad state is cleared first, so an exception below still leaves
                    // capture and skip off the mid-ad path.
                    midAdState = 200006;
                    isFirstFrame = false;
                    captureState = 200001;

                    if (null != midAd) {
                        if (midAd.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
                            midAd.release();
                        } else {
                            midAd.skipAd();
                            midAd.stop();
                            midAd = null;
                            if (videoView != null) {
                                videoView.setPostProcessingModel(postProcessingModel);
                            }
                            try {
                                selnoLin.start();
                            } catch (Exception e) {
                                Logger.printException(logTag, e);
                            }
                        }
                    } else {
                        try {
                            selnoLin.start();
                        } catch (Exception e) {
                            Logger.printException(logTag, e);
                        }
                    }
                    dispatchEvent(5402, 0, 0, "", null);
                } catch (Exception e) {
                    Logger.printException(logTag, e);
                }
            }// 后贴广告
            else if (200006 != postAdState && 200001 != postAdState) {
                try {
                    if (singlePlayerAd != null) {
                        if (singlePlayerAd.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
                            singlePlayerAd.start();
                        } else {
                            singlePlayerAd.reset();
                            singlePlayerAd.release();
                            singlePlayerAd = null;
                            postAdState = 200006;
                            // stopPostRollAd sets 200006 again and posts reset and onCompletion to
                            // the handler, so the listener hears completion after this call
                            // returns.
                            stopPostRollAd();
                        }
                    } else {
                        postAdState = 200006;
                        stopPostRollAd();
                    }
                } catch (Exception e) {
                    Logger.printException(logTag, e);
                }
            } else {
                Logger.e(logTag, "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: "
                        + postAdState);
            }
        } else {
            if (200006 != preAdState && 200001 != preAdState) {
                if (videoAd != null) {
                    videoAd.release();
                }
            } else if (200005 == midAdState || 200004 == midAdState) {
                if (null != midAd) {
                    midAd.release();
                }
            } else if (200006 != postAdState && 200001 != postAdState) {
                if (singlePlayerAd != null) {
                    singlePlayerAd.start();
                }
            } else {
                Logger.e(logTag, "OnSkipAdResult, state error, preAd: " + preAdState
                        + ", postrollAd: " + postAdState);
            }

        }
    }

    private void stopPostRollAd() {
        Logger.i(logTag, "stopPostRollAdAuto");
        postAdState = 200006;
        // Posted rather than run inline, so reset() runs after the current callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reset();
                if (null != playerListener) {
                    playerListener.onCompletion(MediaPlayerManager.this);
                }
            }
        });

    }

    /**
     * 
     * 若使用proxy，则同步用户的登陆帐号等相关信息
     * 
     */
    public void syncUserInfo() {

        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()
                && TVKFactoryManager
                        .getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setUserData(
                    PlayParamsHelper.toUserData(userInfo));
        }
    }
    private boolean isPlayerStarted = false;
    private boolean isPlayerPaused = false;
    private boolean isPlayerStopped = false;

    /**
     * The player core and the receiver go first, so no network or headset callback reaches a
     * half-released manager. Event 1000 is dispatched while the plugin listeners still exist.
     * context is cleared last because unregisterReceiver needs it.
     */
    @Override
    public synchronized void release()
    {
        Logger.info(logTag, "release!");
        releaseSelnoLin();
        unregisterReceiver();

        dispatchEvent(1000, 0, 0, "", null);

        userInfoListener = null;
        if (liveCallbackAdapter != null)
        {
            liveCallbackAdapter.setCallback(null);
            liveCallbackAdapter = null;
        }
        if (null != playerListener)
        {
            playerListener.release();
            playerListener = null;
        }
        if (adContainer != null)
        {
            adContainer = null;
        }
        // release video ad manager
        if (adMgr != null)
        {
            if (pluginManager != null)
            {
                // Removed from the plugin listeners before its own release, so it gets no further
                // player events.
                pluginManager.removeListener((PlayerEventListener) adMgr);
            }
            adMgr.setListener((ITVKAdMgr.AdMgrListener) null);
            adMgr.release();
            adMgr = null;
            adMgrCallback = null;
        }

        if (handlerThread != null)
        {
            handlerThread.quit();
            handlerThread = null;
        }
        if (videoView != null)
        {
            // The callback is removed before the reference is dropped, so the view stops calling
            // into this manager.
            videoView.removeViewCallBack(surfaceCallback);
            videoView = null;
        }

        if (pluginManager != null)
        {
            pluginManager.clearListeners();
            pluginManager = null;
        }
        if (alvoMexProcessor != null)
        {
            alvoMexProcessor.destroy();
            alvoMexProcessor = null;
        }
        if (richMediaSynchronizer != null)
        {
            richMediaSynchronizer.release();
            richMediaSynchronizer = null;
        }

        context = null;
    }

    /**
     * Acts only when the device is now on a connected mobile network, there is no free-flow key or
     * info, and playback went from offline to online. It then stops the online session and reports
     * error 200.
     */
    private void onMobileNetworkSwitch(Context context)
    {
        if ((context == null) || (!NetworkUtils.isMobileNetwork(context)))
        {
            return;
        }
        Logger.error(logTag, "Network switch to 3G, isOffline2Online: " + isOfflineToOnline);
        if (NetworkUtils.isNetworkConnected(context)
                && (TextUtils.isEmpty(TVKCommParams.freeFlowKey)
                        || (TVKCommParams.freeFlowInfo == null))
                && isOfflineToOnline)
        {
            Logger.error(logTag, "Network switch to 3G, and stop online player");
            try
            {
                selnoLin.pause();
            }
            catch (Exception e1)
            {
                Logger.printException(logTag, e1);
            }
            // Stays 0 if reading the value throws. It is read before stopSelnoLin so it belongs
            // to the session being stopped.
            int position = 0;
            try
            {
                position = (int) selnoLin.getCurrentPosition();
                stopSelnoLin();
            }
            catch (Exception e1)
            {
                Logger.printException(logTag, e1);
                Logger.error(logTag, "stop exception(playId=" + playId);
            }
            if ((playId > 0) && (playManager != null))
            {
                Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(playId=" + playId);
                playManager.stopPlay(playId);
                // Reset to -1 so a second switch does not call stopPlay for the same id again.
                playId = -1;
            }
            notifyError(200, 0, 0, position, "", null);
        }
    }

    /**
     * Static so it holds no implicit reference to the manager. Once the manager is collected,
     * every branch returns quietly.
     */
    static class PlayerEventReceiver extends BroadcastReceiver
    {
        private WeakReference<MediaPlayerManager> playerRef;

        public PlayerEventReceiver(MediaPlayerManager manager)
        {
            playerRef = new WeakReference<MediaPlayerManager>(manager);
        }

        @Override
        public void onReceive(final Context context, Intent intent)
        {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
            {
                try
                {
                    // The network state update runs on the thread pool, off the broadcast thread.
                    // If the task cannot be submitted for lack of memory, the error is logged and
                    // the manager is still notified.
                    ThreadPool.executor.execute(new Runnable() {
                        public void run()
                        {
                            try
                            {
                                // Failures here are dropped so the change notification below still
                                // goes out.
                                NetworkUtils.updateNetworkState(context);
                            }
                            catch (Exception e2)
                            {
                            }

                            Logger.info("mediaplayermgr", "Network type change.");
                            NetworkUtils.notifyNetworkChanged(context);
                        }
                    });
                }
                catch (OutOfMemoryError e1)
                {
                    Logger.error("MediaPlayerMgr", e1.toString());
                }
                // Runs on the receiver thread and may see the old network state, since the pooled
                // update can still be pending.
                MediaPlayerManager manager = playerRef.get();
                if (manager == null)
                {
                    return;
                }
                manager.onMobileNetworkSwitch(context);
            }
            else if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()))
            {
                Logger.info("MediaPlayerMgr", "耳机拔出");
                MediaPlayerManager manager = playerRef.get();
                if (manager == null)
                {
                    return;
                }
                // Only this broadcast reports an unplug to the manager. A plug event with state 0
                // just logs.
                manager.onHeadsetStateChanged(false);

            }
            else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
            {
                if (intent.hasExtra("state"))
                {
                    // A plug event without a "state" extra, or with a value other than 0 or 1, is
                    // ignored.
                    if (intent.getIntExtra("state", 0) == 0)
                    {
                        // 拔出
                        Logger.info("MediaPlayermgr", "耳机拔出");
                    }
                    else if (intent.getIntExtra("state", 0) == 1)
                    {
                        // 插入
                        Logger.info("Mediaplayermgr", "耳机连接");
                        MediaPlayerManager manager = playerRef.get();
                        if (manager == null)
                        {
                            return;
                        }
                        manager.onHeadsetStateChanged(true);
                    }

                }
            }
        }
    }

    private void onHeadsetStateChanged(boolean plugged)
    {
        try
        {
            selnoLin.setHeadPhonePlug(plugged);
        }
        catch (TVKPlayerException e)
        {
            Logger.printException(logTag, e);
        }
    }

    private PlayerEventReceiver playerEventReceiver = null;

    /**
     * Registers once. Further calls do nothing while a receiver is held. context must be set.
     */
    private void registerReceiver()
    {
        if (playerEventReceiver == null)
        {
            playerEventReceiver = new PlayerEventReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.media.AUDIO_BECOMING_NOISY");
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(playerEventReceiver, filter);
        }

    }

    private void unregisterReceiver()
    {
        if (playerEventReceiver != null)
        {
            try
            {
                // Any exception is swallowed. The field is cleared only after a successful
                // unregister, so a later call tries again.
                context.unregisterReceiver(playerEventReceiver);
                playerEventReceiver = null;
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * ui and vi are dereferenced without checks and must not be null. Their uin and report map are
     * written into the global TVKCommParams.
     */
    private void fillReportInfo(TVKPlayerQualityReport videoReport, TVKUserInfo ui,
            TVKPlayerVideoInfo vi, String definitionName)
    {
        TVKCommParams.setQQ(ui.getUin());
        TVKCommParams.setReportInfoMap(vi.getReportInfoMap());

        int loginType = 0;
        if (TVKUserInfo.LoginType.LOGIN_QQ == ui.getLoginType())
        {
            loginType = 1;
        }
        else if (TVKUserInfo.LoginType.LOGIN_WX == ui.getLoginType())
        {
            loginType = 2;
        }
        videoReport.setMainLogin(loginType);// 登录类型，1：qq 2：微信
        videoReport.setVid(vi.getVid());
        videoReport.refreshNetworkInfo();
        videoReport.setPlayerVideoInfo(vi);
        videoReport.setUserInfo(ui);
        videoReport.loadReportInfoMap();
        if (isInnerSwitchDef && !isDefinitionSwitchPending)
        {
            videoReport.setRetryType(1);
        }
        Logger.info(logTag, "mIsSwitchDef:" + definitionSwitchPending + ",mIsSuccessReportVV:"
                + adReportSent + ",mIsUserSwitchDef:" + isDefinitionSwitchPending
                + ", isInnerSwitchDef:" + isInnerSwitchDef);
        if (!isDolbyPreview)
        {
            videoReport.setDolbyFlag(0);
        }
        else
        {
            videoReport.setDolbyFlag(1);
        }
        // Maps play types 1→2, 2→1, 3 or 4→3 and 8→7. Any other type becomes 6 with the definition
        // when the name is valid, otherwise 4.
        if (1 == vi.getPlayType())
        {
            videoReport.setPlaySource(2);
        }
        else if (2 == vi.getPlayType())
        {
            videoReport.setPlaySource(1);
        }
        else if ((3 == vi.getPlayType())
                || (4 == vi.getPlayType()))
        {
            videoReport.setPlaySource(3);
        }
        else if (8 == vi.getPlayType())
        {
            videoReport.setPlaySource(7);
        }
        else if (com.tencent.qqlive.multimedia.tvkcommon.utils.StringUtils.isValid(definitionName))
        {
            videoReport.setPlaySource(6);
            videoReport.setDefinition(definitionName);
        }
        else
        {
            videoReport.setPlaySource(4);
        }

        // A new flow id is drawn unless all three switch flags are true. So only a switch that is
        // pending, inner and user-requested keeps the previous flow id.
        if (!definitionSwitchPending || !isInnerSwitchDef || !isDefinitionSwitchPending)
        {
            sessionCounter++;
            videoReport.setPlaySerialNumber(UUID.randomUUID().toString());
        }

    }

    /**
     * Preloads the next video's ad once the time left reaches the configured lead. The lead is
     * read from config in seconds and stored in milliseconds: 10 gives 10000. It is read only
     * while checkCounter is 0, so a config value of 0 makes it re-read on every call.
     */
    private void tryLoadNextVideoAd(long curPosition)
    {
        if (0 == checkCounter)
        {
            TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess
                    .getAdConfig(playerVideoInfo.getCid());
            checkCounter = adConfig.preload_nextad_beforetimes * 1000;
        }
        // Time left is cachedDuration - curPosition - endPosition. For example, 600000 - 592000 -
        // 0 = 8000 ms, which is within a 10000 ms lead, so the preload runs. It also needs a
        // non-empty next_vid.
        if (TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue().booleanValue()
                && (!isAdPrepared)
                && ((cachedDuration - curPosition - endPosition) <= checkCounter)
                && !TextUtils.isEmpty(playerVideoInfo
                        .getConfigMapValue("next_vid", "")))
        {
            // Set before the attempt, so a failed preload is not retried on later ticks.
            isAdPrepared = true;
            if (videoAd == null)
            {
                videoAd = AdMgrFactory.createPreAdManager(context, videoView, playerVideoInfo.getPlayType());
            }
            if (videoAd != null)
            {
                try
                {
                    if (userInfoListener != null)
                    {
                        userInfo = userInfoListener.onGetUserInfo(this);
                    }
                    videoAd.preloadAd(playerVideoInfo, definition, userInfo);
                    isAdPrepared = true;
                }
                catch (Exception e1)
                {
                    Logger.printException(logTag, e1);
                }
            }
        }
    }

    private void tryStartMidAd(long curPosition)
    {
        if (isMidAdNeeded(curPosition))
        {
            createMidAd(currentAd.type, null, false);
        }
    }

    /**
     * midAdState is set before the task is posted. isMidAdNeeded refuses 200002, so later position
     * ticks cannot start a second mid ad while this one waits.
     */
    private void createMidAd(final int type, final Object adInfo, final boolean loop)
    {
        midAdState = 200002;
        ThreadPool.post(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    if (videoView == null)
                    {
                        Logger.error(logTag, "mid ad, view is null:");
                        // Going back to 200001 lets a later position check try again.
                        midAdState = 200001;
                        return;
                    }
                    Logger.info(logTag, "start create mid ad");
                    midAd = AdMgrFactory.createMidAdManager(context, videoView, loop, adMode);
                    if (midAd != null)
                    {
                        if (userInfoListener != null)
                        {
                            userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                        }
                        midAd.setCallback(midAdListener);
                        midAdState = 200002;

                        // Takes the mute flag stored by setOutputMute, so a mid ad created after
                        // that call still gets it.
                        midAd.setEnabled(MediaPlayerManager.this.isOutputMute);
                        midAd.loadAd(type, playerVideoInfo, definition, userInfo,
                                adInfo);
                    }
                    else
                    {
                        midAdState = 200001;
                    }
                }
                catch (Throwable e1)
                {
                    // A Throwable here leaves midAdState as it was.
                    Logger.printException(logTag, e1);
                }
            }
        });
    }

    /**
     * Loads with lastPlayerVideoInfo, not playerVideoInfo. Unlike the mid ad, the state only moves
     * to 200002 once a manager has been created on the pool thread.
     */
    private void createLoopAd()
    {

        if (TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue().booleanValue())
        {
            ThreadPool.post(new Runnable() {
                @Override
                public void run()
                {
                    if (videoView == null)
                    {
                        loopAdState = 200001;
                        Logger.error(logTag, "loop ad, view is null:");
                        return;
                    }
                    try
                    {
                        Logger.info(logTag, "start create loop ad");
                        loopAd = VideoAdFactory.createVideoLoopAdBase(context, videoView);
                        if (loopAd != null)
                        {
                            if (userInfoListener != null)
                            {
                                userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                            }
                            loopAdState = 200002;

                            loopAd.setCallback(loopAdListener);
                            loopAd.loadAd(lastPlayerVideoInfo, definition, userInfo);
                        }
                        else
                        {
                            loopAdState = 200001;
                        }
                    }
                    catch (Exception e1)
                    {
                        loopAdState = 200001;
                        Logger.error(logTag, "loop ad, e:" + e1.toString());
                    }

                }
            });
        }
    }

    /**
     * Compares the time left against getDuration(), not cachedDuration. The configured seconds
     * become milliseconds through 1000L. Play types 1, 4 and 5 and the gaotie_LAN play mode never
     * get a post-roll.
     */
    private void tryLoadPostrollAd(long curPosition)
    {
        TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess
                .getAdConfig(playerVideoInfo.getCid());
        if (((TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue().booleanValue()
                && (preAdState == 200001) || (preAdState == 200006))
                && ((midAdState == 200001) || (midAdState == 200006))
                && (postAdState == 200001) && ((getDuration() - curPosition
                - endPosition) <= adConfig.get_postroll_ad_time * 1000L)
                && (1 != playerVideoInfo.getPlayType())
                && (4 != playerVideoInfo.getPlayType())
                && (5 != playerVideoInfo.getPlayType()) && !"gaotie_LAN"
                    .equals(playerVideoInfo.getConfigMapValue("playmode",
                            ""))))
        {
            Logger.info(logTag, "start load postrollAd ,mCurPosition = " + curPosition
                    + ", endPosition: " + endPosition + ",dura: " + getDuration());
            // Set before the message is sent, so later ticks see a state other than 200001 and do
            // not send it again.
            postAdState = 200002;
            handler.sendEmptyMessage(900001);
        }
    }

    /**
     * A break matches when it lies within plus or minus the active time of curPosition. With an
     * active time of 5 s, a break at 60000 matches positions from 55000 to 65000 inclusive.
     */
    private boolean isMidAdNeeded(long curPosition)
    {
        if (TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue().booleanValue()
                && (null != adBreakList) && !adBreakList.isEmpty()
                && (midAdState != 200002) && (midAdState != 200003)
                && (midAdState != 200004) && (midAdState != 200005)
                && (playerState == 100006))
        {
            TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess
                    .getAdConfig(playerVideoInfo.getCid());
            long midPlayPosition = 0L;
            try
            {
                for (AdBreak item : adBreakList)
                {
                    midPlayPosition = item.breakTime;

                    if (((curPosition + adConfig.get_mid_ad_active_time * 1000) >= midPlayPosition)
                            && ((curPosition - adConfig.get_mid_ad_active_time * 1000) <= midPlayPosition))
                    {
                        currentAd = item;
                        // Each break fires at most once. The loop must return right after this
                        // removal, because stepping a for-each on after changing its list can
                        // throw.
                        adBreakList.remove(item);
                        Logger.info(logTag, "isNeedRequestMidAd ,mCurPosition = " + curPosition
                                + ", midPlayPosition: " + midPlayPosition);
                        return true;
                    }

                }
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }
        }
        return false;
    }

    /**
     * The flag is stored first so ads created later pick it up. Only the first active manager,
     * checked in the order pre, post, mid, is updated. Returns false if anything throws.
     */
    @Override
    public boolean setOutputMute(boolean isMute)
    {
        this.isOutputMute = isMute;
        try
        {
            if ((preAdState != 200006) && (preAdState != 200001)
                    && (videoAd != null))
            {
                videoAd.setEnabled(isMute);
            }
            else if ((postAdState != 200006) && (postAdState != 200001)
                    && (singlePlayerAd != null))
            {
                singlePlayerAd.setEnabled(isMute);
            }
            else if ((midAdState != 200006) && (midAdState != 200001)
                    && (midAd != null))
            {
                midAd.setEnabled(isMute);
            }
            return selnoLin.setOutputMute(isMute);
        }
        catch (Exception e)
        {
            Logger.error(logTag, e.toString());
        }
        return false;
    }

    /**
     * Stored before forwarding, with the same order of managers as setOutputMute.
     */
    @Override
    public void setAudioGainRatio(float ratio)
    {
        this.audioGainRatio = ratio;
        try
        {
            if ((preAdState != 200006) && (preAdState != 200001)
                    && (videoAd != null))
            {
                videoAd.setVolume(audioGainRatio);
            }
            else if ((postAdState != 200006) && (postAdState != 200001)
                    && (singlePlayerAd != null))
            {
                singlePlayerAd.setVolume(audioGainRatio);
            }
            else if ((midAdState != 200006) && (midAdState != 200001)
                    && (midAd != null))
            {
                midAd.setVolume(audioGainRatio);
            }
            selnoLin.setAudioGainRatio(audioGainRatio);
        }
        catch (Exception e)
        {
            Logger.error(logTag, e.toString());
        }
    }

    @Override
    public boolean getOutputMute()
    {
        try
        {
            return selnoLin.isOutputMute();
        }
        catch (Exception e)
        {
            Logger.printException(logTag, e);
        }
        // The stored flag is returned only when the core call throws.
        return isOutputMute;
    }

    @Override
    public void setLoopback(boolean isLoopBack)
    {
        Logger.info(logTag, "setLoopback, isLoopback: " + isLoopBack);
        this.isAdFinished = isLoopBack;
        selnoLin.setLoopRange(isAdFinished, startPosition, endPosition);
    }

    @Override
    public boolean isLoopBack()
    {
        return isAdFinished;
    }

    /**
     * Fresh user info from the listener is preferred. The field takes the listener's answer even
     * when it is null, while ui then keeps the previous value.
     */
    @Override
    public void switchDefinition(String definition)
    {
        TVKUserInfo ui = userInfo;
        if (userInfoListener != null)
        {
            userInfo = userInfoListener.onGetUserInfo(this);
            if (userInfo != null)
            {
                ui = userInfo;
            }
        }
        switchDefinition(ui, playerVideoInfo, definition);
    }

    @Override
    public void switchDefinition(TVKUserInfo ui, TVKPlayerVideoInfo vi, String definition)
    {
        // Same as switchDefinitionWithReopen except that the reopen flag is false.
        switchDefinition(ui, vi, definition, false,0);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo ui, TVKPlayerVideoInfo vi, String definition)
    {
        switchDefinition(ui, vi, definition, true,0);
    }

    // 实时信息
    private SparseArray<Object> preloadInfoMap = null;

    /**
     * 点播内部切换清晰度
     *
     * @param defn 清晰度
     * @param isForce 是否强制非无缝切换
     * @param switch_mode 切换方式
     */
    private void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo,
                                  String defn, boolean isForce, int switch_mode) {
        //内部方法check 参数
        if (playerState == 100001) {
            throw new IllegalStateException("state error, player not running");
        }

        // Play types 2 and 3 need the fetched video info to choose a definition.
        if (playerVideoInfo == null) {
            throw new IllegalArgumentException("argument error, videoInfo is null");
        }

        if (videoInfo == null && (
                2 == playerVideoInfo.getPlayType()
                        || 3 == playerVideoInfo.getPlayType())) {
            throw new IllegalStateException("state error, none definition to choose");
        }

        Logger.info(logTag, "switchDefinition, switch to: " + defn + ", isForce: " + isForce
                + ", use_new: " + TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue());

        // 状态埋点
        if (1 != playerVideoInfo.getPlayType()) {
            dispatchEvent(800, 0, 0, "",
                    new ReportParamBuilder()
                            .put("switchdefpstime", getCurrentPosition() / 1000)
                            .put("switchdefauto", 1)
                            .put("forceh264", String.valueOf(forceH264)).build());
        }

        boolean end_seamless = true;
        // 判断上一个和最近切换到清晰度是否是音频 若有由一个为音频不能无缝切换
        if ((!TextUtils.isEmpty(this.definition) && this.definition.equals("audio")) || (
                !TextUtils.isEmpty(defn) && defn.equals("audio"))) {
            end_seamless = false;
        }
        this.definition = defn;
        this.playerVideoInfo = playerVideoInfo;

        if (TVKPlayerStrategy.PLAYER_SELF_HW == selnoLin.getCurrentPlayer() && !TextUtils
                .isEmpty(this.definition) && this.definition
                .equals("fhd")) {// 切到fhd，则不能无缝切换
            end_seamless = false;
        }

        this.definitionSwitchMode = switch_mode;
        // The seamless path is taken only if all of these hold: the new-switch config is on, play
        // type is not 1, the download type is 3 or 8, the switch is not forced, neither the old
        // nor the new definition is "audio", it is not a switch to "fhd" on video type 3, and the
        // core video type is 2 or 3. Otherwise the player is stopped and reopened below.
        if (TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue() && 1 != playerVideoInfo
                .getPlayType() && (videoInfo != null && (videoInfo.getDownloadType() == 3
                || videoInfo.getDownloadType() == 8)) && !isForce && end_seamless && (
                TVKPlayerStrategy.PLAYER_SELF_HW == selnoLin.getCurrentPlayer()
                        || TVKPlayerStrategy.PLAYER_SELF == selnoLin.getCurrentPlayer())) {

            int newFormat = TVKPlayerStrategy
                    .getFirstTryFormatForVOD(context, this.playerVideoInfo, this.definition);

            final int isSupportCacheVideo = IntParser
                    .parseInt(playerVideoInfo.getConfigMapValue("usecacheflag", ""), 0);

            // A proxy play left by an earlier seamless switch is stopped only when it differs from
            // the main playId, so the main play is never stopped here. -1 means no such play
            // exists.
            if (curPlayId != playId && curPlayId != -1) {
                Logger.info(logTag,
                        "switchDefinition, stop old proxy, vodPlayerID: " + curPlayId);
                playManager.stopPlay(curPlayId);
                curPlayId = -1;
            }

            // 点播恢复播放点，设置到proxy中
            playerVideoInfo.addProxyExtraMap("play_start_time",
                    String.valueOf(getCurrentPosition() / 1000));

            //恢复音轨
            if (TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue() && !TextUtils
                    .isEmpty(audioTrackName)) {
                playerVideoInfo.addExtraRequestParamsMap("atime",
                        String.valueOf(getCurrentPosition() / 1000));
                //更新新的音轨参数
                playerVideoInfo.addExtraRequestParamsMap("track", audioTrackName);
            }

            // With Dolby preview enabled, "atime" is sent even when no audio track is set.
            if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue()) {
                playerVideoInfo.addExtraRequestParamsMap("atime",
                        String.valueOf(getCurrentPosition() / 1000));
            }

            if (playerListener != null) {
                // The onInfo 46 argument marks the kind of switch: 1 for seamless, 0 for the
                // stop-and-reopen path. Mode 1 sends 65 with the definition instead.
                if (switch_mode == 1) {
                    playerListener.onInfo(this, 65, defn);
                } else {
                    playerListener.onInfo(this, 46, 1);
                }

                // Download type 8 is reported as 1, and any other type (here only 3) as 0.
                int dltype = 0;
                if (videoInfo.getDownloadType() == 8) {
                    dltype = 1;
                }
                playerListener.onInfo(this, 48, dltype);
            }

            // The download flag is computed with the current forceH264, and then forceH264 is
            // cleared. The flag therefore applies to one switch only.
            downloadFlag = PlayParamsHelper.getDownloadFlag(playerVideoInfo, this.definition, forceH264);
            forceH264 = false;

            // 切换音轨时候设置音轨标记
            PlayParamsHelper
                    .applyAudioTrack(playerVideoInfo, audioTrackName, startPosition);

            // "self_adaptive" matches "true" ignoring case. Any other value, including a missing
            // one, sends adaptive_type 0.
            if (playerVideoInfo.getConfigMapValue("self_adaptive", "false")
                    .equalsIgnoreCase("true")) {// 请求自适应码流清晰度
                playerVideoInfo.addProxyExtraMap("adaptive_type", String.valueOf(1));
            } else {
                playerVideoInfo.addProxyExtraMap("adaptive_type", String.valueOf(0));
            }
            try {
                // A failure to start is logged and swallowed. curPlayId then keeps its previous
                // value, which is -1 if it was stopped above.
                curPlayId = playManager
                        .startOnlineOrOfflinePlay(context, newFormat,
                                playerVideoInfo.getCid(),
                                playerVideoInfo.getVid(), definition,
                                playerVideoInfo.isNeedCharge(),
                                false, isSupportCacheVideo,
                                liveCallbackAdapter,
                                playerVideoInfo.getProxyExtraMap(),
                                playerVideoInfo.getExtraRequestParamsMap());
                // The preload state is applied to the newly started proxy play.
                setPreloadState(curPlayId);
                Logger.info(logTag,
                        "switchDefinition seamless, new vodPlayerID: " + curPlayId
                                + ", dltype: " + videoInfo.getDownloadType());
            } catch (Throwable e) {
                Logger.printException(logTag, e);
            }
        } else {
            long position = getCurrentPosition();
            // 点播直播不设置position
            if (8 == playerVideoInfo.getPlayType() || 1 == playerVideoInfo.getPlayType()) {
                position = 0;
            }

            // 停止->非无缝切换
            if (playerListener != null) {
                playerListener.onInfo(this, 46, 0);
            }

            long tmp_castPosition = this.endPosition;
            float tmp_playSpeed = this.playSpeed;
            Context tmp_context = this.context;
            boolean tmp_forceH264 = this.forceH264;

            boolean tmp_isAdFinished = this.isAdFinished;
            boolean tmp_isDolbyPreview = this.isDolbyPreview;
            float tmp_audioGainRatio = this.audioGainRatio;

            // Fields are copied into locals before pause() and stopInternal(true) and written back
            // afterwards. This lets the reopened player keep its speed, gain, ad progress, end
            // position and plugins across the stop. Any new field that must survive a switch needs
            // the same capture and restore, here and in switchDefinitionInner and switchToAac.
            int lastState = playerStateBeforeSwitchPlayer;
            int pendingStateValue = pendingState;
            PlayerEventListener tmp_logoPlugin = logoPlugin;
            PlayerEventListener tmp_clearPlugin = clearPlugin;
            // Ad list, pre-roll state and retry count are carried over the stop, so a switch does
            // not replay pre-roll ads.
            List<AdBreak> adBreakList = this.adBreakList;
            int preAdState = this.preAdState;
            int adRetryCount = this.adRetryCount;

            pause();
            stopInternal(true);
            this.adBreakList = adBreakList;
            // Both pending-switch flags are set after the stop, so they hold when openMediaPlayer
            // runs.
            definitionSwitchPending = true;
            isDefinitionSwitchPending = true;

            playSpeed = tmp_playSpeed;
            this.isAdFinished = tmp_isAdFinished;
            this.audioGainRatio = tmp_audioGainRatio;
            this.isDolbyPreview = tmp_isDolbyPreview;
            this.endPosition = tmp_castPosition;
            this.forceH264 = tmp_forceH264;
            logoPlugin = tmp_logoPlugin;
            clearPlugin = tmp_clearPlugin;
            // The plugins are registered again with pluginManager after the stop so they keep
            // receiving events from the reopened player.
            if (pluginManager != null && logoPlugin != null) {
                pluginManager.addListener(logoPlugin);
            }
            if (pluginManager != null && clearPlugin != null) {
                pluginManager.addListener(clearPlugin);
            }

            this.preAdState = preAdState;
            this.playerStateBeforeSwitchPlayer = lastState;
            this.pendingState = pendingStateValue;
            this.adRetryCount = adRetryCount;
            openMediaPlayer(tmp_context, userInfo, playerVideoInfo, defn, position,
                    tmp_castPosition);
        }
    }

    /**
     * 内部切换清晰度
     *
     * @param defn 清晰度
     * @param positionMs 起播位置，小于0时取当前位置
     */
    private void switchDefinitionInner(String defn, long positionMs) {
        Logger.info(logTag,
                "switchDefinitionInner, switch to: " + defn + " ,position = " + positionMs);
        Context tmp_context = this.context;
        TVKUserInfo tmp_userInfo = this.userInfo;
        TVKPlayerVideoInfo tmp_playerVideoInfo = this.playerVideoInfo;

        // "defnsrc" is tagged only when the definition actually changes.
        if (tmp_playerVideoInfo != null && !TextUtils.isEmpty(defn) && !defn
                .equals(definition)) {
            tmp_playerVideoInfo.addExtraRequestParamsMap("defnsrc", String.valueOf(10));
        }

        if (userInfoListener != null) {
            // If the listener returns null, the field is cleared, but the user info captured above
            // is still passed to openMediaPlayer.
            this.userInfo = userInfoListener.onGetUserInfo(this);
            if (this.userInfo != null) {
                tmp_userInfo = userInfo;
            }
        }

        if (null != playerListener) {
            playerListener.onInfo(this, 40, defn);
            playerListener.onInfo(this, 21, null);
        }

        // 状态埋点
        dispatchEvent(800, 0, 0, "",
                new ReportParamBuilder()
                        .put("switchdefpstime", getCurrentPosition() / 1000)
                        .put("switchdefauto", 0)
                        .put("forceh264", String.valueOf(forceH264)).build());

        long tmp_currentTime = positionMs;
        // A negative positionMs means resume from the current position.
        if (tmp_currentTime < 0) {
            tmp_currentTime = getCurrentPosition();
        }

        // 点播直播不设置position
        if (null != tmp_playerVideoInfo && (8 == tmp_playerVideoInfo.getPlayType()
                || 1 == tmp_playerVideoInfo.getPlayType())) {
            tmp_currentTime = 0;
        }
        long tmp_castPosition = this.endPosition;
        boolean tmp_forceH264 = this.forceH264;
        int tmp_lastDefinitionState = playerStateBeforeSwitchPlayer;
        int pendingStateValue = pendingState;
        float tmp_playSpeed = this.playSpeed;
        float tmp_audioGainRatio = this.audioGainRatio;
        boolean tmp_isAdFinished = this.isAdFinished;
        boolean tmp_isDolbyPreview = this.isDolbyPreview;
        PlayerEventListener tmp_logoPlugin = logoPlugin;
        PlayerEventListener tmp_clearPlugin = clearPlugin;
        pause();
        stopInternal(true);
        // The flag is set after stopInternal(true), so it is in place when openMediaPlayer runs.
        isInnerSwitchDef = true;
        this.forceH264 = tmp_forceH264;
        this.endPosition = tmp_castPosition;
        this.isDolbyPreview = tmp_isDolbyPreview;
        this.isAdFinished = tmp_isAdFinished;
        this.audioGainRatio = tmp_audioGainRatio;
        this.playSpeed = tmp_playSpeed;

        this.playerStateBeforeSwitchPlayer = tmp_lastDefinitionState;
        this.pendingState = pendingStateValue;
        logoPlugin = tmp_logoPlugin;
        clearPlugin = tmp_clearPlugin;
        if (pluginManager != null && logoPlugin != null) {
            pluginManager.addListener(logoPlugin);
        }
        if (pluginManager != null && clearPlugin != null) {
            pluginManager.addListener(clearPlugin);
        }
        openMediaPlayer(tmp_context, tmp_userInfo, tmp_playerVideoInfo, defn, tmp_currentTime,
                tmp_castPosition);
    }

    /**
     * switch to aac
     * @param positionMs 起播位置
     */
    private void switchToAac(long positionMs) {
        Logger.info(logTag, "switchToAac, position: "
                + positionMs);

        Context tmp_context = this.context;
        TVKUserInfo tmp_userInfo = this.userInfo;
        TVKPlayerVideoInfo tmp_playerVideoInfo = this.playerVideoInfo;
        long tmp_castPosition = this.endPosition;
        String tmp_definition = this.definition;

        int tmp_lastDefinitionState = playerStateBeforeSwitchPlayer;
        int pendingStateValue = pendingState;
        boolean tmp_isAdFinished = this.isAdFinished;
        boolean tmp_isDolbyPreview = this.isDolbyPreview;
        float tmp_audioGainRatio = this.audioGainRatio;
        float tmp_playSpeed = this.playSpeed;
        pause();
        stopInternal(true);
        this.playerStateBeforeSwitchPlayer = tmp_lastDefinitionState;
        this.pendingState = pendingStateValue;
        // dolbyEnabled is set to true after the stop and before reopening, with the same
        // definition as before.
        this.dolbyEnabled = true;
        this.isDolbyPreview = tmp_isDolbyPreview;
        this.audioGainRatio = tmp_audioGainRatio;
        this.playSpeed = tmp_playSpeed;

        this.endPosition = tmp_castPosition;
        this.isAdFinished = tmp_isAdFinished;
        openMediaPlayer(tmp_context, tmp_userInfo, tmp_playerVideoInfo, tmp_definition,
                positionMs, tmp_castPosition);
    }

    /**
     * 切换音轨
     */
    
    public void switchAudioTrack(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {
        // 状态check
        if (playerState == 100001) {
            throw new IllegalStateException("state error, player not running");
        }

        if (playerVideoInfo == null) {
            throw new IllegalArgumentException("argument error, videoInfo is null");
        }

        if (videoInfo == null && (
                2 == playerVideoInfo.getPlayType()
                        || 3 == playerVideoInfo.getPlayType())) {
            throw new IllegalStateException("state error, can not choose dolby audio");
        }

        if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue()) {
            throw new IllegalStateException("state error, not support mutliaudiotrack");
        }
        // The target track comes from the "track" entry in the stored video info's config map.
        String targetTrack = this.playerVideoInfo.getConfigMapValue("track", "");
        //如果当前音轨为空，并且切换音轨入参也为空 或者 即将要切的音轨和当前一致 则不处理
        if ((TextUtils.isEmpty(audioTrackName) && TextUtils
                .isEmpty(targetTrack)) || (!TextUtils.isEmpty(targetTrack) && targetTrack
                .equals(audioTrackName))) {
            Logger.info(logTag, "switchAudioTrack, current AudioTrack is same : " + targetTrack);
            return;
        }

        Logger.info(logTag, "switchAudioTrack, switch to " + targetTrack);

        this.audioTrackName = targetTrack;

        // 状态埋点
        if (1 != playerVideoInfo.getPlayType()) {
            dispatchEvent(5800, 0, 0, "",
                    new ReportParamBuilder()
                            .put("pstime", getCurrentPosition() / 1000)
                            .put("atrack", targetTrack));
        }

        //关闭音轨
        if (TextUtils.isEmpty(targetTrack)) {
            try {
                selnoLin.switchAudioTrack(null, null, null);
                if (videoInfo != null) {
                    videoInfo.setCurAudioTrack(null);
                }
            } catch (Exception e) {
                Logger.printException(logTag, e);
                Logger.error(logTag, "switchAudioTrack, has exception: " + e.toString());
            }
        } else {
            TVKNetVideoInfo.AudioTrackInfo curAudioTrackInfo = null;
            if (videoInfo != null) {
                curAudioTrackInfo = videoInfo
                        .getAudioTrackByTrackName(targetTrack);
            }

            if (curAudioTrackInfo != null) {
                //如果音轨URL不为空， 可以直接播放，否则通过下载代理播放
                if (!TextUtils.isEmpty(curAudioTrackInfo.getAudioPlayUrl())) {
                    try {
                        selnoLin.switchAudioTrack(targetTrack, curAudioTrackInfo.getAudioPlayUrl(),
                                curAudioTrackInfo.getAudioBakUrlList());
                        videoInfo.setCurAudioTrack(curAudioTrackInfo);
                    } catch (Exception e) {
                        Logger.printException(logTag, e);
                        Logger.error(logTag, "switchAudioTrack, has exception: " + e.toString());
                    }
                } else {
                    //试看时长为0 则必须先登陆才能播放，退出
                    if (curAudioTrackInfo.getAudioPrePlayTime() == 0) {
                        Logger.error(logTag,
                                "switchAudioTrack, the audio need pay, please login and switch it again! ");
                        return;
                    }
                    int newFormat = TVKPlayerStrategy
                            .getFirstTryFormatForVOD(context, this.playerVideoInfo, definition);

                    final int isSupportCacheVideo = IntParser.parseInt(this.playerVideoInfo
                            .getConfigMapValue("usecacheflag", ""), 0);

                    // An earlier audio proxy play is stopped only when it is not the main playId.
                    if (audioTrackPlayerId != playId && audioTrackPlayerId != -1) {
                        Logger.info(logTag,
                                "switchAudioTrack, stop old proxy, vodPlayerID: " + audioTrackPlayerId);
                        playManager.stopPlay(audioTrackPlayerId);
                    }

                    // 点播恢复播放点，设置到proxy中
                    this.playerVideoInfo.addProxyExtraMap("play_start_time",
                            String.valueOf(getCurrentPosition() / 1000));
                    // When the pre-play time is -1, audioStartPrePlayTime keeps its earlier value.
                    // "atime" is then sent relative to that earlier start rather than the current
                    // position.
                    if (curAudioTrackInfo.getAudioPrePlayTime() != -1) {
                        audioStartPrePlayTime = getCurrentPosition();
                    }
                    this.playerVideoInfo.addExtraRequestParamsMap(
                            "atime", String.valueOf(audioStartPrePlayTime / 1000));
                    //更新新的音轨参数
                    this.playerVideoInfo.addExtraRequestParamsMap("track", audioTrackName);

                    downloadFlag = PlayParamsHelper
                            .getDownloadFlag(this.playerVideoInfo, definition, forceH264);
                    forceH264 = false;

                    try {
                        audioTrackPlayerId = playManager
                                .startOnlineOrOfflinePlay(context, newFormat,
                                        this.playerVideoInfo.getCid(),
                                        this.playerVideoInfo.getVid(), definition,
                                        this.playerVideoInfo.isNeedCharge(),
                                        false, isSupportCacheVideo,
                                        liveCallbackAdapter,
                                        this.playerVideoInfo.getProxyExtraMap(),
                                        this.playerVideoInfo.getExtraRequestParamsMap());
                        setPreloadState(audioTrackPlayerId);
                        Logger.info(logTag,
                                "switchAudioTrack seamless, new vodPlayerID: "
                                        + audioTrackPlayerId);
                    } catch (Throwable e) {
                        Logger.printException(logTag, e);
                    }
                }
            } else {
                Logger.error(logTag, "switchAudioTrack, track list is not include track ");
            }

        }
    }

    /**
     * 处理Touch事件
     */

    @Override
    public boolean onTouchEvent(View player, MotionEvent event) {

        //交给广告处理
        if (adMgr != null) {
            //已消耗
            if (adMgr.onTouchEvent(player, event)) {
                return true;
            }
        }
        dispatchEvent(5100, 0, 0, "", event);
        return false;
    }

    /**
     * 处理遥控器事件
     *
     * @param event 按键事件
     * @return 当返回true，表示该事件被消耗掉；反之则会继续透传
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        Logger.info(logTag, "onKeyEvent");
        boolean consumed = false;
        //传递给广告处理
        if (videoAd != null && preAdState != 200001
                && preAdState != 200006) {
            consumed = videoAd.dispatchKeyEvent(event);
        } else if (midAd != null && midAdState == 200005) {
            consumed = midAd.dispatchKeyEvent(event);
        } else if (singlePlayerAd != null && postAdState == 200005) {
            consumed = singlePlayerAd.dispatchKeyEvent(event);
        } else if (adMgr != null) {
            consumed = adMgr.onKeyEvent(event);
        }
        return consumed;
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 获取流媒体信息
     */
    @Override
    public String getStreamDumpInfo() {
        //播放器内核接口调用
        String result = null;
        try {
            result = selnoLin.getStreamDumpInfo();
        } catch (TVKPlayerException e) {
            Logger.printException(logTag, e);
        }
        // Falls back to audioCodecInfo when the core returns no URL or throws.
        if (TextUtils.isEmpty(result)) {
            result = audioCodecInfo;
        }
        return result;
    }

    /**
     * 设置下一个循环播放的媒体信息
     *
     * @param playerVideoInfo 媒体信息
     */
    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo playerVideoInfo, String definition) {
        Logger.info(logTag, "setNextLoopVideoInfo()");
        //参数检查
        if (!PlayParamsHelper
                .isValidParams(context, playerVideoInfo) || handler == null || playerListener == null
                || !playerListener.isAvailable()) {
            Logger.error(logTag, "OpenMediaPlayer fail, because param is invalid!");
            notifyError(200, 111002, 0, 0, "", null);
            return;
        }

        this.lastPlayerVideoInfo = playerVideoInfo;
        // For play type 8, the loop video is tagged as a TV task and any resume point is removed
        // before it is handed to the proxy.
        if (8 == this.lastPlayerVideoInfo.getPlayType()) {
            this.lastPlayerVideoInfo.addProxyExtraMap("tv_task_type", String.valueOf(1));
            this.lastPlayerVideoInfo.getProxyExtraMap().remove("play_start_time");
        }

        createLoopAd();
        // 延迟启动下一个视频的下载
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next video is downloaded only if the loop ad state is 200001 or 200002 when
                // the delay ends. The state is reset to 200001 first.
                if (200002 == loopAdState || 200001 == loopAdState) {
                    try {
                        loopAdState = 200001;
                        // playId is replaced by the loop video's proxy play. The proxy extra map
                        // is taken from the current video info, not from the loop one.
                        playId = playManager.startOnlineOrOfflinePlay(context,
                                3, lastPlayerVideoInfo.getCid(),
                                lastPlayerVideoInfo.getVid(), MediaPlayerManager.this.definition,
                                lastPlayerVideoInfo.isNeedCharge(), false, 0, liveCallbackAdapter,
                                MediaPlayerManager.this.playerVideoInfo.getProxyExtraMap(),
                                lastPlayerVideoInfo.getExtraRequestParamsMap());

                        setPreloadState(playId);
                    } catch (Throwable e) {
                        Logger.error(logTag, "setNextLoopVideoInfo, download start failed, " + e.toString());
                        // startPosition is cast to int for the error report.
                        notifyError(200, 111001, 0, (int) startPosition, "", null);
                    }
                }
            }
        }, TVKMediaPlayerConfig.PlayerConfig.fetch_loop_vinfo_delay_time.getValue());
    }

    /**
     * 状态埋点
     */
    @Override
    public void saveReport() {
        Logger.info(logTag, "saveReport");
        //状态埋点
        ReportParamBuilder builder = new ReportParamBuilder();
        long adPos = getAdCurrentPosition();

        if (adPos >= 0) {
            // Milliseconds are converted to seconds as a float. For example, 2500 ms becomes 2.5.
            // This is reported only when the ad position is not negative.
            builder.put("adloadingplayduration", adPos / 1000.0f); //单位秒
        }

        // 状态埋点
        reportPlayInfo(playManager, playId, 16, builder
                .put("reason", 2).put("currentposition", getCurrentPosition()).buildMap());

        // A failure in the quality report mark must not break saveReport, so it is ignored.
        try {
            // 打点统计
            if (null != qualityReport) {
                qualityReport.markEventTime();
            }
        } catch (Throwable throwable) {
            // 忽略打点异常
        }
    }

    /**
     * 获取m3u8流信息（点播独有）
     *
     * @param name 标签名
     * @return 信息结果
     */
    @Override
    public String getHlsTagInfo(String name) {
        //播放器内核接口调用
        String value = "";
        try {
            value = selnoLin.getHlsTagInfo(name);
        } catch (TVKPlayerException e) {
            Logger.printException(logTag, e);
        }
        return value;
    }

    /**
     * 设置播放倍速
     */
    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        // The speed is stored so that definition and track switches can restore it after
        // reopening.
        playSpeed = speedRatio;
        selnoLin.setPlaySpeedRatio(speedRatio);
        // 状态埋点
        dispatchEvent(4000, 0, 0, "",
                new ReportParamBuilder()
                        .put("scene_type", 2)
                        .put("speed_ratio", String.valueOf(speedRatio)).build());
        // The proxy is told the new speed under the current playId.
        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager()
                    .setPlayInfo(playId, "play_speed", String.valueOf(speedRatio));
        }
    }

    /**
     * 状态上报
     *
     * @param manager 下载代理
     * @param playId 播放id
     * @param eventId 事件
     * @param params 参数
     */
    private void reportPlayInfo(ITVKPlayManager manager, int playId, int eventId,
                                Map<String, Object> params) {
        // Proxy report info is merged into params before dispatch. Plugins receive an unmodifiable
        // view.
        PlayParamsHelper.collectPlayInfo(manager, playId, params);
        // 提交上报
        dispatchEvent(eventId, 0, 0, "", Collections.unmodifiableMap(params));
    }

    // DispatchEvent
    private void dispatchEvent(int what, int arg1, int arg2, String msg, Object obj) {
        // Plugin exceptions are logged and never propagate to the caller. This does nothing while
        // pluginManager is null.
        try {
            if (pluginManager != null) {
                pluginManager.dispatchEvent(what, arg1, arg2, msg, obj);
            }
        }catch (Exception e) {
            Logger.printException(logTag, e);
        }
    }

    // DispatchEventWithPlugins
    private void dispatchEventWithPlugins(int what, int arg1, int arg2, String msg,
            Object obj, boolean isVip, List<PlayerEventListener> pluginList) {
        try {
            if (pluginManager != null) {
                pluginManager.dispatchEventFiltered(what, arg1, arg2, msg, obj,
                        isVip, pluginList);
            }
        }catch (Exception e) {
            Logger.printException(logTag, e);
        }
    }
    /*实时信息回调*/
    @Override
    public void onRealTimeInfoChange(int key, Object value) {

        if (preloadInfoMap == null) {
            preloadInfoMap = new SparseArray<Object>();
        }
        // Every value is stored before its type is checked, so a rejected value is still recorded.
        // Unknown keys are only stored.
        preloadInfoMap.put(key, value);
        switch (key) {
            case 1:
                Logger.info(logTag,
                        "onRealTimeInfoChange, PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD, playManager is null: "
                                + (playManager == null) + ", value is : " + (value == null));
                if (playManager != null) {
                    if (value != null && value instanceof Integer) {
                        Logger.info(logTag,
                                "onRealTimeInfoChange, PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD, value is: "
                                        + (Integer) value + ", dwID: " + playId);
                        // Only 0 and 1 change the proxy playing state. Other integers are ignored.
                        // With no playManager, the value is not checked at all.
                        if (((Integer) value).intValue() == 0) {
                            playManager.setPlayingState(playId, 101);
                        } else if (((Integer) value).intValue() == 1) {
                            playManager.setPlayingState(playId, 100);
                        }
                    } else {
                        throw new IllegalArgumentException("value is null or not Integer");
                    }
                }
                break;

            case 2:

                // Keys 2 to 6 throw IllegalArgumentException when the value is null or of the
                // wrong type.
                if (value != null && value instanceof Integer) {
                    reportScene(((Integer) value).intValue());
                } else {
                    throw new IllegalArgumentException("value is null or not Integer");
                }
                break;

            case 3:

                if (value != null && value instanceof Map) {
                    Map<String, String> temp = (Map<String, String>) value;
                    addAdRequestParams(temp);
                } else {
                    throw new IllegalArgumentException("value is null or not Map<String, String>");
                }
                break;

            case 4:
                if (value != null && value instanceof Boolean) {
                    final boolean flag = (Boolean) value;
                    setPaused(flag);
                } else {
                    throw new IllegalArgumentException("value is null or not Boolean");
                }
                break;
            case 5:
                if (value != null && value instanceof Map) {
                    final Map<String, Object> map = (Map<String, Object>) value;
                    dispatchToAdModules(map);
                } else {
                    throw new IllegalArgumentException("value is null or not Map");
                }
                break;
            case 6:
                if (value != null && value instanceof Map) {
                    final Map<Integer, Long> map = (Map<Integer, Long>) value;
                    setBufferTimes(map);
                } else {
                    throw new IllegalArgumentException("value is null or not Map");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 按场景派发对应事件
     */
    private void reportScene(int scene) {
        int type = 0;
        ReportParamBuilder builder = new ReportParamBuilder();
        // Scenes 2 and 3 share event type 4001. Any other scene is logged and nothing is
        // dispatched.
        switch (scene) {
            case 1:
                type = 4000;
                builder.add("scene_type", Integer.valueOf(1));
                break;
            case 2:
            case 3:
                type = 4001;
                builder.add("action_type", Integer.valueOf(3));
                break;
            default:
                Logger.d(logTag, "### unknown scene.");
                return;
        }
        dispatchEvent(type, 0, 0, "", builder.build());
    }

    /**
     * 同步暂停状态到广告模块
     *
     * @param isPause 是否为暂停状态
     */
    private void setPaused(boolean isPause) {
        // Only the pre, mid and post ad modules get the pause state; the loop module is not told.
        if (videoAd != null) {
            if (isPause) { videoAd.pause(); } else { videoAd.closeAdVideoBySurfaceDestroy(); }
        }
        if (midAd != null) {
            if (isPause) { midAd.pause(); } else { midAd.resume(); }
        }
        if (singlePlayerAd != null) {
            if (isPause) { singlePlayerAd.pause(); } else { singlePlayerAd.prepare(); }
        }
    }

    /**
     * 将值传至广告相关module
     */
    private void dispatchToAdModules(Map<String, Object> param) {
        // 传给第一个状态不是200006或200001的广告模块，都不是则传给最后一个
        if (200006 != preAdState && 200001 != preAdState) {
            if (videoAd != null) {
                videoAd.triggerInstantUi(param);
            }
        } else if (200006 != postAdState && 200001 != postAdState) {
            if (singlePlayerAd != null) {
                singlePlayerAd.triggerInstantUi(param);
            }
        } else if (200006 != midAdState && 200001 != midAdState) {
            if (midAd != null) {
                midAd.triggerInstantUi(param);
            }
        } else {
            if (loopAd != null) {
                loopAd.triggerInstantUi(param);
            }
        }

        // adMgr always gets the params, whichever branch above ran.
        if (null != adMgr) {
            adMgr.setPlayerParams(param);
        }
    }

    /**
     * 根据预加载信息设置下载模块的播放状态
     *
     * @param dwId 下载任务id
     */
    private void setPreloadState(int dwId) {
        // Without a download manager, nothing is logged or set.
        if (playManager == null) {
            return;
        }
        if (preloadInfoMap != null) {
            // Only key 1 is read, and it must be a non-null Integer or an error is logged. 0 maps
            // to state 101 and 1 to state 100; any other value leaves the download state
            // unchanged.
            if ((preloadInfoMap.get(1, null) != null)
                    && (preloadInfoMap.get(1) instanceof Integer)) {
                int value = (Integer) (preloadInfoMap.get(1));

                Logger.i(logTag, "setPreloadInfo2Download, value is: " + value + ", dwID: "
                                + dwId);

                if (value == 0) {
                    playManager.setPlayingState(dwId,
                            101);
                }
                else if (value == 1) {
                    playManager.setPlayingState(dwId,
                            100);
                }
            } else {
                Logger.e(logTag, "setPreloadInfo2Download, value is null or not integer: ");
            }
        }
    }

    /**
     * 取key为1和2的时间（负值取0）交给播放器内核
     */
    private void setBufferTimes(Map<Integer, Long> timeMap) {
        // Keys other than 1 and 2 are ignored. A key that is absent keeps the position already
        // stored. Negative values clamp to 0, so {1: -500, 2: 3000} gives start 0 and end 3000.
        Iterator<Map.Entry<Integer, Long>> it = timeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> item = it.next();
            if (item.getKey().intValue() == 1) {
                startPosition = item.getValue();
                startPosition = startPosition > 0 ? startPosition : 0;
            } else if (item.getKey().intValue() == 2) {
                endPosition = item.getValue();
                endPosition = endPosition > 0 ? endPosition : 0;
            }
        }
        // The positions are stored even when there is no core yet, but they are forwarded only
        // when one exists.
        if (null != selnoLin) {
            selnoLin.setPlayRange(startPosition, endPosition);
        }
    }
    private boolean isAdReady = false;

    /**
     * 二次缓冲与seek缓冲的开始/结束回调：派发事件，并在开始二次缓冲时通知下载模块
     */
    private SecondBufferChecker.Listener secondBufferListener = new
            SecondBufferChecker.Listener() {
        @Override
        public void onSecondBufferStart(final long startTime, final long bufPostion) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    int reasonType = 0;
                    // The reason is queried only when a play id above 0 is known; otherwise 0 is
                    // reported.
                    if (playManager != null && playId > 0) {
                        reasonType = playManager.getPlayPropertyInfo(playId,
                                1);
                    }
                    // For uhd and fhd the reported check time is doubled. A configured value of 5
                    // is reported as 10.
                    long checkTime = TVKMediaPlayerConfig.PlayerConfig.secondbuffer_time_duration.getValue
                            ().intValue();
                    if (definition.equals("uhd") || definition.equals("fhd")) {
                        checkTime = 2 * TVKMediaPlayerConfig.PlayerConfig.secondbuffer_time_duration
                                .getValue().intValue();
                    }
                    Logger.i(logTag, "secondbuffercheck, second buffer start.");

                    dispatchEvent(
                            111
                            , 0, 0, ""
                            , new ReportParamBuilder()
                                    .add("seconfbufferreason", Integer.valueOf(reasonType))
                                    .add("seconfbufferposition", Long.valueOf(bufPostion))
                                    .add("seconfbufferduration", Long.valueOf(getCurrentPosition()))
                                    .add("seconfbufferstime", Long.valueOf(startTime))
                                    .add("checktime", Long.valueOf(checkTime))
                                    .build());

                    if (playManager != null) {
                        playManager.setPlayingState(playId, 4);
                    }
                    // The flag is set inside the posted task, so it turns true only when the
                    // handler runs it. The end and seek callbacks below change it at once on the
                    // calling thread.
                    isAdReady = true;
                }
            });
        }

        @Override
        public void onSecondBufferEnd(final long bufPostion) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(
                            112
                            , 0, 0, ""
                            , new ReportParamBuilder()
                                    .add("seconfbufferetime", Long.valueOf(System
                                            .currentTimeMillis()))
                                    .build());
                }
            });
            Logger.i(logTag, "secondbuffercheck, second buffer stop.");
            isAdReady = false;
        }

        @Override
        public void onSeekBufferStart(final long startTime) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(
                            114
                            , 0, 0, ""
                            , null);
                }
            });
            Logger.i(logTag, "secondbuffercheck, seek buffer start.");
            isAdReady = true;
        }


        @Override
        public void onSeekBufferEnd(final long bufPostion) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(
                            115
                            , 0, 0, ""
                            , null);
                }
            });
            Logger.i(logTag, "secondbuffercheck, seek buffer stop.");
            isAdReady = false;
        }


        @Override
        public long getDuration() {
            // Any exception from the core, including a null core, is logged and reported as 0.
            try {
                return selnoLin.getDuration();
            } catch (Exception e) {
                Logger.printException(logTag, e);
                return 0;
            }
        }

        @Override
        public long getCurrentPosition() {
            try {
                return selnoLin.getCurrentPosition();
            } catch (Exception e) {
                Logger.printException(logTag, e);
                return 0;
            }
        }
    };

    /**
     * Reacts to buffer timer progress by sending a network check message once the configured
     * percentage is reached.
     */
    private SecondBufferTimer.Listener secondBufferTimerListener = new
            SecondBufferTimer.Listener() {
        @Override
        public void onProgress(int percent) {
            Logger.i(logTag, "secondbufferTimer, percent:" + percent);

            // Both conditions must hold: percent at or above the configured threshold and the
            // network check enabled. Every qualifying progress call sends message 900010 again;
            // there is no once-only guard.
            if (percent >= TVKMediaPlayerConfig.PlayerConfig.secondbuffer_time_percent.getValue
                    ().intValue() &&
                    TVKMediaPlayerConfig.PlayerConfig.
                            secondbuffer_check_network_enable.getValue().booleanValue()) {
                ThreadPool.sendMessage(handler,
                        900010,
                        0,
                        0,
                        Integer.valueOf(0));
            }
        }
    };

    /**
     * 追加广告请求参数，并把视频信息交给广告管理模块
     */
    private void addAdRequestParams(Map<String, String> map) {
        // A null or empty map adds nothing. The current video info, which may be null, is still
        // handed to adMgr.
        if (null != map && map.size() > 0 && playerVideoInfo != null) {
            playerVideoInfo.addAdRequestParamMap(map);
        }

        if (null != adMgr) {
            adMgr.updateVideoInfo(playerVideoInfo);
        }
    }

    /**
     * 方法名称: getVisionWidget <br>
     * 返回值: null <br>
     */
    
    public ITVKVisionWidget getVisionWidget() {
        // This always returns null.
        return null;
    }


    /**
     * 方法名称: getProcess <br>
     * 输入参数: 无参数 <br>
     *
     * @return 播放器内核的ITVKPlayerProcess
     */
    
    public ITVKPlayerProcess getProcess() {
        return selnoLin.getPlayerProcess();
    }


    // The ITVKMediaPlayer members below are ones this player offers under another name.

    @Override
    public void setLoopback(boolean isLoopBack, long startPositionMs, long endPositionMs) {
        Logger.info(logTag, "setLoopback, isLoopback: " + isLoopBack + ", " + startPositionMs + " - " + endPositionMs);
        this.isAdFinished = isLoopBack;
        selnoLin.setLoopRange(isLoopBack, startPositionMs, endPositionMs);
    }

    @Override
    public void setNextPlayerVideoInfo(TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        setNextLoopVideoInfo(tvkPlayerVideoInfo, definition);
    }

    @Override
    public ITVKDrawableContainer getTVKVideoView() {
        return videoView;
    }

    @Override
    public ITVKVideoViewBase getVideoView() {
        return videoView;
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        return netVideoInfo;
    }

    @Override
    public Object getAdStatus() {
        // the ad slots' states: pre-roll, mid-roll, post-roll, loop, pause
        return new int[] {preAdState, midAdState, postAdState, loopAdState, pauseAdState};
    }

    @Override
    public void updateVideoUrl(String m3u8Data) {
        // the same video from a new URL, reopened where it plays
        reopenPlayer(m3u8Data, playerVideoInfo, getCurrentPosition());
    }

    @Override
    public void refreshPlayerWithReopen() {
        reopenPlayer(TextUtils.isEmpty(playUrl) || videoInfo != null ? null : playUrl, playerVideoInfo, getCurrentPosition());
    }

    @Override
    public void refreshPlayer() {
        // the user info and definition asked again: the video's switch path at the current position
        if (playerVideoInfo != null && playerState != 100001) {
            switchDefinitionInner(definition, -1);
        }
    }

    @Override
    public void updateReportParam(TVKProperties property) {
        if (playerVideoInfo != null && property != null) {
            playerVideoInfo.getReportInfoProperties().putAll(property);
            for (String key : property.stringPropertyNames()) {
                playerVideoInfo.getReportInfoMap().put(key, property.getProperty(key));
            }
        }
    }

    @Override
    public void updateVrReportParam(TVKProperties property) {
        updateReportParam(property);
    }

    @Override
    public void setAlignment(int alignment) {
        if (videoView != null) {
            videoView.setAlignment(alignment);
        }
    }

    /** Tracks the host added (addTrack), by name, and what each plays: a URL or a TVKPlayerVideoInfo. */
    private final List<TVKTrackInfo> addedTracks = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Object> trackSources = new java.util.concurrent.ConcurrentHashMap<>();
    private TVKVideoTrackInfo selectedVideoTrack;
    private Object mainSource;
    /** A selected video track's reopen started: its showing start is sent once, at prepared. */
    private boolean videoTrackShowingPending;

    @Override
    public void addTrack(int trackType, String trackName, String url) {
        addTrackSource(trackType, trackName, url);
    }

    @Override
    public void addTrack(int trackType, String trackName, TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        addTrackSource(trackType, trackName, tvkPlayerVideoInfo);
    }

    private void addTrackSource(int trackType, String trackName, Object source) {
        if (TextUtils.isEmpty(trackName) || source == null || trackSources.containsKey(trackName)) {
            throw new IllegalArgumentException("addTrack, no name or source, or the name is taken: " + trackName);
        }
        TVKTrackInfo track = trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO ? new TVKVideoTrackInfo() : new TVKTrackInfo();
        track.trackType = trackType;
        track.name = trackName;
        trackSources.put(trackName, source);
        addedTracks.add(track);
    }

    @Override
    public void removeTrack(TVKTrackInfo tvkTrackInfo) {
        TVKTrackInfo track = addedTrack(tvkTrackInfo);
        if (track != null) {
            if (track.isSelected) {
                deselectTrack(track);
            }
            addedTracks.remove(track);
            trackSources.remove(track.name);
        }
    }

    private TVKTrackInfo addedTrack(TVKTrackInfo tvkTrackInfo) {
        for (TVKTrackInfo track : addedTracks) {
            if (tvkTrackInfo != null && track.trackType == tvkTrackInfo.trackType && track.name.equals(tvkTrackInfo.name)) {
                return track;
            }
        }
        return null;
    }

    /** The video info's audio tracks (by show name) and subtitles, then the added tracks. */
    @Override
    public TVKTrackInfo[] getTrackInfo() {
        List<TVKTrackInfo> tracks = new ArrayList<>();
        if (videoInfo != null && videoInfo.getAudioTrackList() != null) {
            for (TVKNetVideoInfo.AudioTrackInfo audio : videoInfo.getAudioTrackList()) {
                TVKTrackInfo track = new TVKTrackInfo();
                track.trackType = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
                track.name = audio.getAudioShowName();
                track.isSelected = TextUtils.equals(audio.getAudioTrack(), audioTrackName);
                tracks.add(track);
            }
        }
        if (netVideoInfo != null && netVideoInfo.getSubTitleList() != null) {
            for (TVKNetVideoInfo.SubTitle subtitle : netVideoInfo.getSubTitleList()) {
                TVKTrackInfo track = new TVKTrackInfo();
                track.trackType = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE;
                track.name = subtitle.getName();
                track.isSelected = subtitle == netVideoInfo.getCurSubtitle();
                tracks.add(track);
            }
        }
        tracks.addAll(addedTracks);
        return tracks.toArray(new TVKTrackInfo[0]);
    }

    @Override
    public void selectTrack(int trackId) {
        selectTrack(getTrackInfo()[trackId]);
    }

    @Override
    public void selectTrack(TVKTrackInfo tvkTrackInfo) {
        switchTrack(tvkTrackInfo, true);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        TVKTrackInfo[] tracks = getTrackInfo();
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].trackType == trackType && tracks[i].isSelected) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void deselectTrack(int trackId) {
        deselectTrack(getTrackInfo()[trackId]);
    }

    @Override
    public void deselectTrack(TVKTrackInfo tvkTrackInfo) {
        switchTrack(tvkTrackInfo, false);
    }

    /**
     * An audio track through switchAudioTrack, a subtitle through switchSubtitle (none when
     * deselected), a video track by reopening at the current position at its source (the main
     * video's when deselected).
     */
    private void switchTrack(TVKTrackInfo tvkTrackInfo, boolean select) {
        if (tvkTrackInfo.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
            String track = "";
            if (select && videoInfo != null) {
                for (TVKNetVideoInfo.AudioTrackInfo audio : videoInfo.getAudioTrackList()) {
                    track = TextUtils.equals(audio.getAudioShowName(), tvkTrackInfo.name) ? audio.getAudioTrack() : track;
                }
            }
            if (playerVideoInfo != null) {
                playerVideoInfo.addConfigMap("track", track);
            }
            if (playerListener != null) {
                playerListener.onAudioTrackSwitchStart(this, select ? tvkTrackInfo.name : "");
            }
            try {
                switchAudioTrack(userInfo, playerVideoInfo);
            } catch (RuntimeException e) {
                // the switch begun fails: 001 gets its finish
                if (playerListener != null) {
                    playerListener.onInfo(this, 60, 0);
                }
                throw e;
            }
            return;
        }
        if (tvkTrackInfo.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
            switchSubtitle(select ? tvkTrackInfo.name : "");
            return;
        }
        TVKTrackInfo track = addedTrack(tvkTrackInfo);
        if (track == null || track.isSelected == select) {
            return;
        }
        track.isSelected = select;
        tvkTrackInfo.isSelected = select;
        if (playerState == 100001) {
            // stopped: the flags only, the next open plays what it is given
            return;
        }
        TVKVideoTrackInfo shown = selectedVideoTrack;
        if (select) {
            mainSource = shown == null ? (videoInfo != null || TextUtils.isEmpty(playUrl) ? playerVideoInfo : playUrl) : mainSource;
            selectedVideoTrack = tvkTrackInfo instanceof TVKVideoTrackInfo ? (TVKVideoTrackInfo) tvkTrackInfo : (TVKVideoTrackInfo) track;
            if (shown != null && shown != selectedVideoTrack) {
                shown.isSelected = false;
                addedTrack(shown).isSelected = false;
            }
        } else {
            selectedVideoTrack = null;
        }
        if (shown != null && shown.getVideoTrackListener() != null) {
            shown.getVideoTrackListener().onVideoTrackShowingEnd(shown);
        }
        videoTrackShowingPending = select;
        Object source = select ? trackSources.get(track.name) : mainSource;
        reopenPlayer(source instanceof String ? (String) source : null,
                source instanceof TVKPlayerVideoInfo ? (TVKPlayerVideoInfo) source : playerVideoInfo, getCurrentPosition());
    }

    @Override
    public ITVKRichMediaSynchronizer getRichMediaSynchronizer() {
        if (richMediaSynchronizer == null) {
            richMediaSynchronizer = RichMediaFactory.create(context);
        }
        return richMediaSynchronizer;
    }

    @Override
    public void addPlayerEventListener(ITVKPlayerEventListener listener) {
        if (playerListener != null && listener != null && !playerListener.playerEventListeners.contains(listener)) {
            playerListener.playerEventListeners.add(listener);
        }
    }

    @Override
    public void removePlayerEventListener(ITVKPlayerEventListener listener) {
        if (playerListener != null) {
            playerListener.playerEventListeners.remove(listener);
        }
    }

    private final List<ITVKReportEventListener> reportEventListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void addReportEventListener(ITVKReportEventListener listener) {
        if (listener != null && !reportEventListeners.contains(listener)) {
            reportEventListeners.add(listener);
        }
    }

    @Override
    public void removeReportEventListener(ITVKReportEventListener listener) {
        reportEventListeners.remove(listener);
    }

    /** A report of this play, with its session as flow id and the video info's report values. */
    private void reportEvent(ITVKReportEventListener.ReportEvent event) {
        ReportParams.ReportParamsBuilder params = new ReportParams.ReportParamsBuilder()
                .setFlowId(playerVideoInfo == null ? "" : playerVideoInfo.getSessionId());
        if (playerVideoInfo != null) {
            for (Map.Entry<String, String> entry : playerVideoInfo.getReportInfoMap().entrySet()) {
                params.putReport(entry.getKey(), entry.getValue());
            }
        }
        for (ITVKReportEventListener listener : reportEventListeners) {
            listener.onReportEvent(this, event, params.build());
        }
    }

    @Override
    public ITVKAudioFxProcessor getAudioFxProcessor() {
        if (audioFxProcessor == null) {
            audioFxProcessor = new TVKAudioPostProcessor(context, new PlayerReportState());
        }
        return audioFxProcessor;
    }

    @Override
    public ITVKVideoFxProcessor getAlvoMexProcessor() {
        if (alvoMexProcessor == null) {
            alvoMexProcessor = new TVKMonetProcessorV2(looper != null ? looper : Looper.getMainLooper());
        }
        return alvoMexProcessor;
    }

    /**
     * Marks the audio processor connected (no audio frames reach it here). A Monet processor goes
     * between the core and the view: it draws to the view's surface, and the core renders into its
     * texture through a render view that is the view in all else.
     */
    @Override
    public void connectPostProcessor(ITVKPostProcessor postProcessor) {
        if (postProcessor instanceof TVKAudioPostProcessor) {
            ((TVKAudioPostProcessor) postProcessor).connectPostProcessor();
        } else if (postProcessor instanceof TVKMonetProcessorV2 && videoView != null) {
            final TVKMonetProcessorV2 processor = connectedMonetProcessor = (TVKMonetProcessorV2) postProcessor;
            final TVKPlayerVideoView view = videoView;
            processor.setOutputSurface(surfaceOf(view.getRenderObject()));
            selnoLin.setRenderView((IRenderView) Proxy.newProxyInstance(IRenderView.class.getClassLoader(),
                    new Class[] {IRenderView.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            return "getRenderObject".equals(method.getName()) ? processor.getSurfaceTexture() : method.invoke(view, args);
                        }
                    }));
        }
    }

    /** The core draws to the view, or through the connected Monet processor to it while one is. */
    private void bindRenderView() {
        if (null != connectedMonetProcessor && null != videoView) {
            connectPostProcessor(connectedMonetProcessor);
        } else {
            selnoLin.setRenderView(videoView);
        }
    }

    /** The surface a Monet processor draws to for a view's render object (a holder or a texture), or null. */
    private static Surface surfaceOf(Object renderObject) {
        return renderObject instanceof SurfaceHolder ? ((SurfaceHolder) renderObject).getSurface()
                : renderObject == null ? null : new Surface((SurfaceTexture) renderObject);
    }

    @Override
    public void disconnectPostProcessor(ITVKPostProcessor postProcessor) {
        if (postProcessor instanceof TVKAudioPostProcessor) {
            ((TVKAudioPostProcessor) postProcessor).disconnectPostProcessor();
        } else if (postProcessor instanceof TVKMonetProcessorV2 && ((TVKMonetProcessorV2) postProcessor).getVideoEffects().isEmpty()) {
            ((TVKMonetProcessorV2) postProcessor).setOutputSurface(null);
            selnoLin.setRenderView(videoView);
            connectedMonetProcessor = null;
        }
    }

}
