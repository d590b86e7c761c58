/*
 * Runs one video playback session behind the TVK_IMediaPlayer interface. It checks an open
 * request, gets stream data from the play or live backend or takes a direct url, then creates an
 * IPlayerBase player and opens it. Pre-roll, mid, post-roll, pause and ivb ad controllers run
 * around the main video, and mgrState plus the ad-state fields form the shared state that every
 * entry point checks first. Player events arrive as Messages on EventHandler, which is bound to
 * the main looper, and go to static helpers such as onPrepared, onComplete and the two error
 * handlers. reset() returns everything to STATE_IDLE.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.httpproxy.api.UserDataClass;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.danmaku.engine.DanmakuFactory;
import com.tencent.qqlive.mediaplayer.danmu.controller.DanmuController;
import com.tencent.qqlive.mediaplayer.live.LiveController;
import com.tencent.qqlive.mediaplayer.live.LiveFactory;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.offline.session.OfflineSession;
import com.tencent.qqlive.mediaplayer.offline.session.OfflineSessionFactory;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.report.UrlUtils;
import com.tencent.qqlive.mediaplayer.utils.BatteryMonitor;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.NetUtils;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdController;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdHandler;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;
import com.tencent.qqlive.mediaplayer.videoad.VideoIvbAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import pi.android.IOUtil;

/**
 * Android的播放器逻辑
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    /**
     * Break point for a mid ad. needMidAd compares second with the play position in milliseconds.
     * The mid ad load step passes first to the mid ad controller, where it identifies the break.
     */
    class OffsetPair {
        public int first;
        public int second;
    }

    /**
     * Break point for an ivb ad. end is the play position that needLandscapeAd tests, and entries
     * with end 0 or less are skipped. first identifies the break: it is passed to the ivb load,
     * and it is how a break is recognised again so it is not requested twice in a row.
     */
    class AdBreakPoint {
        public int first;
        public int end;
    }

    /**
     * Connectivity broadcast receiver that holds the manager only through a WeakReference, so a
     * registered receiver does not by itself keep the manager reachable. Once the manager is
     * collected, a broadcast only refreshes the shared network state.
     */
    static class ManagerReceiver extends BroadcastReceiver {

        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager playerMgr) {
            managerRef = new WeakReference<MediaPlayerManager>(playerMgr);
        }

        public void onReceive(Context context, Intent intent) {
            // The network state is refreshed before the manager lookup, so it stays current even
            // after the manager is gone.
            SystemInfo.refreshNetworkState(context);
            MediaPlayerManager mgr = managerRef.get();
            if (null == mgr) {
                return;
            }
            // The static handler decides whether this network change must stop a play that was
            // moved online.
            onNetworkChanged(mgr, context);
        }
    }

    /**
     * Holds an error between notifyError and its later delivery. what is the module, arg1 the
     * mapped code, and arg2 and arg3 the two extra values, with message and payload alongside. The
     * same shape serves both the error parked while a pre-roll ad is active and the MSG_AD_EVENT
     * hand-off to the main thread.
     */
    class AdEventData {
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

    /**
     * Running download-speed statistics kept by reportNetSpeed. count is the number of accepted
     * samples, bufferCount is their sum in bytes per second, and angle is the last average in
     * KB/s. onPrepared passes count on as the blocking count.
     */
    class IntTriple {
        int count;
        int angle;
        int bufferCount;
    }

    /**
     * Life cycle shared by every ad slot. An ad goes to CGIING just before its loadAd call, then
     * PREPARING, then PREPARED, then PLAYING, and ends in DONE. Many checks treat NONE and DONE
     * alike as meaning no ad is in progress, so a new state added here must be placed into those
     * checks.
     */
    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

    /**
     * States of the main video. openMediaPlayer moves IDLE to CGIING. The vinfo and live handlers
     * act only in CGIED and move on to PREPARING, onPrepared gives PREPARED, and startVideo gives
     * RUNNING. choosePlayer compares ordinal() values against STATE_CGIED, so the declaration
     * order matters.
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

    // message codes
    private final int MSG_CAPTURE_SUCCEED = 900001;
    /**
     * These internal codes sit far above the player event codes (0-29, 1000-1013 and 2000-2042),
     * so both sets can share the single switch in EventHandler.
     */
    private final int MSG_CAPTURE_FAILED = 900002;
    private final int MSG_LOAD_POSTROLL_AD = 900003;
    private final int MSG_LOAD_MID_AD = 900004;
    private final int MSG_LOAD_IVB_AD = 900005;
    private final int MSG_REFETCH_URL = 900006;
    private final int MSG_SWITCH_PLAYER = 900007;
    private final int MSG_AD_EVENT = 900008;
    private final int COUNT_LIMIT = 2;

    /**
     * Application context, replaced on every open. The reports, receivers and factories all use
     * it.
     */
    Context context;
    /**
     * The current main-video player. createPlayer replaces it. stop, notifyError, onComplete,
     * onPermissionTimeout and onNetworkChanged set it to null, so every use has to allow null.
     */
    IPlayerBase player;
    /**
     * Pre-roll ad controller. playAdIfNeeded creates it for each open, and checkPlayProgress also
     * creates it to preload the next video's ad. reset detaches its listener and drops it.
     */
    VideoAdHandler videoAdHandler;
    /**
     * Pause ad controller. onClickPause creates it on the first user pause and reuses it until
     * reset releases it.
     */
    private VideoPauseAd pauseAd;
    /**
     * Post-roll ad controller, created when the MSG_LOAD_POSTROLL_AD message is handled and
     * started at completion if its ad is waiting.
     */
    VideoAdPlayer videoAdPlayer;
    /**
     * Mid ad controller, created for each break by the MSG_LOAD_MID_AD message. Each end path of
     * the mid ad listener releases it and sets it back to null.
     */
    VideoAdController midAd;
    private VideoIvbAd ivbAd;
    /**
     * Live program controller, set only for play type 1. stop stops it and drops it, while reset
     * only detaches its listener.
     */
    LiveController liveController = null;
    private IVideoViewBase videoView;
    /**
     * Timer that drives statTimerTask every 400 ms. startStatTimer creates it and stopStatTimer
     * cancels it.
     */
    private Timer progressTimer;
    /**
     * Main-looper handler for all player and internal messages. It is null only if the constructor
     * found no looper, and openMediaPlayer then refuses to open.
     */
    EventHandler handler;
    /**
     * Capture helper from the last captureImageInTime call. Stop, completion, errors and network
     * changes release it.
     */
    CaptureCallbacks adCallback;
    /**
     * Offline-session helper, created once per view when missing. It is told about each open, ad
     * or main playback, stop, window size, and the last three seconds of play.
     */
    OfflineSession cacheManager;
    /**
     * Id of the backend play request. It is -1 when there is none and 0 after completion, so every
     * stopPlay call is guarded by playId > 0.
     */
    int playId = -1;
    private int pendingErrorCode = -1;
    /**
     * vid信息
     */
    TVK_PlayerVideoInfo videoInfo = null;
    TVK_UserInfo userInfo = null;
    int fileIndex = 0;
    long startPosition = 0L;
    long endPosition = 0L;
    /**
     * Static counter shared by every manager instance. Each online or url open raises it, and
     * every report of that play is tagged with it.
     */
    static int reportSeq = 0;
    String definition = "";
    /**
     * When true, the open skips the new sequence number and the play-count reports.
     * switchDefinition sets it between stop and reopen, and reset clears it.
     */
    boolean isOffline = false;
    boolean isPaused = false;
    /**
     * True while a switch to another player after an error is in flight. During that time
     * notifyError maps codes to 202-204, the error handlers do not start another switch, and
     * onPrepared resumes the previous state.
     */
    boolean continuePending = false;
    private PlayerMgrState savedMgrState = PlayerMgrState.STATE_IDLE;
    /**
     * State of the player that failed, taken from the error message's arg2 when a player switch
     * starts.
     */
    private IPlayerBase.PlayerState playerBaseState = IPlayerBase.PlayerState.IDLE;
    private long lastCheckTime = 0L;
    /**
     * Cached total duration in milliseconds. getDuration fills it once, onPrepared may fill it
     * from the player, and reset clears it to 0.
     */
    long duration = 0L;
    /**
     * Position that getCurrentPostion returns while hasMidAd is set. It is also the start point
     * that continueLastPlay reopens at.
     */
    long cachedPosition = 0L;
    private boolean hasOpenedSession = false;
    PlayerMgrState mgrState;
    /**
     * The mgrState value at the moment an error started a player switch.
     */
    PlayerMgrState previousState;

    // ad states
    VideoAdState preAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState postAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState midAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState pauseAdState = VideoAdState.AD_STATE_NONE;
    private VideoAdState ivbAdState = VideoAdState.AD_STATE_NONE;
    // set when the player was already paused as the mid ad countdown ended
    private boolean midAdPausedByUser = false;
    boolean pausedForMidAd = false;
    /**
     * Set by onPrepared when the client could not be told yet because the video surface did not
     * exist. reset clears it.
     */
    boolean isAdLoading = false;
    /**
     * True from seekTo until the seek-complete event. While it is true, stop, a new seek,
     * completion and errors close the open seek report, and getBufferPercent keeps only a 99-100
     * value.
     */
    private boolean isCgiRequested = false;
    private int cgiRetryCount = 0;
    /**
     * Count flag sent with the prepared play-count report: 0 on the first report of a session and
     * 1 afterwards. reset returns it to 0.
     */
    int seekCount = 0;
    /**
     * Same 0-then-1 count flag, used for the request and start play-count reports of the main
     * video.
     */
    private int adReportCount = 0;
    /**
     * Number of times the system player was retried. handleSystemPlayerError allows two retries
     * before it reports the error, and onPrepared of a switched player sets it back to 0.
     */
    int errorRetryCount = 0;
    /**
     * Buffer size given through setTcpTimeOut. createPlayer uses it only together with a positive
     * connectTimeOut.
     */
    int customBufferSize = 0;
    int skipCount = 1;
    boolean continueFlag = false;
    AdEventData pendingError;
    IGetvinfoResult getvinfoResult;
    LiveProgInfo liveProgInfo;
    long lastSeekPosition;
    boolean isFirstFrame = false;
    boolean isLivePlaying = false;
    private boolean adRequested = false;
    /**
     * Set by openOnlineVideo when a play from a local file is moved onto the network. The error
     * handlers then stop trying that move, and onNetworkChanged stops such a play when the phone
     * is on a mobile network.
     */
    private boolean isCaptureEnabled = false;
    private int errorCount = 0;
    private int connectTimeOut = 0;
    private int preloadMs = 0;
    /**
     * When true, the next start of the prepared main video posts onInfo code 25 once and clears
     * the flag.
     */
    boolean isAdCaptureEnabled = false;
    /**
     * Ivb ad break points. An entry is removed when its ad arrives. When the list is null or
     * empty, needLandscapeAd requests nothing.
     */
    List<AdBreakPoint> adBreakPoints;
    private OffsetPair currentBreak;
    List<OffsetPair> offsetPairs;
    private OffsetPair currentOffset;
    /**
     * Looping flag from setLoopback. createPlayer applies it to each new player.
     */
    private boolean isLoopback = false;
    /**
     * Mute flag stored by setOutputMute and applied to each newly created player.
     */
    private boolean isHardwareDecode = false;
    /**
     * Set before the live reopen in handleSelfPlayerError. It selects retry type 1 in both reports
     * and is passed to PlayerStrategy.isHardwareDecodeAllowed.
     */
    boolean isAdSkipped = false;
    int adReportSource = 1;
    /**
     * Url the player opens. Continue, switch and online-move paths reopen the same url. reset does
     * not clear it, and continueLastPlay uses an empty value to decide that a new backend request
     * is needed.
     */
    String playUrl = null;
    /**
     * Backup urls passed along with playUrl. Some paths leave it null.
     */
    String[] backupUrls = null;
    String extraInfo = null;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private long lastReportTime = 0L;
    long prepareStartTime = 0L;
    long prepareEndTime = 0L;
    boolean isReported = false;
    private boolean isSurfaceReady = false;
    private int typeKey = -1;
    private int errorKey = -1;
    private int stageKey = -1;
    private int moduleKey = -1;
    private int formatKey = -1;
    private int stateKey = -1;
    /**
     * Id-to-name tables filled in the constructor. describeState reads several of them to turn
     * codes into log text.
     */
    private SparseArray<String> typeNames;
    SparseArray<String> errorNames;
    SparseArray<String> stageNames;
    private SparseArray<String> moduleNames;
    SparseArray<String> internalMessageNames;
    SparseArray<String> stateNames;
    private HashMap<String, String> extraParams;
    private Object adContext;
    /**
     * When set, this listener is asked for fresh user info before each ad load or ad start, and
     * its answer replaces userInfo.
     */
    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener freeFlowListener;
    /**
     * Fan-out of all client listeners. The constructor creates it, the setters fill it, and
     * release() calls its release.
     */
    PlayerListener playerListener;
    /**
     * Play-quality report for the session. It is reset on each open and sends the play-count, ad,
     * seek, snapshot and final reports.
     */
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;
    private long lastBufferTime = 0L;
    private boolean isBuffering = false;
    boolean isSwitchingDefinition = false;
    private int switchCount = 0;
    private int bufferCount = 0;
    private int seekTimes = 0;
    private TVK_NetVideoInfo netVideoInfo = null;
    /**
     * Pre-roll ad report record. Each step sets its fields and sends it through
     * qualityReport.reportAdEvent.
     */
    AdPlayInfo adLogic;
    /**
     * Post-roll ad report record, sent the same way as adLogic.
     */
    AdReportInfo reportHelper;
    /**
     * Seek report record. seekTo fills it, and the seek-complete event, stop, errors or completion
     * close it. start and pause also notify it.
     */
    PlaybackState mediaUtil;
    long openTime = 0L;
    long cgiTime = 0L;
    long prepareTime = 0L;
    int retryTimes = 0;
    DanmuController adStatsHelper;
    /**
     * Speed samples shared by reportNetSpeed and onPrepared.
     */
    IntTriple intTriple;
    /**
     * Surface callback given to every video view this manager is bound to.
     */
    private IVideoViewBase.SurfaceCallback viewCallback = new MediaPlayerSurfaceCallback(this);
    /**
     * Monitor used by playVideoAfterAd.
     */
    byte[] lock = new byte[0];
    /**
     * Backend play-request listener. openMediaPlayer and continueLastPlay register it with the
     * play manager, and every stopPlay detaches it again.
     */
    IPlayListener playListener = new PlayInfoListener(this);
    LiveController.LiveListener liveListener = new LiveInfoListener(this);
    private PendingTask pendingTask = null;
    private int pendingTaskCount = 0;
    private VideoAdHandler.VideoAdHandlerListener adEventListener = new PreAdEventListener(this);

    /**
     * Pause ad callback. An ad is still wanted only while the main player exists and is paused.
     * Once the pause ad shows, any running ivb ad tracked by ivbAdState is released.
     */
    private VideoPauseAd.VideoPauseAdCallback adStateListener = new VideoPauseAd.VideoPauseAdCallback() {

        @Override
        public boolean isAdNeeded() {
            if (MediaPlayerManager.this.player == null) {
                return false;
            }

            if (MediaPlayerManager.this.player.isPaused()) {
                return true;
            }

            return false;
        }

        @Override
        public void onAdShown() {
            if (MediaPlayerManager.this.ivbAdState != VideoAdState.AD_STATE_NONE
                    && MediaPlayerManager.this.ivbAdState != VideoAdState.AD_STATE_DONE
                    && MediaPlayerManager.this.ivbAd != null) {
                MediaPlayerManager.this.ivbAdState = VideoAdState.AD_STATE_DONE;
                MediaPlayerManager.this.ivbAd.release();
                MediaPlayerManager.this.ivbAd = null;
            }
        }
    };

    private VideoAdPlayer.VideoAdPlayerListener adLoadListener = new PostrollAdEventListener(this);

    /**
     * Listener for the mid ad controller. A load failure only marks the ad done and drops the
     * controller. A play error, completion and a direct skip also resume the main player (unless
     * the user had paused it) and tell the client the mid ad has finished.
     */
    private VideoAdController.VideoAdControllerListener midAdListener = new VideoAdController.VideoAdControllerListener() {

        @Override
        public void onAdListReceived(List<String> adUrls, long time) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnReceivedMidAd, ");
            // Receiving the ad list moves the ad to PREPARING. Loading continues inside the
            // controller.
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_PREPARING;
        }

        @Override
        public void onAdFailed(int errorCode, boolean flag) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OnGetMidAdError post ad: , error: " + errorCode);
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_DONE;
            MediaPlayerManager.this.pauseAdState = VideoAdState.AD_STATE_NONE;
            MediaPlayerManager.this.midAdPausedByUser = false;
            if (null != MediaPlayerManager.this.midAd) {
                MediaPlayerManager.this.midAd.release();
                MediaPlayerManager.this.midAd = null;
            }
        }

        @Override
        public void onPlayAdError(int errorCode, int detailCode) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OnPlayMidAdError error: " + errorCode);
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_DONE;
            MediaPlayerManager.this.pauseAdState = VideoAdState.AD_STATE_NONE;
            // The main video resumes only from PREPARED or RUNNING. In any other state, for
            // example while it is still preparing, it is left as it is, but the mid ad is still
            // torn down below.
            try {
                if (MediaPlayerManager.this.mgrState != PlayerMgrState.STATE_PREPARED
                        && MediaPlayerManager.this.mgrState != PlayerMgrState.STATE_RUNNING) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnPlayMidAdError, mgr state error, so wait!, state: " + MediaPlayerManager.this.mgrState);
                } else {
                    MediaPlayerManager.this.mgrState = PlayerMgrState.STATE_RUNNING;
                    MediaPlayerManager.this.pausedForMidAd = false;
                    // midAdPausedByUser is set when the countdown ended while the player was
                    // already paused, and in that case the user's pause is kept.
                    if (!MediaPlayerManager.this.midAdPausedByUser) {
                        MediaPlayerManager.this.player.start();
                    }
                }
            } catch (Exception e) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "OnPlayMidAdError, Resume exception: " + e.toString());
            }
            MediaPlayerManager.this.midAdPausedByUser = false;
            if (null != MediaPlayerManager.this.midAd) {
                MediaPlayerManager.this.midAd.release();
                MediaPlayerManager.this.midAd = null;
            }
            if (null != MediaPlayerManager.this.playerListener) {
                MediaPlayerManager.this.playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
            }
        }

        @Override
        public void onAdPrepared(long countDown, long adDuration) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnMidAdPrepared, mgrState: " + MediaPlayerManager.this.mgrState);
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_PREPARED;
            // An open pause ad is closed so that it does not stay over the mid ad.
            if (MediaPlayerManager.this.pauseAd != null) {
                MediaPlayerManager.this.pauseAd.closeAd();
            }
            if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onMidAdPrepared(MediaPlayerManager.this, adDuration, countDown);
            }
        }

        // Called when the countdown before a mid ad ends. If the controller reports it does not
        // need a start after loading, the UI is only told. Otherwise the main player is paused, or
        // its user pause is remembered, the pause ad is closed, and the mid ad is started in
        // PLAYING.
        @Override
        public void onAdCountDownCompletion() {
            if (null != MediaPlayerManager.this.midAd) {
                if (MediaPlayerManager.this.midAd.isNeedStartAfterLoad()) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnAdCountDownCompletion, IsContinuePlaying, notify UI");
                    if (MediaPlayerManager.this.pauseAd != null) {
                        MediaPlayerManager.this.pauseAd.closeAd();
                    }
                    if (MediaPlayerManager.this.playerListener != null) {
                        MediaPlayerManager.this.playerListener.onMidAdContinuePlaying(MediaPlayerManager.this);
                    }
                    if (MediaPlayerManager.this.playerListener != null) {
                        MediaPlayerManager.this.playerListener.onMidAdStartPlaying(MediaPlayerManager.this,
                                MediaPlayerManager.this.midAd.getAdDuration());
                    }
                } else {
                    if (MediaPlayerManager.this.player != null) {
                        // The position is read only for the log. The break position comes from
                        // currentBreak, which needMidAd set.
                        long position = MediaPlayerManager.this.player.getCurrentPosition();
                        if (MediaPlayerManager.this.player.isPaused()) {
                            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "OnAdCountDownCompletion, pause state, position: " + position + ", breakPosition: "
                                    + MediaPlayerManager.this.currentBreak.second);
                            // The player was already paused by the user, so it is not paused
                            // again, and the completion paths will not start it afterwards.
                            MediaPlayerManager.this.midAdPausedByUser = true;
                        } else {
                            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "OnAdCountDownCompletion, start mid ad, position: " + position + ", breakPosition: "
                                    + MediaPlayerManager.this.currentBreak.second);
                            try {
                                // A failing pause is only logged, so the mid ad still starts.
                                MediaPlayerManager.this.player.pause();
                            } catch (Exception e) {
                                Logger.printLog("MediaPlayerManager.java", 0, 40,
                                        "MediaPlayerMgr", "OnAdCountDownCompletion, pause exception: " + e.toString());
                            }
                        }
                    } else {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "OnAdCountDownCompletion, start mid ad, mediaplayer is null");
                    }
                    if (MediaPlayerManager.this.pauseAd != null) {
                        MediaPlayerManager.this.pauseAd.closeAd();
                    }
                    if (null != MediaPlayerManager.this.midAd) {
                        // The state becomes PLAYING before startAd, so pause, resume and isPlaying
                        // route to the mid ad from then on.
                        MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_PLAYING;
                        MediaPlayerManager.this.midAd.startAd();
                    }
                    if (MediaPlayerManager.this.playerListener != null) {
                        MediaPlayerManager.this.playerListener.onMidAdStartPlaying(MediaPlayerManager.this,
                                MediaPlayerManager.this.midAd.getAdDuration());
                    }
                }
            }
        }

        @Override
        public void onAdCompletion(int code) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnMidAdCompletion, mgrState: " + MediaPlayerManager.this.mgrState);
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_DONE;
            MediaPlayerManager.this.pauseAdState = VideoAdState.AD_STATE_NONE;
            try {
                if (MediaPlayerManager.this.mgrState != PlayerMgrState.STATE_PREPARED
                        && MediaPlayerManager.this.mgrState != PlayerMgrState.STATE_RUNNING) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnMidAdCompletion, mgr state error, so wait!, state: " + MediaPlayerManager.this.mgrState);
                } else {
                    MediaPlayerManager.this.mgrState = PlayerMgrState.STATE_RUNNING;
                    MediaPlayerManager.this.pausedForMidAd = false;
                    if (!MediaPlayerManager.this.midAdPausedByUser) {
                        MediaPlayerManager.this.player.start();
                    }
                }
            } catch (Exception e) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "OnMidAdCompletion, Resume exception: " + e.toString());
            }
            MediaPlayerManager.this.midAdPausedByUser = false;
            if (null != MediaPlayerManager.this.midAd) {
                MediaPlayerManager.this.midAd.release();
                MediaPlayerManager.this.midAd = null;
            }
            if (null != MediaPlayerManager.this.playerListener) {
                MediaPlayerManager.this.playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
            }
        }

        @Override
        public void onLandingViewWillPresent() {}

        @Override
        public void onClickSkip(int index, boolean isSkipDirect, boolean isWarnerVideo) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
            // A direct skip ends the mid ad here. Any other skip is handed to the client's
            // onAdSkipClick to decide.
            if (isSkipDirect) {
                if (null != MediaPlayerManager.this.midAd) {
                    MediaPlayerManager.this.midAd.release();
                    MediaPlayerManager.this.midAd = null;
                }
                MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_DONE;
                MediaPlayerManager.this.pauseAdState = VideoAdState.AD_STATE_NONE;
                try {
                    // Unlike the completion path, the skip path sets RUNNING without checking
                    // mgrState first.
                    MediaPlayerManager.this.mgrState = PlayerMgrState.STATE_RUNNING;
                    MediaPlayerManager.this.pausedForMidAd = false;
                    if (!MediaPlayerManager.this.midAdPausedByUser) {
                        MediaPlayerManager.this.player.start();
                    }
                } catch (Exception e) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnMidAdCompletion, Resume exception: " + e.toString());
                }
                MediaPlayerManager.this.midAdPausedByUser = false;
                if (null != MediaPlayerManager.this.playerListener) {
                    MediaPlayerManager.this.playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
                }
            } else if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onAdSkipClick(MediaPlayerManager.this, isWarnerVideo);
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "OnClickSkip, lis is null, SkipAD");
            }
        }

        @Override
        public void onReturnClick(int index) {
            // Returning from the ad ends the whole session: the mid ad is released, the main
            // player stopped and the manager reset before the client is told.
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnReturnClick post");
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_DONE;
            MediaPlayerManager.this.pauseAdState = VideoAdState.AD_STATE_NONE;
            if (null != MediaPlayerManager.this.midAd) {
                MediaPlayerManager.this.midAd.release();
                MediaPlayerManager.this.midAd = null;
            }
            if (MediaPlayerManager.this.player != null) {
                try {
                    MediaPlayerManager.this.player.stop();
                } catch (Exception e) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnClickSkip, pause exception: " + e.toString());
                }
            }
            MediaPlayerManager.this.reset();
            if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onAdReturnClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onFullScreenClick() {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnFullScreenClick ");
            if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onAdFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onExitFullScreenClick() {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnExitFullScreenClick ");
            if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onAdExitFullScreenClick(MediaPlayerManager.this);
            }
        }

        @Override
        public void onWarnerTipClick() {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnWarnerTipClick");
            if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onAdWarnerTipClick(MediaPlayerManager.this);
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "OnWarnerTipClick, listener is null");
            }
        }

        // Ad capture results are moved to the handler thread as MSG_CAPTURE_SUCCEED or
        // MSG_CAPTURE_FAILED. If building the message runs out of memory, a failure with code -2
        // is posted instead.
        @Override
        public void onCaptureSucceed(int id, long timestamp, int width, int height, Bitmap bitmap, int extra) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "ad onCaptureSucceed , width: " + width + " height: " + height);
            try {
                Message message = new Message();
                message.what = MSG_CAPTURE_SUCCEED;
                message.obj = bitmap;
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("width", width);
                bundle.putInt("height", height);
                message.setData(bundle);
                MediaPlayerManager.this.handler.sendMessage(message);
            } catch (OutOfMemoryError e) {
                // Error -2 marks the out-of-memory case for the client.
                Message message = new Message();
                message.what = MSG_CAPTURE_FAILED;
                message.arg1 = id;
                message.arg2 = -2;
                MediaPlayerManager.this.handler.sendMessage(message);
            }
        }

        @Override
        public void onCaptureFailed(int id, int errCode) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "ad onCaptureFailed , errCode: " + errCode);
            Message message = new Message();
            message.what = MSG_CAPTURE_FAILED;
            message.arg1 = id;
            message.arg2 = errCode;
            MediaPlayerManager.this.handler.sendMessage(message);
        }

        @Override
        public void onLandingViewClosed() {
            if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onMidAdExtraEvent(MediaPlayerManager.this);
            }
        }
    };
	/**
	 * Format ids as formatType uses them. describeState reads this table for the logs.
	 */
	SparseArray<String> formatNames;

	/**
	 * State of the ivb ad, kept by the ivb callbacks, seekTo, needLandscapeAd, the ivb load
	 * message and onTouchEvent.
	 */
	private VideoAdState currentAdState = VideoAdState.AD_STATE_NONE;

	/**
	 * Break the current ivb ad belongs to. needLandscapeAd sets it so the same break is not
	 * requested twice in a row, and seekTo clears it.
	 */
	private AdBreakPoint currentAd;
	private SparseArray<String> playerNames;
	private SparseArray<String> messageNames;
	private HashMap<String, String> definitionNames;

	/**
	 * Ivb ad callbacks. Receiving the ad marks it PLAYING and removes its break from
	 * adBreakPoints. Failure or destruction marks it DONE and releases the controller. Landing
	 * views and pause or resume requests pause or start the main player, and their exceptions are
	 * ignored.
	 */
	private VideoIvbAd.VideoIvbAdCallback adListener = new VideoIvbAd.VideoIvbAdCallback() {

		@Override
		public void onAdReceived() {
			currentAdState = VideoAdState.AD_STATE_PLAYING;
			// The loop breaks right after remove, so the for-each iterator is not advanced over
			// the changed list.
			for (AdBreakPoint adBreakPoint : adBreakPoints) {
				if (currentAd != null && adBreakPoint.first == currentAd.first) {
					adBreakPoints.remove(adBreakPoint);
					break;
				}
			}
		}

		@Override
		public void onAdFailed(int val, boolean isForce) {
			currentAdState = VideoAdState.AD_STATE_DONE;
			if (ivbAd != null) {
				ivbAd.release();
				ivbAd = null;
			}
		}

		@Override
		public void onIvbDestroyed() {
			currentAdState = VideoAdState.AD_STATE_DONE;
			if (ivbAd != null) {
				ivbAd.release();
				ivbAd = null;
			}
		}

		// When the landing view closes, the main player resumes. A missing player or a failing
		// start is ignored.
		@Override
		public void onLandingViewClosed() {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onLandingViewClosed ");
			if (player == null) {
				return;
			}
			try {
				player.start();
			} catch (Exception e) {
			}
		}

		@Override
		public void onLandingViewWillPresent() {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onLandingViewWillPresent ");
			if (player == null) {
				return;
			}
			try {
				player.pause();
			} catch (Exception e) {
			}
		}

		@Override
		public void onPauseAdApplied() {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onPauseAdApplied ");
			if (player == null) {
				return;
			}
			try {
				player.pause();
			} catch (Exception e) {
			}

		}

		@Override
		public void onResumeAdApplied() {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onResumeAdApplied ");
			if (player == null) {
				return;
			}
			try {
				player.start();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 播放器截图的回调， 成功时无错误码
	 */
	CaptureCallbacks.CaptureCallback captureHandler = new CaptureCallbacks.CaptureCallback() {

		// Main-video capture success. A snapshot report is sent first, then the bitmap goes to the
		// client through the handler, or directly when there is no handler.
		@Override
		public void onCaptureImageSucceed(int req_id, int videoCurPos, int videoWidth,
						 int videoHeight, Bitmap bitmap, int isPureAudio) {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"onCaptureSucceed , width: " + videoWidth + " height: "
							+ videoHeight);
			PlayerEventInfo playerEventInfo = new PlayerEventInfo();
			// Arg2 carries the pure-audio flag, and kind and sub carry the frame width and height.
			// Arg1 0 marks success.
			playerEventInfo.setArg2(isPureAudio);
			playerEventInfo.setArg1(0);
			playerEventInfo.setArg3(0);
			playerEventInfo.setText("jpeg");
			playerEventInfo.setSub(videoHeight);
			playerEventInfo.setKind(videoWidth);
			playerEventInfo.setArg4(0);
			if (player != null) {
				playerEventInfo.setArg5((player.getPlayerType() == 2) ? 0 : 1);
			}
			qualityReport.reportSnapshot(context, playerEventInfo);

			if (handler == null) {
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"onCaptureSucceed , mEventHandler is null");
				if (playerListener != null) {
					playerListener.onCaptureImageSucceed(
							MediaPlayerManager.this, req_id, videoWidth,
							videoHeight, bitmap);
				}
				return;
			}

			try {
				// The what values 900001 and 900002 are the codes named
				// INTERNAL_Main_MSG_CapSucceed and INTERNAL_Main_MSG_CapFailed in messageNames.
				// The bitmap travels in obj, and id, width and height travel in the bundle.
				Message eventMessage = new Message();
				eventMessage.what = MSG_CAPTURE_SUCCEED;
				eventMessage.obj = bitmap;

				Bundle bundle = new Bundle();
				bundle.putInt("id", req_id);
				bundle.putInt("width", videoWidth);
				bundle.putInt("height", videoHeight);
				eventMessage.setData(bundle);
				handler.sendMessage(eventMessage);
			} catch (OutOfMemoryError e2) {
				Message eventMessage = new Message();
				eventMessage.what = MSG_CAPTURE_FAILED;
				eventMessage.arg1 = req_id;
				eventMessage.arg2 = -2;
				handler.sendMessage(eventMessage);
			}

		}

		// Main-video capture failure. The error code travels in Arg1 of the snapshot report and in
		// arg2 of the message. This path posts to handler unconditionally, so it relies on the
		// handler built in the constructor.
		@Override
		public void onCaptureImageFailed(int req_id, int err_code) {
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onCaptureFailed , errCode: " + err_code);

			PlayerEventInfo playerEventInfo = new PlayerEventInfo();
			playerEventInfo.setArg2(0);
			playerEventInfo.setArg1(err_code);
			playerEventInfo.setArg3(0);
			playerEventInfo.setText("jpeg");
			playerEventInfo.setSub(0);
			playerEventInfo.setKind(0);
			playerEventInfo.setArg4(0);
			if (player != null) {
				playerEventInfo.setArg5((player.getPlayerType() == 2) ? 0 : 1);
			}
			qualityReport.reportSnapshot(context, playerEventInfo);

			Message eventMessage = new Message();
			eventMessage.what = MSG_CAPTURE_FAILED;
			eventMessage.arg1 = req_id;
			eventMessage.arg2 = err_code;
			handler.sendMessage(eventMessage);
		}
	};
	/**
	 * 网络状态广播监听器
	 */
	private ManagerReceiver connectivityReceiver = null;

	/**
	 * Danmu play state. It stays INIT until startPlayDanmu first starts the helper, then becomes
	 * RUNNING or PAUSE. reset returns it to INIT, and changeDanmuConfig does nothing while it is
	 * INIT.
	 */
	private danmuState danmuPlayState = danmuState.STATE_INIT;

	/**
	 * Fetched lazily by acquireAudioFocus on first use.
	 */
	private AudioManager audioManager;
	private boolean hasAudioFocus = false;
	/**
	 * Bookkeeping only. A transient loss or a gain flips hasAudioFocus, and a permanent loss also
	 * abandons focus so the next acquireAudioFocus asks again. Playback is not paused or resumed
	 * here.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			try {
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
					hasAudioFocus = false;
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"onAudioFocusChange, AUDIOFOCUS_LOSS_TRANSIENT");

				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN){
					hasAudioFocus = true;
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"onAudioFocusChange, AUDIOFOCUS_GAIN");

				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"onAudioFocusChange, AUDIOFOCUS_LOSS");
					audioManager.abandonAudioFocus(audioFocusListener);
					hasAudioFocus = false;
				}
			} catch (Exception e2) {
				Logger.logThrowable("MediaPlayerMgr", e2);
			}
		}
	};

	/**
	 * States of the danmaku helper as this manager drives it.
	 */
	public enum danmuState {
		STATE_RUNNING, STATE_PAUSE, STATE_INIT
	}

	/**
	 * Builds the id-to-name tables, binds the event handler to the main looper, and creates the
	 * report, offline and danmaku helpers. The view may be null; then no surface callback,
	 * recommend view or danma is attached.
	 */
	public MediaPlayerManager(Context ctx, IVideoViewBase view) {
		Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"Create MediaPlayerManager, version: " + PlayerStrategy.getVersionName());
		preAdState = VideoAdState.AD_STATE_NONE;
		postAdState = VideoAdState.AD_STATE_NONE;
		midAdState = VideoAdState.AD_STATE_NONE;
		mgrState = PlayerMgrState.STATE_IDLE;
		previousState = PlayerMgrState.STATE_IDLE;
		// The application context is kept rather than the caller's, so the manager does not hold
		// on to an activity context.
		context = ctx.getApplicationContext();
		videoView = view;
		userInfo = new TVK_UserInfo();
		playerListener = new PlayerListener();

		// Names for the player event codes that EventHandler receives, plus the internal 9000xx
		// codes. handleMessage logs every message through this table.
		messageNames = new SparseArray<String>();
		messageNames.put(0,
				"PLAYER_BASE_COMPLETE");
		messageNames.put(1,
				"PLAYER_BASE_SEEK_COMPLETED");
		messageNames.put(2,
				"PLAYER_BASE_PREPARED");
		messageNames.put(3,
				"PLAYER_BASE_SIZE_CHANGE");
		messageNames.put(
				4,
				"PLAYER_BASE_PERMISSION_TIMEOUT");
		messageNames.put(20,
				"PLAYER_BASE_INFO_UNKNOW");
		messageNames.put(
				21,
				"PLAYER_BASE_INFO_START_BUFFERING");
		messageNames.put(
				22,
				"PLAYER_BASE_INFO_ENDOF_BUFFERING");
		messageNames
				.put(23,
						"PLAYER_BASE_INFO_START_RENDERING");
		messageNames
				.put(24,
						"PLAYER_BASE_INFO_SUCC_SET_DECODER_MODE");
		messageNames.put(
				26,
				"PLAYER_BASE_INFO_NOMORE_DATA");
		messageNames.put(
				27,
				"PLAYER_BASE_INFO_REDIRECT_IPADDR");
		messageNames.put(
				28,
				"PLAYER_BASE_INFO_RETRY_CONNECT");
		messageNames.put(
				29,
				"PLAYER_BASE_INFO_TCP_CONNECT_TIME");

		messageNames.put(1000,
				"PLAYER_ERR_SYSPLAYER_UNKNOW");
		messageNames.put(
				1001,
				"PLAYER_ERR_SYSPLAYER_PREPARE_TIMEOUT");
		messageNames.put(
				1002,
				"PLAYER_ERR_SYSPLAYER_PREPARED_BUT_NODATA");
		messageNames.put(
				1003,
				"PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION");
		messageNames.put(
				1004,
				"PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION");
		messageNames.put(
				1005,
				"PLAYER_ERR_SYSPLAYER_OPEN_SECURITY_EXCEPTION");
		messageNames.put(
				1006,
				"PLAYER_ERR_SYSPLAYER_MALFORMED");
		messageNames.put(
				1007,
				"PLAYER_ERR_SYSPLAYER_UNSUPPORTED");
		messageNames
				.put(1008,
						"PLAYER_ERR_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
		messageNames.put(
				1009,
				"PLAYER_ERR_SYSPLAYER_NET_ERR");
		messageNames.put(
				1010,
				"PLAYER_ERR_SYSPLAYER_TIMEOUT");
		messageNames.put(
				1011,
				"PLAYER_ERR_SYSPLAYER_SVR_DIED");
		messageNames
				.put(1012,
						"PLAYER_BASE_ERR_SYSPLAYER_OPEN_IO_EXCEPTION");
		messageNames.put(
				1013,
				"PLAYER_BASE_ERR_SYSPLAYER_OPEN_GENERAL_EXCEPTION");

		messageNames.put(2000, "PLAYER_BASE_ERR_SELFPLAYER_UNKNOW");
        messageNames.put(2001, "PLAYER_BASE_ERR_SELFPLAYER_AVSRC_ERROR");
        messageNames.put(2011, "PLAYER_BASE_ERR_SELFPLAYER_URL_ERROR");
        messageNames.put(2012, "PLAYER_BASE_ERR_SELFPLAYER_OPEN_FAILED");

        messageNames.put(2013, "PLAYER_BASE_ERR_SELFPLAYER_START_EXCE");
        messageNames.put(2041, "PLAYER_BASE_ERR_SELFPLAYER_NETWORK_ERR");
        messageNames.put(2042, "PLAYER_BASE_ERR_SELFPLAYER_TIMEOUT");
        messageNames.put(2005, "PLAYER_BASE_ERR_SELFPLAYER_SET_DEC_FAILED");


		messageNames.put(900001,
				"INTERNAL_Main_MSG_CapSucceed");
		messageNames.put(900002,
				"INTERNAL_Main_MSG_CapFailed");
		messageNames.put(900003,
				"INTERNAL_Main_MSG_Load_PostrollAd");
		messageNames.put(900004,
				"INTERNAL_Main_MSG_Load_MidAd");
		messageNames.put(900005,
				"INTERNAL_Main_MSG_Load_IvbAd");
		// This table continues the internal message codes with 900006-900008.
		internalMessageNames = new SparseArray<String>();
		internalMessageNames.put(900006,
				"INTERNAL_MSG_reFetchURL");
		internalMessageNames.put(900007,
				"INTERNAL_MSG_SwitchPlayer");
		internalMessageNames.put(900008,
				"INTERNAL_MSG_CallOnError");

		// 格式信息
		formatNames = new SparseArray<String>();
		// Format ids: 6 is the MP4 path in onGetVInfoResult, 5 also builds an MP4 url, and 7 and 8
		// take their url from the play-clip XML.
		formatNames.put(0, "Format_Unknown");
		formatNames.put(1, "Live_FLV");
		formatNames.put(2, "Live_HLS");
		formatNames.put(5, "VOD_HLS");
		formatNames.put(6, "VOD_WholeMP4");
		formatNames.put(7, "VOD_5minMP4");
		formatNames.put(8, "VOD_20minMP4");

		// 播放引擎信息
		playerNames = new SparseArray<String>();
		// Player ids as passed to createPlayer. Id 1 uses PlayerFactory.createPlayer and the
		// others use the strict factory. The error handlers switch between 1 and 2.
		playerNames.put(1, "AndroidMediaPlayer");
		playerNames.put(2, "FFmpegPlayer");
		playerNames.put(3,"SystemJointPlayer");


		// 视频类型
		typeNames = new SparseArray<String>();
		typeNames.put(0, "AUTO");
		typeNames.put(1, "HTTP");
		typeNames.put(3, "HLS");
		typeNames.put(4, "MP4_5MIN");
		typeNames.put(5, "MP4_20MIN");

		errorNames = new SparseArray<String>();
		errorNames.put(
				10001,
				"ERROR_NETWORK");
		errorNames.put(
				20001,
				"ERROR_STORAGE");
		errorNames.put(
				10002,
				"ERROR_OUT_OF_MEMORY");
		errorNames.put(
				20002,
				"ERROR_REC_NOT_FOUND");
		errorNames.put(
				10003,
				"ERROR_PLAYDATA_NOT_FOUND");
		errorNames.put(
				10007,
				"ERROR_INVALID_VIDEO_INFO");
		errorNames.put(
				20004,
				"ERROR_INVAL_URL");
		errorNames.put(
				20005,
				"ERROR_INVAL_IP");
		errorNames.put(
				10004,
				"ERROR_FORMAT_NOT_FOUND");
		errorNames.put(
				10005,
				"ERROR_HTTP_ERROR");
		errorNames.put(
				20006,
				"ERROR_INVAL_GETKEY");
		errorNames.put(40000, "ERROR_UNKNOWN");

		// Definition keys mapped to display names. Parsing uses them to fill missing names, and
		// they name the fixed "hd" fallback definition.
		definitionNames = new HashMap<String, String>();
		definitionNames.put("fhd", "蓝光  1080P");
		definitionNames.put("hd", "高清  360P");
		definitionNames.put("msd", "流畅 180P");
		definitionNames.put("sd", "标清  270P");
		definitionNames.put("mp4", "高清  360P");
		definitionNames.put("shd", "超清  720P");


		if (videoView != null) {
			videoView.setViewCallBack(viewCallback);
		}

		// The handler is bound to the main looper, so handleMessage, and every client callback it
		// makes, runs on the UI thread.
		Looper looper = Looper.getMainLooper();
		if (looper != null) {
			handler = new EventHandler(looper);
		} else {
			looper = Looper.myLooper();
			if (looper != null) {
				Looper.prepare();
				handler = new EventHandler(looper);
				Looper.loop();
			} else {
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"MediaPlayerManager, mEventHandler is NULL");
				handler = null;
			}
		}

		qualityReport = new PlayerQualityReport(context.getApplicationContext());
		reporter = PlayerQualityReport2
				.getInstance(context.getApplicationContext());
		adLogic = new AdPlayInfo();
		reportHelper = new AdReportInfo();
		intTriple = new IntTriple();
		mediaUtil = new PlaybackState();
		MediaPlayerConfig.PlayerConfig.logConfig();
		// The offline session is created once. updatePlayerVideoView reuses it when it already
		// exists.
		if (cacheManager == null) {
			cacheManager = OfflineSessionFactory
					.create(context);
		}

		// Attaches the offline session's view to the video view, if there is one.
		attachRecommendView();

		// Danmaku type 2 is chosen for the scrolling video view and type 1 for any other view.
		if (videoView != null && videoView instanceof TVK_PlayerVideoView_Scroll) {
			adStatsHelper = DanmakuFactory.create(context, 2);
		} else {
			adStatsHelper = DanmakuFactory.create(context, 1);
		}
		// Danma
		if(adStatsHelper != null && videoView != null) {
			videoView.initDanma(adStatsHelper);
		}

	}


	/**
	 * Rebinds the manager to another view. The surface callback, the recommend view and a newly
	 * created danmaku helper all move to it. Passing the current view again does nothing.
	 */
	@Override
	public void updatePlayerVideoView(IVideoViewBase playerView) {
		if (videoView == playerView) {
			return;
		}
		videoView = playerView;
		if(null != videoView) {
			videoView.setViewCallBack(viewCallback);
		}

		if (cacheManager == null) {
			cacheManager = OfflineSessionFactory
					.create(context);
		}
		attachRecommendView();

		if (videoView != null && videoView instanceof TVK_PlayerVideoView_Scroll) {
			adStatsHelper = DanmakuFactory.create(context, 2);
		} else {
			adStatsHelper = DanmakuFactory.create(context, 1);
		}
		// Danma
        if(adStatsHelper != null && videoView != null) {
            videoView.initDanma(adStatsHelper);
        }
	}

	@Override
	public void setVideoScaleParam(int viewWidth, int viewHeight,
									float viewRatio) {
		if (videoView != null)
			videoView.setScaleParam(viewWidth, viewHeight, viewRatio);
	}

	@Override
	public void setXYaxis(int axis) {
		if (videoView != null)
			videoView.setXYaxis(axis);
	}

    private final int AD_CGI_ERROR_CODE = 900001;
    private final int AD_PREPARE_ERROR_CODE = 900002;
    private final int MAX_RETRY = 2;
    int formatType = 0;
    long skipEndPosition = 0;
    String captureImageUrl = null;
    int hotPointFlag = 0;

    /**
     * Opens a video by vid. After the authorization and parameter checks it configures reporting,
     * then either asks the live controller (play type 1) or starts a backend play request. The
     * answer is later played in STATE_CGIED by onGetVInfoResult or onLiveCgiResult, while the
     * pre-roll ad is requested in parallel.
     */
    @Override
    public void openMediaPlayer(
            final Context context, final TVK_UserInfo userInfo,
            final TVK_PlayerVideoInfo videoInfo, final String definition,
            final long startPosMs, long endPosMs) {
        this.context = context.getApplicationContext();
        if (null != videoView) {
            videoView.setViewCallBack(viewCallback);
        }

        // Negative start or end positions become 0.
        this.startPosition = startPosMs > 0 ? startPosMs : 0;
        this.skipEndPosition = endPosMs > 0 ? endPosMs : 0;
        this.videoInfo = videoInfo;
        this.userInfo = userInfo;

        String realDefinition = PlayerStrategy.resolveDefinition(context, videoInfo, definition);
        this.definition = realDefinition;

        this.isFirstFrame = false;
        this.isLivePlaying = false;
        this.previousState = PlayerMgrState.STATE_IDLE;

        // cacheManager gets the open call before validation, so it also sees requests that fail
        // below.
        if (null != cacheManager) {
            cacheManager.onOpenMediaPlayer(this.context, userInfo, videoInfo, realDefinition, startPosMs, endPosMs);
        }
        if (null != adStatsHelper && !TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
            adStatsHelper.setCookie(this.userInfo.getLoginCookie());
        }

        // A missing cid falls back to the vid, so the cid-keyed ad config lookups have a key.
        if (TextUtils.isEmpty(videoInfo.getCid())) {
            videoInfo.setCid(videoInfo.getVid());
        }

        hotPointFlag = videoInfo.isHotPointVideo() ? 1 : 0;

        // An unauthorized SDK reports error 105 through notifyError. If the manager is idle, that
        // call returns at its guard.
        if (!TVK_SDKMgr.isAuthorized()) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OpenMediaPlayer fail, because unAuthorized or authorized failed!");
            this.notifyError(123, 105, 0, 0, "", null);
            return;
        }

        // Validate the input parameters and the registered listeners
        boolean valid;
        // The open is refused unless videoInfo, context and handler exist, the vid is non-empty,
        // the play type is 1 to 5, and the client has registered the listeners that playerListener
        // requires.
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
        // Validation failures send error 101 through notifyOpenError, which reaches the client
        // even when the manager is idle.
        if (!valid) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OpenMediaPlayer fail, because param is invalid!");
            this.notifyOpenError(101);
            return;
        }

        // These are static PlayerConfig setters, so each open overwrites the values for every
        // manager.
        PlayerConfig.setQqLog(this.userInfo.getUin());
        PlayerConfig.setUserInfo(videoInfo.getReportExtraInfo());
        PlayerConfig.setGuid(this.userInfo.getWx_openID());
        PlayerConfig.setExtraHeaders(videoInfo.getReportInfoMap());
        PlayerConfig.setImei(this.userInfo.getVuserId());
        PlayerConfig.setPlatformId(this.userInfo.getOpenId());
        PlayerConfig.setChannelId(this.userInfo.getAccessToken());
        // Login type picks the market id: 1 for the first login type, 2 for the second, 0 for all
        // others.
        if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == this.userInfo.getLogintype()) {
            PlayerConfig.setMarketId(1);
        } else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == this.userInfo.getLogintype()) {
            PlayerConfig.setMarketId(2);
        } else {
            PlayerConfig.setMarketId(0);
        }

        this.adLogic.reset();
        this.reportHelper.reset();
        this.mediaUtil.resetState();

        this.reporter.attachManager(this);
        this.reporter.setPlayInfo(userInfo, videoInfo, this.definition, this.startPosition, this.skipEndPosition,
                this.isOffline);

        this.qualityReport.reset();

        this.qualityReport.setSnapshotMode(videoInfo.isScreenShotPage());
        this.qualityReport.setUpcDesc(userInfo.getUpc());
        this.qualityReport.setSourceType(videoInfo.getSourceType());
        this.qualityReport.setStartPosition(this.startPosition);
        this.qualityReport.setExtraInfo(videoInfo.getReportExtraInfo());
        this.qualityReport.setVip(userInfo.isVip());
        this.qualityReport.setSsid(SystemInfo.getWifiSsid(PlayerConfig.getContext()));
        this.qualityReport.setBssid(SystemInfo.getWifiBssid(PlayerConfig.getContext()));
        // Retry type 1 marks an open made after the live reopen in handleSelfPlayerError, and 0 an
        // ordinary open.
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

        // Play type maps to report source and ad play type: 1 gives 2, 2 gives 1, and 3 or 4 give
        // 3 with download type 4. Other types keep the values left after reset.
        if (1 == videoInfo.getPlayType()) {
            this.adLogic.setPlayType(2);
            this.qualityReport.setPlaySourceType(2);
            this.reportHelper.setPlayType(2);
            this.qualityReport.setProgramId(videoInfo.getVid());
        } else if (2 == videoInfo.getPlayType()) {
            this.adLogic.setPlayType(1);
            this.qualityReport.setPlaySourceType(1);
            this.reportHelper.setPlayType(1);
        } else if (3 == videoInfo.getPlayType()
                || 4 == videoInfo.getPlayType()) {
            this.adLogic.setPlayType(3);
            this.qualityReport.setPlaySourceType(3);
            this.reportHelper.setPlayType(3);
            this.reporter.setDownloadType(4);
        }
        // Online opens get a new report sequence number and a random serial id shared by both
        // reporters. An open with isOffline set, as after switchDefinition, keeps the previous
        // ones.
        if (false == this.isOffline) {    //如果不是离线的情况下
            reportSeq++;
            UUID uuid = UUID.randomUUID();
            this.qualityReport.setPlaySerialNumber(uuid.toString());
            this.reporter.setPid(uuid.toString());

            this.adLogic.setStep(AdPlayInfo.STEP_START);
            //初始化播放量上报对象
            this.qualityReport.reportAdEvent(this.context, this.adLogic, reportSeq);
        }

        this.qualityReport.setSdCardFlag(IOUtil.isExternalStorageMounted());
        this.qualityReport.setSkipCount(videoInfo.getSkipStartEnd() ? 1 : 0);
        if (videoInfo.isPlayUseDLNA()) {
            this.qualityReport.setUseDlna(1);
        } else {
            this.qualityReport.setUseDlna(0);
        }

        this.qualityReport.setQq(this.userInfo.getUin());
        this.qualityReport.setOpenId(this.userInfo.getWx_openID());
        this.qualityReport.setNetworkType(SystemInfo.getNetworkCategory(this.context));
        this.qualityReport.setNetStrength(SystemInfo.getWifiSignalLevel(this.context));

        this.qualityReport.setVid(videoInfo.getVid());
        this.qualityReport.setVideoType(videoInfo.getTypeID());
        if (false == TextUtils.isEmpty(videoInfo.getCid())
                && false == videoInfo.getCid().equals(videoInfo.getVid())) {
            this.qualityReport.setAlbumId(videoInfo.getCid());
        }
        this.qualityReport.setPayType(videoInfo.getPayType());
        this.qualityReport.setDefinitionSeq(this.definition);
        // Offline plays always report source type 5, overriding the mapping above.
        if (true == this.isOffline) {
            this.qualityReport.setPlaySourceType(5);
        }
        // A negative version is treated as unknown and not reported.
        int version = FactoryManager.getComponentManager().getCkeyVer();
        if (version >= 0) {
            this.qualityReport.setCkeyVer(version);
        }
        // The state check comes after the reporting setup, so an open in a busy state has already
        // reset and reconfigured the reporters when it returns.
        if (this.mgrState != PlayerMgrState.STATE_IDLE
                && this.mgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OpenMediaPlayer, state error: " + this.mgrState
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

        // From here the session waits for the backend answer. The ad states start again from NONE.
        this.mgrState = PlayerMgrState.STATE_CGIING;
        // Login and open-platform values go to both the component and the play manager before any
        // request.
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

        // Records the time the request was sent.
        this.lastSeekPosition = System.currentTimeMillis();
        // Play type 1 is live. Its answer comes through liveListener.
        if (1 == this.videoInfo.getPlayType()) {
            liveController = LiveFactory.getLiveController();
            liveController.setLiveListener(liveListener);

            this.formatType = PlayerStrategy.getLivePlayerType(this.context, this.videoInfo);
            // formatType 2 from the live player type sets the ishevc flag of the live request.
            boolean ishevc = (2 == this.formatType) ? true : false;

            this.reporter.markGetUrlStart();

            liveController.requestLiveInfo(this.userInfo, this.videoInfo.getVid(), this.definition,
                    ishevc, PlayerStrategy.isHardwareDecodeAllowed(this.isAdSkipped));
            this.qualityReport.onGetVinfoStart();

        } else {

            // Vod path. The player type chosen here selects the backend request type.
            int playerType = PlayerStrategy.getVodPlayerType(this.context, this.videoInfo);
            this.reporter.setPlayerMode(playerType);

            FactoryManager.getPlayManager().setPlayListener(this.playListener);
            FactoryManager.getComponentManager().pushEvent(101, 6);
            this.reportUserData();
            try {
                // playId identifies this request in every later play-manager call. If starting
                // fails, error 105 is reported with the start position.
                playId = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(playerType,
                        this.videoInfo.getCid(), this.videoInfo.getVid(), this.definition,
                        this.videoInfo.isNeedCharge(), this.videoInfo.isDrm(), this.userInfo.getUpc(),
                        this.videoInfo.getExtraParamsMap()
                );
            } catch (Exception e) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "dealVideoRequest, download start failed, " + e.toString());
                this.notifyError(123, 105, 0, (int) this.startPosition, "", null);

                return;
            }
            this.qualityReport.setProxyVer(FactoryManager.getComponentManager().getCurrentVersion());
            // The request play-count report uses step 6 and sends adReportCount, which is 0 on the
            // first report and 1 afterwards.
            if (false == this.isOffline) {
                Logger.printLog("MediaPlayerManager.java", 0, 10,
                        "播放量上报", "获取正片信息开始上报播放量");
                this.qualityReport.reportVV(this.context, null, 0, 6, this.adReportCount,
                        this.fileIndex, reportSeq, this.hotPointFlag, this.videoInfo.getExtraParamsMap());
                this.adReportCount = 1;
            }
            this.qualityReport.onGetVinfoStart();
            this.reporter.markWaitStart();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "Send out request... | vid=" + this.videoInfo.getVid()
                            + " | def=" + this.definition + " | type=" + describeState(this.typeNames, playerType) + " playDWID = " + this.playId);
        }

        // Both paths then request the pre-roll ad, take audio focus and register for network
        // changes, so the ad loads while the backend request is out.
        this.playAdIfNeeded();
        this.acquireAudioFocus();
        this.registerNetworkReceiver();
    }

    /**
     * Convenience overload with no videoInfo. A blank one is created.
     */
    @Override
    public void openMediaPlayerByUrl(Context context, String url,
                                     long startPosMs, long endPosMs) {
        this.openMediaPlayerByUrl(context, url, startPosMs, endPosMs, null);
    }

    /**
     * Opens a direct url. No backend request is made: the state goes to STATE_CGIED and the player
     * opens right away, or after the pre-roll ad, or when the ad timeout fires.
     */
    @Override
    public void openMediaPlayerByUrl(final Context context,
                                     final String url, final long startPosMs, final long endPosMs,
                                     TVK_PlayerVideoInfo videoInfo) {
        this.context = context.getApplicationContext();
        if (null != videoView) {
            videoView.setViewCallBack(viewCallback);
        }

        this.formatType = 0;
        // A fresh empty user info, and a blank videoInfo when none is given, so the rest of the
        // code can read them.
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

        // Urls with a protocol that NetUtils supports get play type 5, others 4. This runs before
        // the empty-url test, so even an empty url sets the type before the open fails.
        if (true == NetUtils.isSupportedProtocol(url)) {
            this.videoInfo.setPlayType(5);
        } else {
            this.videoInfo.setPlayType(4);
        }
        if (TextUtils.isEmpty(url)) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because param is invalid!");
            this.notifyOpenError(101);
            return;
        }

        // The sequence number is raised even when the state check below then refuses the open.
        reportSeq++;

        this.adLogic.reset();
        this.reportHelper.reset();

        this.adLogic.setUrl(url);
        TVK_UserInfo userInfo = new TVK_UserInfo();
        this.reporter.attachManager(this);
        this.reporter.setPlayInfo(userInfo, this.videoInfo, "", startPosMs, endPosMs,
                this.isOffline);

        this.qualityReport.reset();
        UUID uuid = UUID.randomUUID();
        this.qualityReport.setPlaySerialNumber(uuid.toString());
        this.reporter.setPid(uuid.toString());

        // A channelid extra param gives report type 5. Otherwise a supported protocol gives 6, and
        // anything else gives 4.
        if (null != this.videoInfo.getExtraParamsMap() &&
                null != this.videoInfo.getExtraParamsMap().get("channelid")) {
            this.qualityReport.setPlaySourceType(5);
            this.adLogic.setPlayType(5);
            this.reportHelper.setPlayType(5);
        } else if (true == NetUtils.isSupportedProtocol(url)) {
            this.qualityReport.setPlaySourceType(6);
            this.adLogic.setPlayType(6);
            this.reportHelper.setPlayType(6);
        } else {
            this.qualityReport.setPlaySourceType(4);
            this.adLogic.setPlayType(4);
            this.reportHelper.setPlayType(4);
        }

        this.adLogic.setStep(AdPlayInfo.STEP_START);
        this.qualityReport.reportAdEvent(this.context, this.adLogic, reportSeq);
        this.reportHelper.setUrl(url);
        this.mediaUtil.resetState();

        if (this.mgrState != PlayerMgrState.STATE_IDLE
                && this.mgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OpenMediaPlayerByUrl, state error: " + this.mgrState
                            + " url: " + url + " startpos: " + startPosMs
            );
            return;
        }

        this.preAdState = VideoAdState.AD_STATE_NONE;
        this.midAdState = VideoAdState.AD_STATE_NONE;
        this.postAdState = VideoAdState.AD_STATE_NONE;

        // PREPARING covers the ad setup. CGIED is set right after playAdIfNeeded.
        this.mgrState = PlayerMgrState.STATE_PREPARING;
        this.playUrl = url;
        this.backupUrls = null;
        this.captureImageUrl = url;
        this.definition = "";
        this.startPosition = startPosMs;
        this.skipEndPosition = endPosMs;
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayerByUrl, url: "
                        + url + " startpos: " + startPosMs
        );

        // 发送暂停其他音频广播
        {
            // Music apps are asked to pause through the music-service command broadcast.
            Intent msgIntent = new Intent("com.android.music.musicservicecommand");
            msgIntent.putExtra("command", "pause");
            this.context.sendBroadcast(msgIntent);
        }
        this.playAdIfNeeded();
        this.mgrState = PlayerMgrState.STATE_CGIED;
        // With no pre-roll ad, or one that has already finished, the main video opens now.
        // Otherwise it opens after the ad, or at the configured ad timeout in seconds if the ad has
        // not come by then, e.g. adTimeout 5 gives a 5000 ms delay.
        if ((this.preAdState == VideoAdState.AD_STATE_NONE)
                || (this.preAdState == VideoAdState.AD_STATE_DONE)) {
            this.openPlayerWithPlayUrl();
        } else {
            MediaPlayerConfig.AdConfig adInfo = MediaPlayerConfig.getAdConfig(this.videoInfo.getCid());
            this.handler.postDelayed(new AdTimeoutRunnable(this), adInfo.getAdTimeout * 1000);
        }

        // The progress timer starts now even though the player may open later, after the ad.
        this.startStatTimer();
        this.registerNetworkReceiver();
    }

    /**
     * Time the ad request was sent, used for the preparing cost in ad reports.
     */
    long adPreparingStartTime = 0L;
    /**
     * Time the ad started playing, used when a playing ad is reported without a position.
     */
    long playStartTime = 0L;
    /**
     * True once the main video's play-count start report was sent. The final report at stop
     * depends on it.
     */
    private boolean hasStarted = false;
    /**
     * Marks a reopen by continueLastPlay. While it is set, position and buffer queries return
     * cached values and the start and prepared play-count reports are skipped. startVideo and
     * reset clear it.
     */
    boolean hasMidAd = false;
    private int adCgiReportCount = 0;
    
    /**
     * Decides whether this open gets a pre-roll ad. With ads off in the cid's config, an offline
     * play or a screenshot page, preAdState stays NONE and onNoPreAd is posted. Otherwise a
     * controller is created and loadAd sent in CGIING, and a null controller leaves the state
     * NONE.
     */
    private void playAdIfNeeded() {
        if (!MediaPlayerConfig.getAdConfig(videoInfo.getCid()).preAdOn
                || isOffline || videoInfo.isScreenShotPage()) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need not play ad");
            preAdState = VideoAdState.AD_STATE_NONE;
            // The callback is posted, so the client hears it on the main thread after the open
            // call has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != playerListener) {
                        playerListener.onNoPreAd(MediaPlayerManager.this);
                    }
                }
            });
        } else {
            // 开始前抬广告
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need play ad");
            qualityReport.onAdPrepareStart();
            reporter.setClipLoading(true);

            if (null != handler) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != playerListener) {
                            playerListener.onPreAdLoading(MediaPlayerManager.this);
                        }
					}
				});
            }

            videoAdHandler = VideoAdFactory.createPreAd(context, videoView, adContext);

            if (null != videoAdHandler) {
                try {
                    videoAdHandler.setListener(adEventListener);
                    // preAdState and the cost timer are set before loadAd is called.
                    preAdState = VideoAdState.AD_STATE_CGIING;
                    adPreparingStartTime = System.currentTimeMillis();
                    videoAdHandler.loadAd(videoInfo, definition, userInfo);
                    if (videoAdHandler != null) {
                        qualityReport.setAdType(videoAdHandler.getAdType());
                    }
                    adLogic.setStep(AdPlayInfo.STEP_AD_CGI);
                    qualityReport.reportAdEvent(context, adLogic, reportSeq);
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息开始上报播放量");
                    // The ad request play-count report uses step 5 with its own 0-then-1 count.
                    qualityReport.reportVV(context, null, 0,
                            5, adCgiReportCount,
                            fileIndex,
                            reportSeq, hotPointFlag, videoInfo.getExtraParamsMap());
                    adCgiReportCount = 1;
                } catch (Exception e) {
                    // Failures are only logged. preAdState may then stay CGIING.
                    Logger.logThrowable("MediaPlayerMgr", e);
                }
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "create ad instance failed");
                preAdState = VideoAdState.AD_STATE_NONE;
            }
        }
    }
    
    /**
     * Starts whatever is due. A prepared pre-roll or post-roll ad, or a mid ad whose countdown is
     * done, is started. Otherwise the prepared main video starts when no pre- or post-roll ad is
     * pending. In any other case resumeVideo resumes whatever is paused.
     */
    @Override
    public void start() {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "start, state: " + mgrState + ", midAdState: " + midAdState);
        acquireAudioFocus();

        if (preAdState == VideoAdState.AD_STATE_PREPARED
                || postAdState == VideoAdState.AD_STATE_PREPARED
                ||((midAdState == VideoAdState.AD_STATE_PREPARED || midAdState == VideoAdState.AD_STATE_PLAYING)&&midAd != null&&midAd.isCountDownDone())){
            startVideo();
            // cacheManager is told whether an ad or the main video is about to play.
            if (cacheManager != null)
                cacheManager.setAdPlaying(true);
        } else if (PlayerMgrState.STATE_PREPARED == mgrState
                && (preAdState == VideoAdState.AD_STATE_NONE || preAdState == VideoAdState.AD_STATE_DONE)
                && (postAdState == VideoAdState.AD_STATE_NONE || postAdState == VideoAdState.AD_STATE_DONE)) {
            if(cacheManager != null)
            {
                cacheManager.setAdPlaying(false);
            }

            startVideo();

            // The vip notice is posted and checked again in the posted task, so it fires at most
            // once.
            if (isAdCaptureEnabled) {
                handler.post(new Runnable() {
					@Override
					public void run() {
						if (isAdCaptureEnabled) {
							isAdCaptureEnabled = false;
							if (null != playerListener) {
								Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
										"start, notify ui skip ad for vip");
								playerListener.onInfo(MediaPlayerManager.this, 25, 0);
							}
						}
					}
				});

            }
        }else {
            // Covers a user resume while running, and any ad that is already playing.
            resumeVideo();
        }

        // The seek report record notes each start.
        mediaUtil.onStart();
    }

    /**
     * Pauses the first active item in priority order: the pre-roll ad (in any state from CGIING to
     * PLAYING), a playing mid ad, the post-roll ad, and then the main player. A prepared mid ad
     * only has its countdown paused before the post-roll and main-player check runs.
     */
    @Override
    public void pause() {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Pause");

        if (preAdState == VideoAdState.AD_STATE_PLAYING
                || preAdState == VideoAdState.AD_STATE_CGIING
                || preAdState == VideoAdState.AD_STATE_PREPARING
                || preAdState == VideoAdState.AD_STATE_PREPARED) {
            if (videoAdHandler != null) {
                videoAdHandler.pauseAd();
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Pause, state is error");
            }
        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (midAd != null) {
                midAd.pauseAd();
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Pause, mMidAdBase is null");
            }
        } else {

            // A prepared mid ad whose controller is missing stops the pause entirely.
            if (midAdState == VideoAdState.AD_STATE_PREPARED) {
                if (midAd != null) {
                    midAd.pauseCountDown();
                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "Pause,AD_STATE_PREPARED, mMidAdBase is null");
                    return;
                }
            }

            if (postAdState == VideoAdState.AD_STATE_PLAYING
                    || postAdState == VideoAdState.AD_STATE_CGIING
                    || postAdState == VideoAdState.AD_STATE_PREPARING
                    || postAdState == VideoAdState.AD_STATE_PREPARED) {
                if (videoAdPlayer != null) {
                    videoAdPlayer.pauseAd();
                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Pause, state is error");
                }
            } else {
                try {
                    if (null == player) {
                        Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "Pause, mMediaPlayer is null ");
                        return;
                    }
                    player.pause();
                    if (adStatsHelper != null)
                        adStatsHelper.onPause();
                    qualityReport.onPause();
                    mediaUtil.onPause();
                    reporter.onPause();
                } catch (Exception e) {
                    Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                            "Pause, Exception happened: " + e.toString());
                    Logger.logThrowable("MediaPlayerMgr", e);
                }
            }
        }
    }
    
    /**
     * User pause. The main player is paused directly. If no pre-, mid- or post-roll ad is active,
     * a pause ad is then loaded (the same controller is reused once created), except on a
     * screenshot page.
     */
    @Override
    public void onClickPause() {
        try {
            if (null == player) {
                Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnClickPause, mMediaPlayer is null ");
                return;
            }
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickPause");
            player.pause();
            qualityReport.onPause();
            mediaUtil.onPause();

            if ((preAdState != VideoAdState.AD_STATE_PLAYING)
                    && (preAdState != VideoAdState.AD_STATE_CGIING)
                    && (preAdState != VideoAdState.AD_STATE_PREPARING)
                    && (preAdState != VideoAdState.AD_STATE_PREPARED)
                    && (midAdState != VideoAdState.AD_STATE_PLAYING)
                    && (postAdState != VideoAdState.AD_STATE_PLAYING)
                    && (postAdState != VideoAdState.AD_STATE_CGIING)
                    && (postAdState != VideoAdState.AD_STATE_PREPARING)
                    && (postAdState != VideoAdState.AD_STATE_PREPARED)) {
                if(pauseAd == null){
                    pauseAd = VideoAdFactory.createPauseAd(context, videoView, adContext);
                }
                if (null != pauseAd) {
                    pauseAd.setListener(adStateListener);
                    if (userInfoListener != null) {
                        userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
                    if (!videoInfo.isScreenShotPage()) {
                        pauseAd.loadAd(videoInfo, definition, userInfo);
                    }
                }

            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnClickPause, state is error, preAd: "
                        + preAdState + ", midAd: " + midAdState + ", postrallAd: " + postAdState);
            }
        } catch (Exception e) {
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "Pause, Exception happened: " + e.toString());
            Logger.logThrowable("MediaPlayerMgr", e);
        }
    }

    /**
     * Starts the first thing that is ready. A prepared pre-roll or post-roll ad becomes PLAYING
     * and starts, and its play report is sent only if the ad media was already there. A
     * counted-down mid ad starts. Otherwise the main player starts, any pause or mid ad overlay is
     * closed, and mgrState becomes RUNNING.
     */
    public void startVideo() {

        // File index 2 marks a mini-window play and 1 a normal one. It is reported with every play
        // count.
        if (videoInfo.isMiniWindow()) {
            fileIndex = 2;
        } else {
            fileIndex = 1;
        }
        qualityReport.setFileIndex(fileIndex);
        qualityReport.setFlagM(hasMidAd);

        if (preAdState == VideoAdState.AD_STATE_PREPARED) {
            preAdState = VideoAdState.AD_STATE_PLAYING;
            if (videoAdHandler == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
                return;
            }
            // needLoadVideo is true when the ad media has not arrived yet. The play report then
            // waits.
            boolean needLoadVideo = !videoAdHandler.isAdReceived();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo pre ad");

            if (userInfoListener != null) {
                userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
            }
            videoAdHandler.setUserInfo(userInfo);
            reporter.markUrlStart();

            videoAdHandler.startAd();
            reporter.setPlayingAd(true);
            // An offline play only sets report source 5 and sends no ad play report.
            if (true == isOffline) {
                qualityReport.setPlaySourceType(5);
            
            } else if (false == needLoadVideo) {
                adLogic.setStep(AdPlayInfo.STEP_AD_PLAY);
                adLogic.setErrorCode(0);
                adLogic.setStartTime(0);
                qualityReport.reportAdEvent(context, adLogic, reportSeq);
                playStartTime = System.currentTimeMillis();
                qualityReport.setAdStartFlag(-1);

                Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪开始播放上报播放量");
                qualityReport.reportVV(context,
                        playUrl, adReportSource, 11,
                                adReportCount,
                                fileIndex,
                                reportSeq, hotPointFlag, videoInfo
                                .getExtraParamsMap());
                qualityReport.onStartPlaying(0L, context);
                adReportCount = 1;
            }
        } else if ((midAdState == VideoAdState.AD_STATE_PREPARED || midAdState == VideoAdState.AD_STATE_PLAYING)
                && midAd != null &&midAd.isCountDownDone()) {
            midAdState = VideoAdState.AD_STATE_PLAYING;
            if (midAdState == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, mibad is null");
                return;
            }
            midAd.startAd();
        } else if (VideoAdState.AD_STATE_PREPARED == postAdState) {
            postAdState = VideoAdState.AD_STATE_PLAYING;
            if (videoAdPlayer == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
                return;
            }
            boolean needLoadVideo = !videoAdPlayer.isAdWaitingToPlay();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo postroll ad");

            if (userInfoListener != null) {
                userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
            }
            videoAdPlayer.setUserInfo(userInfo);
            videoAdPlayer.startAd();
            if (false == needLoadVideo) {
                reportHelper.setStep(AdReportInfo.STEP_AD_PLAY);
                reportHelper.setErrorCode(0);
                reportHelper.setStartTime(0);
                qualityReport.reportPostrollAdEvent(context, reportHelper, reportSeq);
                playStartTime = System.currentTimeMillis();
                qualityReport.setAdStartFlag(-1);
            }
        } else if (preAdState == VideoAdState.AD_STATE_NONE
                || preAdState == VideoAdState.AD_STATE_DONE) {
            try {
                if (null != player) {
                    if (videoAdHandler != null) {
                        videoAdHandler.closePauseAd();
                    }
                    if (pauseAd != null) {
                        pauseAd.closeAd();
                    }
                    if (midAd != null) {
                        midAd.closeAd();
                    }
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo");

                    // The main player starts only when the pre-roll ad is NONE or DONE.
                    player.start();
                    mgrState = PlayerMgrState.STATE_RUNNING;
                    // The size is read right after start to place the logo. A zero dimension skips
                    // that.
                    videoHeight = player.getVideoHeight();
                    videoWidth = player.getVideoWidth();
                    if (videoWidth > 0 && videoHeight > 0) {
                        recalculateLogPosition();
                    }
                    qualityReport.setCpuStatBefore(SystemInfo.readCpuStatLine());
                    qualityReport.setCpuInfo(SystemInfo.getCpuHardware());
                    // The main video's start play-count report (step 12) is sent once per open.
                    // Offline plays skip it, and a reopen flagged by hasMidAd clears the flag
                    // instead.
                    if (true == isOffline) {
                        qualityReport.setPlaySourceType(5);
                    } else if (false == hasMidAd) {
                        Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "正片缓冲就绪开始播放上报播放量");
                        qualityReport.reportVV(context, playUrl, adReportSource,
                                12,
                                adReportCount,
                                fileIndex,
                                reportSeq, hotPointFlag, videoInfo
                                .getExtraParamsMap());
                        qualityReport.onStartPlaying(0L, context);
                        hasStarted = true;
                        adReportCount = 1;
                        reporter.onStart();
                    } else {
                        hasMidAd = false;
                    }

                    if (true == hasMidAd) {
                        hasMidAd = false;
                    }
                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, mMediaPlayer is null");
                }

            } catch (IllegalStateException e) {
                Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "StartVideo, IllegalStateException happened: " + e.toString());
                
                // An IllegalStateException from start tears down capture and player and reports
                // error 100. Other exceptions are only logged.
                try {
                    if (adCallback != null)
                        adCallback.release();
                    if (player != null)
                        player.stop();
                } catch (Exception ex) {
                    Logger.logThrowable("MediaPlayerMgr", ex);
                }
                notifyError(123, 100, 0, 0,"", null);
            } catch (Exception e) {
                Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "StartVideo, Exception happened: " + e.toString());
                Logger.logThrowable("MediaPlayerMgr", e);
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, ad state is error, state: "
                    + preAdState);
        }
    }
    
    /**
     * Resumes in the same priority as pause: the pre-roll ad, a playing mid ad, the post-roll ad,
     * and then the main player, which resumes only in STATE_RUNNING.
     */
    public void resumeVideo() {

        if (preAdState == VideoAdState.AD_STATE_PLAYING
                || preAdState == VideoAdState.AD_STATE_CGIING
                || preAdState == VideoAdState.AD_STATE_PREPARING
                || preAdState == VideoAdState.AD_STATE_PREPARED) {
            if (videoAdHandler == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ResumeVideo, mVideoPreAdBase is null");
                return;
            }
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo pre ad");
            videoAdHandler.startAd();

        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {

            if (midAd == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ResumeVideo, mMidAdBase is null");
                return;
            }
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo mid ad");
            if (pauseAd != null) {
                pauseAd.closeAd();
            }
            midAd.startAd();

        } else {
            // On this path a prepared mid ad that has not started is closed, not started.
            if (midAdState == VideoAdState.AD_STATE_PREPARED) {
                if (midAd != null) {
                    midAd.closeAd();
                }
            }
            if (postAdState == VideoAdState.AD_STATE_PLAYING
                    || postAdState == VideoAdState.AD_STATE_CGIING
                    || postAdState == VideoAdState.AD_STATE_PREPARING
                    || postAdState == VideoAdState.AD_STATE_PREPARED) {

                if (videoAdPlayer == null) {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ResumeVideo,  PostrollAd state is error");
                    return;
                }
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo PostrollAd ad");
                videoAdPlayer.startAd();

            } else {
                try {
                    // A missing player or any state other than RUNNING is only logged, so resuming
                    // during preparation has no effect.
                    if (null == player
                            || PlayerMgrState.STATE_RUNNING != mgrState) {
                        Logger.printLog("MediaPlayerManager.java", 0, 20,
                                "MediaPlayerMgr",
                                "ResumeVideo, mMediaPlayer is null or state error: "
                                        + this.mgrState);
                        return;
                    }
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo");
                    if (pauseAd != null) {
                        pauseAd.closeAd();
                    }

                    player.start();
                    if (adStatsHelper != null) {
                        adStatsHelper.onResume();
                    }
                    reporter.onResume();
                    if (qualityReport != null) {
                        qualityReport.onResume();
                    }
                } catch (Exception e) {
                    Logger.logThrowable("MediaPlayerMgr", e);
                }
            }
        }
    }
    
    /** 播放状态变量 **/
    private int bufferPercent = 0;  //缓存的百分比
    /**
     * Last download percentage computed by getBufferPercent. It survives a seek, and only a 99-100
     * value is used afterwards. reset clears it.
     */
    private int decodeErrors = 0;
    long adPreparedStartTime = 0;
    // Sent once as-is with the ad-ready play count, then 1.
    int adReadyFlag = 0;

    /**
     * <br>ClassName: InternException</br>
     * 
     * <br>Description:内部异常</br>
     */
    public class InternException extends RuntimeException {
       
        /**     错误码**/
        private int errorCode = 0;
        /**   错误提示信息 **/
        private String errorMessage;

        /**
         * <br>Description:构造方法</br>
         * @param errorCode 错误码
         * @param errorMessage 错误提示信息
         */
        public InternException(int errorCode, String errorMessage) {
            // The stored code is what the open paths pass to notifyError, for example 106 when the
            // strict player factory fails.
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        /**
         * <br>Description:获取错误码</br>
         * @return
         */
        public int getErrorCode() {
            return errorCode;
        }

        /**
         * <br>Description:获取错误提示信息</br>
         * @return
         */
        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Sends the pre-roll ad report for the step the ad had reached, with its time cost. stop calls
     * it before closing the ad. For a playing ad, a 0 position becomes the time since
     * playStartTime: started 12,000 ms ago gives 12000.
     */
    void reportAdState(int nResumePos) {
        switch (preAdState) {
        case AD_STATE_CGIING:
            adLogic.setStep(AdPlayInfo.STEP_AD_CGI);
            adLogic.setPlayPosition(0); 
            adLogic.setErrorCode(0); 
            qualityReport.reportAdEvent(context, adLogic, reportSeq);
            
            break;
        case AD_STATE_PREPARING:
            adLogic.setStep(AdPlayInfo.STEP_AD_PREPARING);
            adLogic.setPlayPosition(0); 
            adLogic.setCostTime((int) (System.currentTimeMillis() - adPreparingStartTime));
            adLogic.setErrorCode(0); 
            qualityReport.reportAdEvent(context, adLogic, reportSeq);
            
            break;
        case AD_STATE_PREPARED:
            adLogic.setStep(AdPlayInfo.STEP_AD_PREPARED);
            adLogic.setPlayPosition(0); 
            adLogic.setCostTime((int) (System.currentTimeMillis() - adPreparedStartTime));
            adLogic.setErrorCode(0); 
            qualityReport.reportAdEvent(context, adLogic, reportSeq);
            
            break;
        case AD_STATE_PLAYING:
            if (nResumePos == 0) {
                nResumePos = (int) (System.currentTimeMillis() - playStartTime);
            }
            
            adLogic.setStep(AdPlayInfo.STEP_AD_PLAYING);
            adLogic.setPlayPosition(nResumePos);
            adLogic.setCostTime((int) (System.currentTimeMillis() - playStartTime));
            adLogic.setErrorCode(0);

            qualityReport.reportAdEvent(context, adLogic, reportSeq);
            
            break;
 
        default:
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "\u5e7f\u544a\u4e8b\u4ef6,\u5f53\u524d\u72b6\u6001=" + preAdState);
            break;
        }
    }
    
    /**
     * <br>Description:停止播放器</br>
     */
    @Override
    public void stop() {
        // A plain stop is a full stop: the final reports are sent and the play stats reset.
        this.stop(false);
    }
    
    /**
     * 停止播放
     * @param: bContinue 是否支持无缝点播播放
     */
    @Override
    public void stop(boolean bContinue) {
        // Ends the session. It closes the seek and play reports, stops every ad controller, the
        // live controller, the player and the backend request, then calls reset(). cacheManager is
        // stopped even when the manager is already idle. With bContinue true, the reporter is told
        // the stop continues, and the final play report and stats reset are skipped.
        if (cacheManager != null) {
            cacheManager.stop();
        }
        
        // 非法状态，返回
        if (mgrState == PlayerMgrState.STATE_IDLE) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Stop, state error: " + mgrState);
            return;
        }
        
        try {
            long tick = System.currentTimeMillis();
            
            // 1. 结束上一次拖动的上报
            if (isCgiRequested) {
                // End reason 3 closes a seek that is still waiting for completion.
                mediaUtil.setEndReason(3);
                mediaUtil.setEndTime(tick);
                qualityReport.reportSeek(context, mediaUtil, reportSeq);
            }
            
            // The reporter hears about the stop only after the main video's start report was sent.
            if ((true == hasStarted) && (null != reporter)) {
                reporter.onStop(bContinue);
            }
            if ((false == bContinue) && (true == hasStarted)) {
                // Decoder figures are copied while the player still exists, before the final
                // report.
                if (null != player) {
                    qualityReport.setUseOmx(player.getDecoderType());
                    qualityReport.setUseOmxRet(player.getCurrentDecoder());
                    qualityReport.setBlockTimeOne(player.getStrategyCode());
                    qualityReport.setHaErrorCode(player.getErrorCode());
                }
                //上报停止事件
                reportPlayStatus();
            }
            
            if ((false == bContinue)) {
                resetPlayStats();
            }
            
            // 2. 上报片头广告状态
            reportAdState(0);
            
            // 3. 停止片头广告
            if (videoAdHandler != null) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Stop, stop ad");
                // The user return is signalled before the close.
                videoAdHandler.informUserReturn();
                videoAdHandler.closeAd();
            }
            
            // 4. 停止中插广告
            if (null != pauseAd) {
                pauseAd.closeAd();
            }
            
            if (null != ivbAd) {
                ivbAd.closeAd();
            }
            
            // 5. 停止片尾广告
            if (videoAdPlayer != null) {
                videoAdPlayer.informUserReturn();
                videoAdPlayer.closeAd();
            }
            
            // The mid ad is released here as well as closed, because its controller is rebuilt for
            // each break.
            if (midAd != null) {
                midAd.closeAd();
                midAd.release();
                // midAd and liveController are dropped after stopping, while the pause,
                // countdown and post-roll controllers keep their references.
                midAd = null;
            }
            
            if (this.liveController != null) {
                this.liveController.stop();
                this.liveController = null;
            }

            // 6. 停止播放器
            if (null == player) {
                // Without a player, for example when stopped during the backend request or the ad,
                // the backend request is still cancelled by playId before the reset.
                Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "Stop, Pointer 'mMediaPlayer' is NullPointer!!");
                if (playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                    playId = -1;
                }
                // 重置播放器参数
                reset();
                return;
            }
            
            // 获取当前播放位置
            long position = player.getCurrentPosition();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Stop, position: " + position);

            if (adCallback != null) {
                adCallback.release();
            }
            
            // The player is stopped and dropped before the backend request is cancelled.
            player.stop();
            player = null;
            
            if (playId > 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                FactoryManager.getPlayManager().stopPlay(playId);
                FactoryManager.getPlayManager().setPlayListener(null);
                playId = -1;
            }
            
            // 重置播放器参数
            reset();
        } catch (Exception e) {
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "Stop, Exception happened: " + e.toString());
            Logger.logThrowable("MediaPlayerMgr", e);
            // reset also runs on failure, so a stop always leaves the manager in STATE_IDLE.
            reset();
        }
    }
    
    /**
     *<p>Description:seek到指定的位置</p>
     * @param position seek的位置
     */
    @Override
    public void seekTo(int position) {
        // 非法状态，返回
        if (mgrState != PlayerMgrState.STATE_RUNNING) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "SeekTo, state error: " + mgrState);
            return;
        }
        
        // Seeks only in STATE_RUNNING. A running ivb ad is closed. An earlier unfinished seek
        // report is closed with reason 2, and a new one is opened with the old position, the
        // target and the time before the player seeks. On failure the open-seek flag is cleared
        // again.
        try {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "SeekTo, position: " + position);
            /* 若该广告正在播放，需要结束广告播放 */
            if (null != ivbAd && currentAdState != VideoAdState.AD_STATE_NONE && currentAdState != VideoAdState.AD_STATE_DONE) {
                currentAdState = VideoAdState.AD_STATE_DONE;
                ivbAd.closeAd();
                ivbAd = null;
            }
            // Clearing currentAd lets the same ivb break fire again after the seek.
            currentAd = null;

            long tick = System.currentTimeMillis();
            if (isCgiRequested) {
                mediaUtil.setEndReason(2);
                mediaUtil.setEndTime(tick);
                qualityReport.reportSeek(context, mediaUtil, reportSeq);
            }
            isCgiRequested = true;

            // getCurrentPostion is read before the seek, so the report keeps the position the seek
            // started from.
            mediaUtil.setStartPosition(getCurrentPostion());
            mediaUtil.setSeekPosition(position);
            mediaUtil.setStartTime(tick);
            
            player.seekTo(position, 2);
            if (adStatsHelper != null) {
                adStatsHelper.setPosition(position);
            }
            // 通知上报模块发生了拖动
            reporter.onSeekStart();
            qualityReport.onDragPlay();
        } catch (Exception e) {
            isCgiRequested = false;
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "SeekTo, Exception happened: " + e.toString());
            Logger.logThrowable("MediaPlayerMgr", e);
        }
    }
    
    /**
     *<p>Description:获取视频总时长</p>
     * @return
     */
    @Override
    public long getDuration() {
        // Returns the cached duration. Otherwise it asks the player in PREPARED or RUNNING, and
        // falls back to the vinfo duration in seconds times 1000, or the preview length when the
        // state is 8. In CGIED or PREPARING the vinfo value is returned without caching. A preview
        // of 360 s in state 8 gives 360000.
        if (duration > 0) {
            // Duration已经设置,直接返回
        } else if ((null != player) 
                && ((mgrState == PlayerMgrState.STATE_PREPARED) 
                    || (mgrState == PlayerMgrState.STATE_RUNNING))) {
            duration = player.getDuration();
            // CGI后的时长
            if ((duration <= 0) && (null != netVideoInfo)) {
                if (8 == netVideoInfo.getState()) {
                    duration = netVideoInfo.getPreview() * 1000; // 取预览时长
                } else {
                    duration = netVideoInfo.getDuration() * 1000;
                }
            }
        } else if (((mgrState == PlayerMgrState.STATE_CGIED) 
                || (mgrState == PlayerMgrState.STATE_PREPARING)) 
                && (null != netVideoInfo)) {
            // CGI后的时长
            if (8 == netVideoInfo.getState()) {
                return netVideoInfo.getPreview() * 1000; // 取预览时长
            } else {
                return netVideoInfo.getDuration() * 1000;
            }
        }
        return duration;
    }

    /**
     * <p>Description:获取当前的播放位置</p>
     * @return
     */
    @Override
    public long getCurrentPostion() {
        // 播放器未初始化
        if (null == player) {
            // 0 until a player exists. During a reopen flagged by hasMidAd, cachedPosition is
            // returned instead of the new player's position.
            return 0;
        }

        // 中插广告期间返回记录的位置
        if (hasMidAd) {
            return cachedPosition;
        }
        return player.getCurrentPosition();
    }

    /**
     * <p>Description:获取广告的播放位置</p>
     * @return
     */
    @Override
    public long getAdCurrentPosition() {
        // -1 when no ad is playing. A playing mid or post-roll ad overrides the pre-roll value,
        // because the checks run one after the other.
        long lRet = -1;
        // 片头广告正在播放
        if ((preAdState == VideoAdState.AD_STATE_PLAYING) && (null != videoAdHandler)) {
            lRet = videoAdHandler.getAdPosition();
        }
        
        // 中插广告正在播放
        if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null != midAd) {
                lRet = midAd.getAdPosition();
            }
        }
        // 片尾广告正在播放
        else if (postAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null != videoAdPlayer) {
                lRet = videoAdPlayer.getAdPosition();
            }
        }

        return lRet;
    }
    
    /**
     *<p>Description:获取视频的宽度</p>
     * @return
     */
    @Override
    public int getVideoWidth() {
        // 播放器未初始化
        if (null == player) {
            return 0;
        }

        return player.getVideoWidth();
    }
    
    /**
     *<p>Description:获取当前已经播放的总时间</p>
     * @return
     */
    @Override
    public long getPlayedTime() {
        // Live plays (type 1) use the report's net play time and others the accumulated play
        // duration. Zero, negative values and a missing report all give 0.
        if ((null != qualityReport) && (null != videoInfo)) {
            long lRet = -1;
            if (1 == videoInfo.getPlayType()) {
                lRet = qualityReport.getPlayTimeNet();
            }
            else {
                lRet = qualityReport.getPlayDuration();
            }

            if (lRet > 0) {
                return lRet;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
    
    /**
     *<p>Description:获取视频播放区域的高度</p>
     * @return
     */
    @Override
    public int getVideoHeight() {
        // 播放器未初始化
        if (null == player) {
            return 0;
        }
        return player.getVideoHeight();
    }
    
    /**
     *<p>Description:判断广告是否在播放</p>
     * @return boolean true:广告正在播放；false：广告未播放
     */
    @Override
    public boolean isADRunning() {
        // True only while some ad is actually PLAYING. isPlayingAD also counts a pre-roll ad that
        // is being requested or prepared.
        if ((preAdState == VideoAdState.AD_STATE_PLAYING)
                || (postAdState == VideoAdState.AD_STATE_PLAYING)
                || (midAdState == VideoAdState.AD_STATE_PLAYING)
                ){
            return true;
        }
        return false;
    }

    /**
     *<p>Description:判断是否处于广告播放流程中</p>
     * @return boolean true:处于广告播放流程中
     */
    @Override
    public boolean isPlayingAD() {
        // True when a pre-roll ad is anywhere from CGIING to PLAYING, a post-roll ad is PREPARING
        // to PLAYING, or a mid ad is PLAYING. A post-roll ad in CGIING does not count.
        if ((((preAdState == VideoAdState.AD_STATE_NONE) || (preAdState == VideoAdState.AD_STATE_DONE)) 
                && (postAdState != VideoAdState.AD_STATE_PREPARING)
                && (postAdState != VideoAdState.AD_STATE_PREPARED)
                && (postAdState != VideoAdState.AD_STATE_PLAYING))  // 在播放片尾广告
                && (midAdState != VideoAdState.AD_STATE_PLAYING)) { // 在播放中插广告
            return false;
        }
        return true;
    }
    
    /**
     *<p>Description:判断视频是否正在播放</p>
     * @return boolean true:视频正在播放
     */
    @Override
    public boolean isPlaying() {
        // An active ad decides the answer. Before a pre-roll ad plays, and while a post-roll ad
        // prepares, the result is false, and a playing ad reports its own state. Otherwise only a
        // RUNNING main player can be playing, and an exception from it counts as not playing.
        if ((preAdState == VideoAdState.AD_STATE_PLAYING)
                || (preAdState == VideoAdState.AD_STATE_CGIING)
                || (preAdState == VideoAdState.AD_STATE_PREPARING)
                || (preAdState == VideoAdState.AD_STATE_PREPARED)) {
            if (preAdState == VideoAdState.AD_STATE_PLAYING) {
                if(null == videoAdHandler)
                {
                    return false;
                }
                return videoAdHandler.isAdPlaying();
            } else {
                return false;
            }
        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null == midAd) {
                return false;
            }
            return midAd.isAdPlaying();
        } else if (postAdState == VideoAdState.AD_STATE_PLAYING 
                || postAdState == VideoAdState.AD_STATE_PREPARING 
                || postAdState == VideoAdState.AD_STATE_PREPARED) {
            if (postAdState == VideoAdState.AD_STATE_PLAYING) {
                if (null == videoAdPlayer) {
                    return false;
                }
                return videoAdPlayer.isAdPlaying();
            } else {
                return false;
            }
        }
        
        if (mgrState != PlayerMgrState.STATE_RUNNING) {
            return false;
        }
        
        try{
            return player.isPlaying();
        }catch(Exception exe){
            return false;
        }
    }
    
    /**
     *<p>Description:判断是否处于暂停状态</p>
     * @return boolean true:处于暂停状态
     */
    @Override
    public boolean isPauseing() {
        // 片头广告
        if (preAdState == VideoAdState.AD_STATE_PLAYING) {
            // A prepared but unstarted pre- or post-roll ad counts as paused, because it waits for
            // start. A playing ad reports its own pause state, and the main player is asked only
            // in STATE_RUNNING.
            if(null == videoAdHandler)
            {
                return false;
            }
            return videoAdHandler.isAdPaused();
        } else if (preAdState == VideoAdState.AD_STATE_PREPARED) {
            return true;
        }
        
        // 中插广告
        else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null == midAd) {
                return false;
            }
            return midAd.isAdPaused();
        }
        
        // 片尾广告
        else if (postAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null == videoAdPlayer) {
                return false;
            }
            return videoAdPlayer.isAdPaused();
        } else if (postAdState == VideoAdState.AD_STATE_PREPARED) {
            return true;
        }
        
        // 视频播放暂停
        if (mgrState != PlayerMgrState.STATE_RUNNING) {
            return false;
        }
        if(null == player)
        {
            return false;
        }
        return player.isPaused();
    }
    
    // 判断是否在播放,在广告里,也可以暂停,这个函数不管广告
    private boolean isPlayerPlaying() {
        // Asks the main player only. Ads are ignored, so the progress timer measures only the main
        // video.
        if (mgrState != PlayerMgrState.STATE_RUNNING) {
            return false;
        }

        boolean bPlaying = false;
        try {
            bPlaying = player.isPlaying();
        } catch (Exception e) {
            bPlaying = false;
        }
        return bPlaying;
    }
    
    /**
     *<p>Description:判断是否是可以继续播放的状态</p>
     * @return boolean true:可以继续播放
     */
    @Override
    public boolean isContinuePlaying() {
        // True in STATE_STOPPED_CAN_CONTINUE or while continueFlag is set. continueLastPlay raises
        // the flag, and onPrepared and reset clear it.
        boolean lRet = false;
        if (mgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            lRet = true;
        } 
        if (continueFlag) {
            lRet = true;
        } 
        return lRet;
    }
    
    /**
     *<p>Description:是否有广告中间页</p>
     * @return
     */
    @Override
    public boolean isAdMidPagePresent() {
        // 片头广告
        if (((preAdState == VideoAdState.AD_STATE_PLAYING) || (preAdState == VideoAdState.AD_STATE_PREPARED))
                && (videoAdHandler != null)) {
            // Checks pre-roll, mid, post-roll, a playing ivb ad and then the pause ad, in that
            // order, and returns the first match's answer.
            return videoAdHandler.isMidPageShown();
        }
        // 中插广告
        else if (((midAdState == VideoAdState.AD_STATE_PLAYING) || (midAdState == VideoAdState.AD_STATE_PREPARED))
                && (midAd != null)) {
            return midAd.isMidPageShown();
        }
        // 片尾广告
        else if (((postAdState == VideoAdState.AD_STATE_PLAYING) || (postAdState == VideoAdState.AD_STATE_PREPARED))
                && (videoAdPlayer != null)) {
            return videoAdPlayer.isMidPageShown();
        } else if ((currentAdState == VideoAdState.AD_STATE_PLAYING)
                && (ivbAd != null)) {
            return ivbAd.isMidPageShown();
        } else if (pauseAd != null) {
            return pauseAd.isMidPageShown();
        }

        return false;
    }
    
    /**
     *<p>Description:删除广告中间页</p>
     */
    @Override
    public void removeAdMidPagePresent() {
        // 片头广告
        if ((preAdState == VideoAdState.AD_STATE_PLAYING) && (videoAdHandler != null)) {
            // Only a PLAYING ad has its page removed. Otherwise the pause ad is asked.
            videoAdHandler.removeMidPage();
        }
        // 中插广告
        else if ((midAdState == VideoAdState.AD_STATE_PLAYING) && (midAd != null)) {
            midAd.removeMidPage();
        }
        // 片尾广告
        else if ((postAdState == VideoAdState.AD_STATE_PLAYING) && (videoAdPlayer != null)) {
            videoAdPlayer.removeMidPage();
        } 
        else if ((currentAdState == VideoAdState.AD_STATE_PLAYING) && (ivbAd != null)){
            ivbAd.removeMidPage();
        }else if (pauseAd != null) {
            pauseAd.removeMidPage();
        }
    }
    
    /**
     *<p>Description:获取缓存的百分比</p>
     * @return
     */
    @Override
    public int getBufferPercent() {
        // 中插广告期间返回上次的缓存百分比
        if (hasMidAd) {
            // Buffered share, 0-100. Checked in order: the cached value during hasMidAd; 0 before
            // play or after completion; 100 for type 4; the player value for types 1 and 5 or
            // download type 3; 100 for local files; after a seek only an earlier 99-100 is kept.
            // Otherwise currentOffset*100/totalOffset, so 3,000,000 of 12,000,000 bytes gives 25.
            return bufferPercent;
        }
        
        // 1.1 尚未进入播放或已播放完成时返回0
        if ((mgrState == PlayerMgrState.STATE_IDLE) 
                || (mgrState == PlayerMgrState.STATE_CGIING) 
                || (mgrState == PlayerMgrState.STATE_CGIED) 
                || (mgrState == PlayerMgrState.STATE_PREPARING)
                || (mgrState == PlayerMgrState.STATE_COMPLETE)) {
            bufferPercent = 0;
            return bufferPercent;
        }
        
        // 1.2 播放类型为4时返回100
        if (4 == videoInfo.getPlayType()) {
            bufferPercent = 100;
            return bufferPercent;
        }

        // 1.2.1 播放类型为1或5时取播放器的值
        if ((1 == videoInfo.getPlayType()) 
                || (5 == videoInfo.getPlayType())) {
            if (player != null) {
                bufferPercent = player.getBufferedPercent();
                return bufferPercent;
            } else {
                bufferPercent = 0;
                return bufferPercent;
            }
            
        }
        if (FactoryManager.getPlayManager().getDWType() == 3) {
            if (player != null) {
                bufferPercent = player.getBufferedPercent();
                return bufferPercent;
            } else {
                bufferPercent = 0;
                return bufferPercent;
            }

        }
        
        // 1.3播放本地视频，返回缓存100%
        if (FactoryManager.getPlayManager().isLocalVideo(playId)) {
            bufferPercent = 100;
            return bufferPercent;
        }
        
        // 1.4 拖动后只沿用99~100的值，否则返回0
        if ((isCgiRequested) 
                && (!FactoryManager.getPlayManager().isLocalVideo(playId))) {
            if ((decodeErrors >= 99) && (decodeErrors <= 100)) {
                bufferPercent = decodeErrors;
                return bufferPercent;
            }
            bufferPercent = 0;
            return bufferPercent;
        }

        
        // 2.计算 当前下载位置占总时长的百分比
        long currentPos = FactoryManager.getPlayManager().getCurrentOffset(playId);
        long totalLength = FactoryManager.getPlayManager().getTotalOffset(playId);

        // 视频总长时0，则设置Buffer为0，外界取值为0
        if (totalLength <= 0) {
            // A zero or negative total returns 0 before the division.
            decodeErrors = 0;
            bufferPercent = decodeErrors;
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "getBufferPercent, error, current: " + currentPos + " total:" + totalLength);
            return 0;
        }

        // 相乘可能溢出
        decodeErrors = (int) ((currentPos * 100) / totalLength);        //计算缓存的百分比
        bufferPercent = decodeErrors;
        // A result outside 0-100 is kept in decodeErrors, but the caller gets 0.
        if ((decodeErrors >= 0) && (decodeErrors <= 100)) {
            return decodeErrors;
        }
        bufferPercent = 0;
        return bufferPercent;
    }

    /**
     *<p>Description:设置前贴广告监听器</p>
     * @param listener
     */
    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        // Every listener setter hands the client's listener to playerListener, which forwards the
        // manager's callbacks. openMediaPlayer checks through hasRequiredListeners what was set
        // here.
        playerListener.setOnPreAdListener(listener);
    }
    
    /**
     *<p>Description:设置中插广告监听器</p>
     * @param listener
     */
    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
        playerListener.setOnMidAdListener(listener);
    }
    
    /**
     *<p>Description:设置片尾广告监听器</p>
     * @param listener
     */
    @Override
    public void setOnPostrollAdListener(OnPostrollAdListener listener) {
        playerListener.setOnPostrollAdListener(listener);
    }
    
    /**
     *<p>Description:设置视频开始准备监听器</p>
     * @param listener
     */
    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        playerListener.setOnVideoPreparingListener(listener);
    }
    
    /**
     *<p>Description:设置视频准备完成监听器</p>
     * @param listener
     */
    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        playerListener.setOnVideoPreparedListener(listener);
    }
    
    /**
     *<p>Description:设置视频完成监听器</p>
     * @param listener
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        playerListener.setOnCompletionListener(listener);
    }
    
    /**
     *<p>Description:设置超时监听回调</p>
     * @param listener
     */
    @Override
    public void setOnPermissionTimeoutListener(
            OnPermissionTimeoutListener listener) {
        playerListener.setOnPermissionTimeoutListener(listener);
    }
    
    /**
     *<p>Description:设置Seek完成监听器</p>
     * @param listener
     */
    @Override
    public void setOnSeekCompleteListener(
            TVK_IMediaPlayer.OnSeekCompleteListener listener) {
        playerListener.setOnSeekCompleteListener(listener);
    }
    
    /**
     *<p>Description:设置视频播放错误监听器</p>
     * @param listener
     */
    @Override
    public void setOnErrorListener(
            TVK_IMediaPlayer.OnErrorListener listener) {
        playerListener.setOnErrorListener(listener);
    }
    
    /**
     *<p>Description:设置视频播放的信息监听器</p>
     * @param listener
     */
    @Override
    public void setOnInfoListener(TVK_IMediaPlayer.OnInfoListener listener) {
        playerListener.setOnInfoListener(listener);
    }
    
    /**
     *<p>Description:设置获取视频播放url的监听器</p>
     * @param listener
     */
    @Override
    public void setOnGetVideoPlayUrlListener(
            OnGetVideoPlayUrlListener listener) {
        playerListener.setOnGetVideoPlayUrlListener(listener);
    }

    /**
     *<p>Description:设置视频截图的监听器</p>
     * @param listener
     */
    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        playerListener.setOnCaptureImageListener(listener);
    }
    
    /**
     *<p>Description:设置视频信息的监听器</p>
     * @param listener
     */
    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        playerListener.setOnNetVideoInfoListener(listener);
    }
    
    /**
     *<p>Description:设置点击广告后的监听器</p>
     * @param listener
     */
    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
        playerListener.setOnAdClickedListener(listener);
    }
    
    /**
     *<p>Description:设置logo的监听器</p>
     * @param listener
     */
    @Override
    public void setOnLogoPositonlistener(OnLogoPositonlistener listener) {
        playerListener.setOnLogoPositonlistener(listener);
    }
    
    /**
     *<p>Description:设置视频大小的监听器</p>
     * @param listener
     */
    @Override
    public void setOnVideoSizeChangedListener(
            TVK_IMediaPlayer.OnVideoSizeChangedListener listener) {
        playerListener.setOnVideoSizeChangedListener(listener);
    }
    
    /**
     * <p>Description:打开播放器(内部函数)</p>
     */
    final void openPlayerWithPlayUrl() {
        // Opens playUrl directly with the chosen player at startPosition. The direct url paths
        // call it. A creation error reports its own code, and any other failure reports 102.
        try {
            mgrState = PlayerMgrState.STATE_PREPARING;
            
            int type = choosePlayer();
            this.createPlayer(type);

            player.open(playUrl, null, 2, 0, this.startPosition, this.skipEndPosition, false);
        } catch (InternException e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: " + e.toString());
            this.notifyError(123, e.getErrorCode(), 0, 0, "", null);
            return;
        } catch (Exception e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: " + e.toString());
            this.notifyError(123, 102, 0, 0, "", null);
            return;
        }
    }

    private final int MSG_900002 = 900002;
    private final int MSG_900003 = 900003;
    private final int MSG_900005 = 900005;
    private final int MSG_900006 = 900006;
    private final int MSG_900008 = 900008;
    private final int VOD_PLAY_TYPE = 2;
    private boolean isLogShown = false;
    private int lastDefinitionId = -1;
    private int lastFormatId = -1;
    private int lastSubtitleId = -1;
    private int lastAudioId = -1;


    /**
     * Plays the backend answer for a vid. It runs only in STATE_CGIED and moves to PREPARING. A
     * null result falls back to a plain MP4 url with one "hd" definition. Otherwise the vinfo text
     * is parsed into netVideoInfo, the listeners get the last-play and definition info, a url is
     * built by formatType, and the player is created and opened.
     */
    void onGetVInfoResult(IGetvinfoResult ret) {
        if (PlayerMgrState.STATE_CGIED != mgrState) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, state Error, mMgrState: " + mgrState);
            return;
        }
        mgrState = PlayerMgrState.STATE_PREPARING;

        reporter.setValue(1);

        // getVInfo 出错,使用MP4流
        if (null == ret) {

            if (null != playerListener) {

                // Listener calls are posted to the main thread when this runs on another thread,
                // and made directly when already on it.
                if (null != handler && Looper.myLooper() != Looper.getMainLooper()) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            playerListener.onInfo(MediaPlayerManager.this, 80, null);
                        }
                    });

                } else {
                    playerListener.onInfo(MediaPlayerManager.this, 80, null);
                }


            }

            try {
                // 记录新的网络视频信息
                netVideoInfo = new TVK_NetVideoInfo();
                // With no getvinfo data, a single hard-coded "hd" definition is used as both the
                // current entry and the whole list. If definitionNames is null, this throws and
                // ends in the generic catch with error 102.
                TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();

                defn.setmDefn("hd");
                defn.setmDefnName(this.definitionNames.get("hd"));
                netVideoInfo.setCurDefinition(defn);
                netVideoInfo.addDefinition(defn);

                if (null != playerListener) {

                    playerListener.onNetVideoInfo(this, netVideoInfo);

                }

                int type = choosePlayer();


                // The MP4 url, its backups and the capture url are all built from the same playId.
                String url = FactoryManager.getPlayManager().buildPlayURLMP4(playId, false);
                String[] backupUrl = FactoryManager.getPlayManager().buildPlayURLMP4Back(playId);
                String captureUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(playId, false);

                // With a free-flow listener and download type 3, the listener may rewrite the url.
                // The capture then uses the same rewritten url.
                if (null != freeFlowListener && 3 == FactoryManager.getPlayManager().getDWType()) {
                    url = freeFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, url);
                    captureUrl = url;
                }

                reporter.setPlayerMode(6);
                if (!TextUtils.isEmpty(url)) {
                    reporter.setVideoUrl(url);
                    playUrl = url;
                    captureImageUrl = captureUrl;
                    backupUrls = backupUrl;
                    formatType = 6;

                    ITimecostReport timecostReport = FactoryManager.getComponentManager().getTimecostReport(playId);
                    if (null != timecostReport) {
                        // A missing or unparsable CDN id reports 0.
                        int cdnType = Utils.getIntOrDefault(timecostReport.getCDNID(), 0);
                        reporter.setVideoType(cdnType);
                        qualityReport.setPlayerType(type);
                        qualityReport.setVodType(1);
                    }

                    if (false == isOffline) {
                        // dt is 1 when the open starts from a saved position above 0.
                        int dt = startPosition > 0 ? 1 : 0;
                        int code = qualityReport.getPlaySourceType();
                        if (false == hasMidAd) {
                            qualityReport.onLoadingUrlStart(dt, code);
                        }
                    }

                    reporter.setStreamType(6);
                    reporter.onPlayWithVinfo();


                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "PlayVideoWithGetVInfoRet,getvinfo fail, use mp4 url，Open SelnoLin finally... " + "url="
                                    + url + " | format=" + describeState(formatNames, 6)
                                    + " | startPos=" + startPosition);

                    this.createPlayer(type);
                    this.player.open(url, backupUrl, 2, 6, startPosition,
                            skipEndPosition, videoInfo.isOnlyAudio());

                    // Timing figures are given to the player after open, because the player is
                    // created only here.
                    reportTimecost(playId);
                    startStatTimer();

                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "PlayVideoWithGetVInfoRet data is null, build url is null");
                    // The backend request is cancelled before the error is reported.
                    if (playId > 0) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                        FactoryManager.getPlayManager().stopPlay(playId);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }

                    notifyError(123, 107, 0, 0, "", null);
                }
            } catch (InternException e) {
                Logger.logThrowable("MediaPlayerMgr", e);
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "PlayVideoWithGetVInfoRet,open error: " + e.toString());
                if (playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, e.getErrorCode(), 0, 0, "", null);
            } catch (Exception e) {
                Logger.logThrowable("MediaPlayerMgr", e);
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "PlayVideoWithGetVInfoRet,create error: " + e.toString());
                int p2p_err = 0;

                if (playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                    // The backend error code is read before stopPlay and sent as the extra value.
                    p2p_err = FactoryManager.getPlayManager().getErrorCode(playId);

                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, 102, p2p_err, 0, "", null);
            }

            return;
        }

        String captureUrl = "";
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "PlayVideoWithGetVInfoRet, The final streaming format: " + describeState(formatNames, formatType));
        // A parse failure is only logged, and netVideoInfo keeps whatever it held before.
        try {
            // 记录新的网络视频信息
            netVideoInfo = parseProgramInfo(ret.getXml());
            if (null != this.reporter) {
                reporter.setNetVideoInfo(netVideoInfo);
            }

            if (null != this.handler && Looper.myLooper() != Looper.getMainLooper()) {

                //在对应的线程执行回调
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != playerListener) {
                            // The last-play values come from parseProgramInfo, which stores them
                            // as a side effect of parsing.
                            playerListener.onLastPlayInfo(MediaPlayerManager.this, lastDefinitionId, lastFormatId,
                                    lastSubtitleId, lastAudioId, isLogShown);
                        }
                    }
                });

            } else {
                if (null != playerListener) {
                    playerListener.onLastPlayInfo(MediaPlayerManager.this, lastDefinitionId, lastFormatId,
                            lastSubtitleId, lastAudioId, isLogShown);
                }
            }


        } catch (Exception e) {
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, getNetVInfo throw exception:" + e.toString());
        }


        try {

            if (null != playerListener) {

                if (null != this.handler && Looper.myLooper() != Looper.getMainLooper()) {


                    //在对应的线程执行回调
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String list = "";
                            // The definition list is logged as keys joined by commas with a
                            // trailing comma, for example "hd,sd,".
                            if (null != netVideoInfo
                                    && null != netVideoInfo.getDefinitionList()) {

                                Iterator<TVK_NetVideoInfo.DefnInfo> iter2 = netVideoInfo.getDefinitionList().iterator();
                                while (iter2.hasNext()) {
                                    TVK_NetVideoInfo.DefnInfo defn = iter2.next();
                                    list += defn.getmDefn();

                                    list += ",";

                                }

                                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                        "PlayVideoWithGetVInfoRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " " +
                                                "list: " + list);
                            }

                            playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);
                        }
                    });

                } else {

                    String list = "";
                    if (null != this.netVideoInfo
                            && null != this.netVideoInfo.getDefinitionList()) {

                        Iterator<TVK_NetVideoInfo.DefnInfo> iter2 = this.netVideoInfo.getDefinitionList().iterator();
                        while (iter2.hasNext()) {
                            TVK_NetVideoInfo.DefnInfo defn = iter2.next();
                            list += defn.getmDefn();

                            list += ",";

                        }

                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "PlayVideoWithGetVInfoRet, curDef: " + this.netVideoInfo.getCurDefinition().getmDefn() + " " +
                                        "list: " + list);
                    }

                    playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        String playerUrl;
        // 播放mp4
        if (6 == formatType) {
            qualityReport.setVodType(1);
            playerUrl = FactoryManager.getPlayManager().buildPlayURLMP4(playId, false);

            captureUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(playId, false);

            if (null != freeFlowListener && 3 == FactoryManager.getPlayManager().getDWType()) {
                playerUrl = freeFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, playerUrl);
            }

        } else if (5 == formatType) {
            qualityReport.setVodType(3);
            playerUrl = FactoryManager.getPlayManager().buildPlayURLMP4(playId, false);

            if (null != freeFlowListener && 3 == FactoryManager.getPlayManager().getDWType()) {
                playerUrl = freeFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, playerUrl);
            }

        } else if (7 == formatType) {
            qualityReport.setVodType(5);
            playerUrl = ret.getPlayClipXml();

        } else if (8 == formatType) {
            qualityReport.setVodType(6);
            playerUrl = ret.getPlayClipXml();

        } else {
            qualityReport.setVodType(0);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "Unknown media type:" + formatType);
            playerUrl = "";
        }

        if (false == isOffline) {

            int dt = startPosition > 0 ? 1 : 0;

            int code = qualityReport.getPlaySourceType();
            qualityReport.onLoadingUrlStart(dt, code);
        }


        // Here the text comes from the getvinfoResult field. onInfo 80 gets it only when it
        // contains an XML declaration, and null otherwise.
        if (null != playerListener) {

            if (null != handler && Looper.myLooper() != Looper.getMainLooper()) {

                //在对应的线程执行回调
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //如果getvinfo数据是xml数据
                        if (getvinfoResult.getXml().contains("<?xml")) {

                            playerListener.onInfo(MediaPlayerManager.this, 80,
                                    getvinfoResult.getXml());


                        } else //getvinfo数据不是xml格式
                        {
                            playerListener.onInfo(MediaPlayerManager.this, 80, null);

                        }

                    }
                });

            } else {
                //如果getvinfo数据是xml数据
                if (getvinfoResult.getXml().contains("<?xml")) {

                    playerListener.onInfo(MediaPlayerManager.this, 80,
                            getvinfoResult.getXml());


                } else //getvinfo数据不是xml格式
                {
                    playerListener.onInfo(MediaPlayerManager.this, 80, null);

                }


            }

        }

        try {
            reporter.setPlayerMode(formatType);
            // A non-empty url replaces playUrl and clears the backup urls. The capture url falls
            // back to playUrl when none was built.
            if (!TextUtils.isEmpty(playerUrl)) {
                playUrl = playerUrl;
                backupUrls = null;
                if (TextUtils.isEmpty(captureUrl)) {
                    captureImageUrl = playUrl;
                } else {
                    captureImageUrl = captureUrl;
                }
                reporter.setStreamType(formatType);


            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "PlayVideoWithGetVInfoRet, url is null");
                if (playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, 107, 0, 0, "", null);

                return;
            }


            reporter.onPlayWithVinfo();


            // choosePlayer throws if the state fell below CGIED, and that ends in error 102.
            int type = choosePlayer();
            qualityReport.setPlayerType(type);
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, Open SelnoLin finally... " + "url=" + playerUrl + " | format="
                            + describeState(formatNames, formatType) + " | startPos=" + startPosition);

            this.createPlayer(type);
            this.player.open(playerUrl, backupUrls, 2, formatType, startPosition, skipEndPosition,
                    videoInfo.isOnlyAudio());

            reportTimecost(playId);
            startStatTimer();

        } catch (InternException e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet,open error: " + e.toString());
            if (playId > 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                FactoryManager.getPlayManager().stopPlay(playId);
                FactoryManager.getPlayManager().setPlayListener(null);
            }

            notifyError(123, e.getErrorCode(), 0, 0, "", null);
        } catch (Exception e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet,open error: " + e.toString());


            notifyError(123, 102, 0, 0, "", null);
        }
    }

    //////////////////////////////////////
    //当CGI请求完返回的处理函数
    void onLiveCgiResult(LiveProgInfo info) {
        // Plays a live program answer. It runs only in STATE_CGIED. It fills and announces the
        // definition list, sets the pay status, checks the return code and the url, then opens the
        // player in live mode with startPosition forced to 0.
        if (PlayerMgrState.STATE_CGIED != mgrState) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, mMgrState: " + mgrState);
            return;
        }


        try {
            // fillDefinitions returns null for a null info, and the listener then gets null.
            netVideoInfo = fillDefinitions(info.getNetVideoInfo());
            if (null != reporter && null != info) {
                reporter.setLiveProgInfo(info);
            }
            if (null != playerListener) {

                if (null != this.handler && Looper.myLooper() != Looper.getMainLooper()) {

                    //在对应的线程执行回调
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String list = "";
                            if (null != netVideoInfo
                                    && null != netVideoInfo.getDefinitionList()) {

                                Iterator<TVK_NetVideoInfo.DefnInfo> iter2 = netVideoInfo.getDefinitionList().iterator();
                                while (iter2.hasNext()) {
                                    TVK_NetVideoInfo.DefnInfo defn = iter2.next();
                                    list += defn.getmDefn();

                                    list += ",";

                                }

                                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                        "PlayLiveVideoWithCGIRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " " +
                                                "list: " + list);
                            }

                            playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);
                        }
                    });

                } else {

                    String list = "";
                    if (null != netVideoInfo
                            && null != netVideoInfo.getDefinitionList()) {

                        Iterator<TVK_NetVideoInfo.DefnInfo> iter2 = netVideoInfo.getDefinitionList().iterator();
                        while (iter2.hasNext()) {
                            TVK_NetVideoInfo.DefnInfo defn = iter2.next();
                            list += defn.getmDefn();

                            list += ",";

                        }

                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "PlayLiveVideoWithCGIRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " " +
                                        "list: " + list);
                    }

                    playerListener.onNetVideoInfo(MediaPlayerManager.this, netVideoInfo);

                }
            }

            if (null != netVideoInfo && null != qualityReport) {
                // Pay status: not paid but payment needed gives 1, paid and payment needed gives
                // 2, anything else 0.
                int isVipDownLoadingUser = netVideoInfo.isPay();
                int isNeedPay = netVideoInfo.isNeedPay();

                if (0 == isVipDownLoadingUser && 1 == isNeedPay) {
                    qualityReport.setPayStatus(1);
                } else if (1 == isVipDownLoadingUser && 1 == isNeedPay) {
                    qualityReport.setPayStatus(2);
                } else {
                    qualityReport.setPayStatus(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, parse vod cgi " + e.getMessage());
        }


        // A null info reports error 100 after the steps above.
        if (null == info) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, param is null");

            notifyError(123, 100, 0, 0, "", null);
            return;
        }

        // CGI返回错误
        if (0 != info.getRetCode()) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, return err:" + info.getRetCode());
            int errModule = 0;
            int errCode = 0;

            // Module 10001 failures pass through as module 104 with the server's return code. Any
            // other failure becomes 123/103.
            if (info.getModule() == 10001) {
                errModule = 104;
                errCode = info.getRetCode();
            } else {
                errModule = 123;
                errCode = 103;
            }


            notifyError(errModule, errCode, 0, 0, "", null);
            return;
        }

        // PREPARING is set only after the return code is accepted.
        mgrState = PlayerMgrState.STATE_PREPARING;

        // 根据CGI返回的结果来, 播放相应地址
        String url = info.getPlayUrl();
        // Extra parameters are appended only when the user has no upc.
        if (TextUtils.isEmpty(userInfo.getUpc())) {
            url = UrlUtils.appendParams(url);
        }

        String[] backupurls = info.getPlayUrls();
        playUrl = url;
        captureImageUrl = playUrl;
        backupUrls = backupurls;

        if (null != reporter) {
            reporter.setErrorInfo(info.getPlayUrl());
        }


        if (TextUtils.isEmpty(url)) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, url is null");
            notifyError(123, 107, 0, 0, "", null);
            return;
        }


        // The program's timeout value is kept in lastReportTime.
        lastReportTime = info.getTimeout();

        try {

            int type = choosePlayer();
            qualityReport.setPlayerType(type);
            reporter.onPlayWithVinfo();

            int code = qualityReport.getPlaySourceType();
            if (false == hasMidAd && false == isOffline) {
                qualityReport.onLoadingUrlStart(0, code);
            }


            qualityReport.setPlayUrl(url);
            // Live always opens at position 0, whatever start was requested.
            startPosition = 0;

            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, Open SelnoLin finally... " + "url=" + url + " | format="
                            + describeState(formatNames, formatType) + " | startPos=" + startPosition);

            this.createPlayer(type);
            this.player.open(url, backupurls, 1,
                    PlayerStrategy.getLivePlayerType(this.context, videoInfo), startPosition, skipEndPosition,
                    videoInfo.isOnlyAudio());
            startStatTimer();
        } catch (InternException e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet error: " + e.getErrorMessage());
            notifyError(123, e.getErrorCode(), 0, 0, "", null);
        } catch (Exception e) {

            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet,open error: " + e.toString());
            notifyError(123, 102, 0, 0, "", null);
        }
    }
    private final int MSG_CODE_900002 = 900002;
    private final int MSG_CODE_900004 = 900004;
    private final int MSG_CODE_900007 = 900007;
    /**
     * Player id from the last createPlayer call. Continue and online-move paths reuse it.
     */
    int currentOpenMode = 1;

    /**
     * Total received bytes at the previous 400 ms sample.
     */
    private long lastRxBytes = 0L;

    private boolean bufferStarted = false;

    boolean bufferDone = false;

    /**
     * Number of consecutive progress ticks without a position change.
     */
    private int bufferCounter = 0;

    private int bufferSampleA = 0;

    private int bufferSampleB = 0;
    private PlayerTickTask statTimerTask = null;

    /**
     * Gives the backend's timing figures for this request to the player. It does nothing without a
     * player or a timing record.
     */
    private void reportTimecost(int timecostId)
    {
        if (null != player && FactoryManager.getPlayManager() != null)
        {
            ITimecostReport timecostReport = FactoryManager.getPlayManager().getTimecostReport(timecostId);
            if (null == timecostReport)
            {
                return;
            }
            if (player != null)
            {
                player.setTimecostInfo(timecostReport.getvinfo(), timecostReport.getkey(), timecostReport.syncTime(),
                        timecostReport.getTS(0), timecostReport.getM3U8(), 0);
            }
            else
            {
                Logger.printLog("MediaPlayerManager.java", 1569, 20, "MediaPlayerMgr", "mMediaPlayer is NULL");
            }
        }
    }

    /**
     * Creates the main player for the given id and applies options. Id 1 uses the lenient factory.
     * Other ids use the strict one, whose failure becomes InternException 106, and they enable
     * screenshots on screenshot pages. Timeout and buffer come from setTcpTimeOut when a positive
     * timeout was given, else from config: maxPlayTimeout 30 gives "30000".
     */
    final void createPlayer(int playMode) throws InternException, Exception
    {
        currentOpenMode = playMode;

        if (1 == playMode)
        {
            player = PlayerFactory.createPlayer(context, handler, this.videoView);
        }
        else
        {
            try
            {
                player = PlayerFactory.createPlayerStrict(context, handler, this.videoView);
            }
            catch (Exception e)
            {
                throw new InternException(106, e.toString());
            }

            // 设置下载封面图功能
            if (videoInfo.isScreenShotPage())
            {
                player.setScreenShotEnabled(true);
            }
        }

        if (connectTimeOut > 0 && customBufferSize >= 0)
        {
            player.setOption(2, String.valueOf(connectTimeOut));
            player.setOption(3, String.valueOf(customBufferSize));
        }
        else
        {
            player.setOption(2, String.valueOf(MediaPlayerConfig.PlayerConfig.maxPlayTimeout * 1000));
            player.setOption(3, String.valueOf(MediaPlayerConfig.PlayerConfig.maxRetryTimes));
        }
        // The user's uin is passed to every new player as option 1.
        player.setOption(1, userInfo.getUin());
        
        // Loop and mute flags set before the player existed are applied to the new player.
        if (isLoopback)
        {
        	player.setLooping(isLoopback);
        }
        if (isHardwareDecode)
        {
        	player.setMuted(isHardwareDecode);
        }
        
        // Play types other than 2 get option 6 set to "1".
        if (2 != videoInfo.getPlayType())
        {
        	player.setOption(6, String.valueOf(1));
        }

        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "To create: " + describeState(this.playerNames, playMode));
    }

    /**
     * Reopens a play that was running from a local file, now through the network. The format
     * argument is passed where other opens pass the start position. Only MP4 (formatType 6) and
     * clip XML (7) are handled; others report 100 and an empty url reports 107. isCaptureEnabled
     * is set first, so the error handlers do not take this path a second time.
     */
    private void openOnlineVideo(int playMode, int format)
    {
        try
        {
            isCaptureEnabled = true;
            currentOpenMode = playMode;
            mgrState = PlayerMgrState.STATE_PREPARING;

            // createPlayer 可能会抛异常
            createPlayer(playMode);
            String imageUrl = "";

            String url;
            // The online MP4 urls are built with the flag true, unlike the false used by the
            // normal vinfo path.
            if (6 == formatType && null != FactoryManager.getPlayManager())
            { // MP4播放方式
                url = FactoryManager.getPlayManager().buildPlayURLMP4(playId, true);
                imageUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(playId, true);
            }
            else if (7 == formatType && null != getvinfoResult)
            {
                url = getvinfoResult.getPlayClipXmlOnline();
            }
            else
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "openLocalVideoByOnline, fmt error: " + formatType);
                int originalError = 0;
                if (playId > 0)
                {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);

                    originalError = FactoryManager.getPlayManager().getErrorCode(playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, 100, originalError, 0, "", null);
                return;
            }

            if (TextUtils.isEmpty(url))
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "openLocalVideoByOnline, build url is null");
                int originalError = 0;
                if (playId > 0)
                {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);

                    originalError = FactoryManager.getPlayManager().getErrorCode(playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, 107, originalError, 0, "", null);
                return;
            }
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "openLocalVideoByOnline, mLastUrl: " + url);

            playUrl = url;
            if (TextUtils.isEmpty(imageUrl))
            {
                this.captureImageUrl = playUrl;
            }
            else
            {
                this.captureImageUrl = imageUrl;
            }
            // Live plays (type 1) open in mode 1 and all others in mode 2, as in the other reopen
            // paths.
            player.open(playUrl, backupUrls, videoInfo.getPlayType() == 1 ? 1 : 2, formatType, format,
                    skipEndPosition, videoInfo.isOnlyAudio());
        }
        catch (InternException e)
        {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "openLocalVideoByOnline error: " + e.getErrorMessage());

            int originalError = 0;
            if (playId > 0)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);

                originalError = FactoryManager.getPlayManager().getErrorCode(playId);
                FactoryManager.getPlayManager().stopPlay(playId);
                FactoryManager.getPlayManager().setPlayListener(null);
            }

            notifyError(123, e.getErrorCode(), originalError, 0, "", null);
        }
        catch (Exception e)
        {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "openLocalVideoByOnline,open error: " + e.toString());

            int originalError = 0;
            if (playId > 0)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);

                originalError = FactoryManager.getPlayManager().getErrorCode(playId);
                FactoryManager.getPlayManager().stopPlay(playId);
                FactoryManager.getPlayManager().setPlayListener(null);
            }

            notifyError(123, 102, originalError, 0, "", null);
        }
    }

    /**
     * Only the first error of a session is reported: reset() sets mgrState to STATE_IDLE, so
     * later calls return at this guard until a new open sets another state. While a pre-roll ad is
     * in any active state, the error is parked in pendingError and the state set to STATE_ERROR,
     * with no report and no reset.
     */
    final void notifyError(int model, int what, int extra, int extra2, String msg, Object remote)
    {
        if (mgrState == PlayerMgrState.STATE_IDLE)
        {// 避免重复报错
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB, state error, "
                    + "model:" + model + "," + "what = " + what + "," + "extra= " + extra2);
            return;
        }

        if (preAdState == VideoAdState.AD_STATE_CGIING || preAdState == VideoAdState.AD_STATE_PLAYING
                || preAdState == VideoAdState.AD_STATE_PREPARING || preAdState == VideoAdState.AD_STATE_PREPARED)
        {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "callOnErrorCB, preAd is running, so wait, " + "model:" + model + "," + "what = " + what + ","
                            + "extra= " + extra2);

            mgrState = PlayerMgrState.STATE_ERROR;
            pendingError = new AdEventData();
            pendingError.what = model;
            pendingError.arg1 = what;
            pendingError.arg2 = extra;
            pendingError.arg3 = extra2;
            pendingError.message = msg;
            pendingError.payload = remote;
            return;
        }

        // Reporting happens first: the error goes to both reporters, an open seek is closed,
        // decoder figures are copied, and the final play report is forced before the stats reset.
        if (null != reporter)
        {
            reporter.onError(model, what, extra, extra2, msg);
        }

        if (null != qualityReport)
        {
            this.qualityReport.setErrCode(what);
            this.qualityReport.setHaErrorCode(extra);

            final long end = System.currentTimeMillis();

            if (this.isCgiRequested)
            {
                this.mediaUtil.setErrorCode(3);
                this.mediaUtil.setEndTime(end);
                this.qualityReport.reportSeek(context, mediaUtil, reportSeq);
            }
            
            // 上报新增字段
            if (null != player)
            {
            	qualityReport.setUseOmx(player.getDecoderType());
            	qualityReport.setUseOmxRet(player.getCurrentDecoder());
            	qualityReport.setBlockTimeOne(player.getStrategyCode());
            	qualityReport.setHaErrorCode(player.getErrorCode());
            }
            
            reportPlayStatus(); // 强制上报

            resetPlayStats();// 只重置播放统计信息
        }

        Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB = " + model + ","
                + "what = " + what + "," + "extra= " + extra2);

        // 将底层错误码归并为上层错误码
        if (continuePending
                && (mgrState == PlayerMgrState.STATE_RUNNING || mgrState == PlayerMgrState.STATE_PREPARED))
        {
            // During a player switch, codes collapse to 202 for 2001, 203 for 1006 and 1007, and
            // 204 for all others. Outside a switch, open and url failures become 201, network and
            // timeouts 204, malformed, unsupported or decoder setup 203, 2001 202, and the unknown
            // 1000 and 2000 200. Other codes pass through, so 1009 becomes 204.
            if (2001 == what)
            {
                what = 202;
            }
            else if (1006 != what && 1007 != what)
            {
                what = 204;
            }
            else
            {
                what = 203;
            }
        }
        else if (2011 == what || 2012 == what || 2013 == what || 1001 == what || 1003 == what || 1004 == what
                || 1005 == what || 1012 == what || 1013 == what || 1008 == what)
        {
            what = 201;
        }
        else if (2041 == what || 2042 == what || 1009 == what || 1010 == what || 1002 == what || 1011 == what)
        {
            what = 204;
        }
        else if (1006 == what || 1007 == what || 2005 == what)
        {
            what = 203;
        }
        else if (2001 == what)
        {
            what = 202;
        }
        else if (2000 == what || 1000 == what)
        {
            what = 200;
        }

        // reset runs before the callback, so the listener sees an idle manager and can open again
        // from it.
        reset();
        resetPlayStats();
        this.player = null;

        // 在子线程中，通知异步
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            // Off the main thread, the error travels as MSG_AD_EVENT and reaches the client
            // through onAdEvent with the module, the mapped code, extra2, the message and the
            // payload. The extra value in arg2 is not passed on.
            AdEventData ad = new AdEventData();
            ad.what = model;
            ad.arg1 = what;
            ad.arg2 = extra;
            ad.arg3 = extra2;
            ad.message = msg;
            ad.payload = remote;

            Message msg2 = new Message();
            msg2.what = MSG_AD_EVENT;
            msg2.obj = ad;
            handler.sendMessage(msg2);
        }
        else
        {
            if (null != playerListener)
            {
                // On the main thread onError is called directly, with extra2 as its extra value.
                this.playerListener.onError(
                		MediaPlayerManager.this, 
    					  model, 
    					  what, 
    					  extra2,
    					  msg, 
    					  remote);
            }
        }
    }

    /**
     * When the manager is idle, notifyError would drop the error at its guard, so the listener is
     * called directly instead.
     */
    private void notifyOpenError(int what)
    {
        if (mgrState != PlayerMgrState.STATE_IDLE)
        {
            notifyError(123, what, 0, 0, "", null);
        }
        else if (null != playerListener)
        {
            playerListener.onError(this, 123, what, 0, "", null);
        }
    }

    /**
     * Returns the manager to STATE_IDLE and releases audio focus, ad controllers, pending handler
     * messages, the network receiver and the battery monitor. skipEndPosition, playUrl, backupUrls,
     * videoInfo and userInfo are not touched and keep their values.
     */
    final void reset()
    {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "reset, game over");

        // Audio focus is given back on every reset, and the next start or open asks again.
        if (null != this.audioManager)
        {
            this.audioManager.abandonAudioFocus(audioFocusListener);
        }
        this.hasAudioFocus = false;
        
        // The danmaku helper is stopped and its state returned to INIT, so startPlayDanmu starts
        // it again from scratch.
        if (adStatsHelper != null)
        {
            danmuPlayState = danmuState.STATE_INIT;
            adStatsHelper.stop();
        }

        this.mgrState = PlayerMgrState.STATE_IDLE;
        this.preAdState = VideoAdState.AD_STATE_NONE;
        this.midAdState = VideoAdState.AD_STATE_NONE;
        this.postAdState = VideoAdState.AD_STATE_NONE;
        this.currentAdState = VideoAdState.AD_STATE_NONE;
        this.pauseAdState = VideoAdState.AD_STATE_NONE;
        this.previousState = PlayerMgrState.STATE_IDLE;
        this.mgrState = PlayerMgrState.STATE_IDLE;
        this.playerBaseState = IPlayerBase.PlayerState.IDLE;
        this.isAdLoading = false;
        this.stopStatTimer();

        formatType = 0;
        continuePending = false;
        isPaused = false;
        decodeErrors = 0;
        bufferPercent = 0;

        startPosition = 0;
        this.duration = 0;

        definition = "";
        isOffline = false;

        hasMidAd = false;
        continueFlag = false;

        playId = -1;
        cgiRetryCount = 0;
        seekCount = 0;
        adReportCount = 0;
        skipCount = 0;
        fileIndex = 0;
        adReportSource = 1;

        isFirstFrame = false;
        adRequested = false;
        adPreparingStartTime = 0;

        isCaptureEnabled = false;
        errorRetryCount = 0;

        isLivePlaying = false;
        isCgiRequested = false;
        isAdCaptureEnabled = false;

        netVideoInfo = null;

        hasOpenedSession = false;
        isLoopback = false;
        isHardwareDecode = false;
        isAdSkipped = false;

        // The view is reset on the main thread. A call from another thread is posted.
        if (null != this.videoView)
        {
            if (Looper.myLooper() != Looper.getMainLooper()) //如果在非UI线程中，会抛到UI线程处理
            { 
                this.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (MediaPlayerManager.this.videoView != null)
                        {
                            MediaPlayerManager.this.videoView.resetView();
                        }
                    }
                });
            }
            else
            {
                this.videoView.resetView();
            }
        }

        // Each ad controller has its listener detached first, then it is released and dropped.
        if (null != this.videoAdHandler)
        {
            this.videoAdHandler.setListener((VideoAdHandler.VideoAdHandlerListener) null);
            this.videoAdHandler.pauseAd();
            this.videoAdHandler = null;
        }
        if (null != this.midAd)
        {
            this.midAd.setListener((VideoAdController.VideoAdControllerListener) null);
            this.midAd.release();
            this.midAd = null;
        }

        if (null != pauseAd)
        {
            pauseAd.setListener(null);
            pauseAd.release();
            pauseAd = null;
        }

        if (null != ivbAd)
        {
            ivbAd.setListener(null);
            ivbAd.release();
            ivbAd = null;
        }

        if (null != this.videoAdPlayer)
        {
            this.videoAdPlayer.setListener((VideoAdPlayer.VideoAdPlayerListener) null);
            this.videoAdPlayer.release();
            this.videoAdPlayer = null;
        }

        // The live controller keeps its reference and only loses its listener.
        if (null != liveController)
        {
            liveController.setListener(null);
        }

        if (null != handler)
        {
            // Queued player events with these codes are dropped, so a stale completion, size or
            // error event does not act on the idle manager. Codes not listed, such as 24, 28 or
            // 2000, are still delivered.
            handler.removeMessages(2);
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(21);
            handler.removeMessages(22);
            handler.removeMessages(23);
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.removeMessages(1002);
            handler.removeMessages(1003);
            handler.removeMessages(1004);
            handler.removeMessages(1005);
            handler.removeMessages(1006);
            handler.removeMessages(1007);
            handler.removeMessages(1008);
            handler.removeMessages(1009);
            handler.removeMessages(1010);
            handler.removeMessages(1011);
            handler.removeMessages(1012);
            handler.removeMessages(1013);
            handler.removeMessages(2011);
            handler.removeMessages(2012);
            handler.removeMessages(2013);
            handler.removeMessages(2041);
            handler.removeMessages(2042);
            handler.removeMessages(2005);
        }

        // 取消网络监听广播
        if (null != this.connectivityReceiver)
        {
            try
            {
                // An unregister failure is ignored, and the field then stays set.
                this.context.unregisterReceiver(this.connectivityReceiver);
                this.connectivityReceiver = null;
            }
            catch (Exception e)
            {
            }
        }

        // The battery monitor is unregistered here. release() releases it instead.
        if (BatteryMonitor.isRegistered())
        {
            BatteryMonitor.unregister();
        }
    }

    /**
     * Clears the sampling state of the progress timer and hotPointFlag. It is called after each
     * final play report.
     */
    private void resetPlayStats()
    {
        lastRxBytes = 0;
        bufferStarted = false;
        bufferDone = false;
        bufferCounter = 0;
        this.bufferSampleA = 0;
        bufferSampleB = 0;
        isBuffering = false;
        lastCheckTime = 0;
        hotPointFlag = 0;
    }

    /**
     * Returns the table's name for the id, or "Unknown(id=N)" when the id is absent. 99 in
     * formatNames gives "Unknown(id=99)".
     */
    String describeState(SparseArray<String> SA, int what)
    {
        String name = "Unknown(id=" + what + ")";
        if (SA.indexOfKey(what) >= 0)
        {
            name = SA.get(what);
        }
        return name;
    }

    /**
     * Starts the 400 ms fixed-rate progress task with no initial delay. Repeated calls keep the
     * existing task and timer.
     */
    final void startStatTimer()
    {
        if (this.statTimerTask == null)
        {
            this.statTimerTask = new PlayerTickTask(this);
            this.statTimerTask.setRunning(true);
        }
        if (this.progressTimer == null)
        {
            this.progressTimer = new Timer("MediaPlayerManager.startStatTimer");
            this.progressTimer.scheduleAtFixedRate(this.statTimerTask, 0L, 400L);
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so both task and timer are discarded and
     * rebuilt by the next startStatTimer.
     */
    final void stopStatTimer()
    {
        if (this.statTimerTask != null)
        {
            this.statTimerTask.setRunning(false);
            this.statTimerTask.cancel();
            this.statTimerTask = null;
        }
        if (null != this.progressTimer)
        {
            this.progressTimer.purge();
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
    }

    /**
     * Tells cacheManager when play is within the last 3000 ms, for example position 597,500 of a
     * 600,000 ms video. It fires on every call inside that window, not just once.
     */
    protected void checkPreEnd()
    {
        // 播放进入最后 3 秒时通知缓存管理器
        if (!UIconfig.cacheConfig.isDisabled && cacheManager != null && this.getDuration() > 0
                && this.getCurrentPostion() > this.getDuration() - 3000L)
        {
            cacheManager.notifyNearEnd();
        }
    }

    /**
     * Computes download speed from the change in total received bytes over the 400 ms period:
     * 409,600 new bytes give 409,600 times 1000 / 400 = 1,024,000 B/s, which is 1000 KB/s. Samples
     * that are negative or at least 8 MiB/s are dropped. The running KB/s average goes to
     * qualityReport on every 10th sample and to reporter on samples 1, 11, 21 and so on.
     */
    protected void reportNetSpeed() 
    {
		long total = SystemInfo.getTotalRxBytes(context);
		long speed = (long) ((total - lastRxBytes) * 1e3 / 400.0);
        lastRxBytes = total;
        final long downloadSpeed = speed;
		if (downloadSpeed >= 0 && downloadSpeed < 8388608)// 1024*1024* 8,超过 8M/s 的就不记录
		{
			qualityReport.setMaxSpeed(speed);
			if (null != reporter)
			{
				reporter.setMaxSpeed((int) (speed / 1024L));
			}

			intTriple.count++;
			intTriple.bufferCount += speed;
			if (intTriple.count > 0)
			{
				intTriple.angle = intTriple.bufferCount / intTriple.count / 1024;// 平均速度,KB/S
				if (intTriple.count % 10 == 0)
				{
					qualityReport.setAverageSpeed(intTriple.angle);
				}
				if (intTriple.count % 10 == 1 && null != reporter)
				{
					reporter.setClSpeed(intTriple.angle);
				}
			}
		}
    }
	/**
	 * Set once when positions first advance normally. reset does not clear it.
	 */
	boolean						hasStartedPlay					= 	false;
	
	

	/**
	 * Progress check for each timer tick, done only while the main player plays in STATE_RUNNING.
	 * It marks the real start, triggers mid, ivb, next-video and post-roll ad loads near their
	 * positions, detects buffering from a frozen position, and adds 400 ms of play time per moving
	 * tick.
	 */
	protected void checkPlayProgress() {
		
		if (!isPlayerPlaying()){
			return;
		}

		int mCurPosition = (int) getCurrentPostion();
		
		if (null != reporter){
			reporter.setPlayTime(mCurPosition);
		}
		
		// 播放位置首次正常推进时，视为真正开始播放
		if(mCurPosition != lastCheckTime && mCurPosition != 0 
				&& lastCheckTime != 0	// 避免拖动
				&& ( ( mCurPosition - lastCheckTime ) < 1000 )
				&& false == hasStartedPlay	// 实现真正开始播放，防止短时间内定位
				)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "CheckWaitMediaData:RealStartPlay:mLastPosition = "+lastCheckTime
							+",mCurPosition = "+mCurPosition);
			// Example: a last position of 5,200 and a current one of 5,600 counts as the real
			// start. A move from 0, or a jump of 30 s, does not.
			hasStartedPlay = true;
		}
		
		// The state is set before the message is handled, so needMidAd refuses further requests in
		// the meantime.
		if (needMidAd(mCurPosition)){
			midAdState = VideoAdState.AD_STATE_CGIING;
			handler.sendEmptyMessage(MSG_LOAD_MID_AD);
		}
		
		if (needLandscapeAd(mCurPosition)){
			currentAdState = VideoAdState.AD_STATE_CGIING;
			handler.sendEmptyMessage(MSG_LOAD_IVB_AD);
		}
		
		// 预加载下一个视频的广告
		if (preloadMs == 0){
			MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
			preloadMs	= adConfig.preloadNextadBeforetimes * 1000;
		}
		// Example: duration 600,000, position 590,500, endPosition 0 and preloadMs 10,000 leave
		// 9,500 ms, so the next video's ad is requested once, guarded by adRequested.
		if (!adRequested && MediaPlayerConfig.PlayerConfig.isAllowPreloadVideo &&
			(duration - mCurPosition - endPosition) <= preloadMs && !TextUtils.isEmpty(videoInfo.getNextVid())) {
			adRequested = true;
			if (videoAdHandler == null) {
				videoAdHandler = VideoAdFactory.createPreAd(context, videoView, adContext);		
			}
			if (videoAdHandler != null) {
				if (userInfoListener != null) {
					userInfo = userInfoListener.onGetUserInfo(this);
				}
				videoAdHandler.loadPauseAd(videoInfo, definition, userInfo);
				adRequested	= true;
			}
		}		
		
		// 后置广告
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		// Not done for live. With postrollAdTime 15, the load starts once 15,000 ms or less
		// remain, and the CGIING state stops it from repeating.
		if (postAdState == VideoAdState.AD_STATE_NONE && MediaPlayerConfig.PlayerConfig.isAllowPreloadPostrollad &&
			(duration - mCurPosition - endPosition) <= config.postrollAdTime * 1000 && 1 != videoInfo.getPlayType()) {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "start load postrollAd ,mCurPosition = " + mCurPosition
					+ ", endPosition: " + endPosition);
			postAdState = VideoAdState.AD_STATE_CGIING;
			handler.sendEmptyMessage(MSG_LOAD_POSTROLL_AD);
		}	
			
		if(true == hasStartedPlay)
		{
			// Six unchanged ticks, about 2.4 s at 400 ms, start a buffering report. Drag buffering
			// is reported instead while a seek is in progress or the play is offline.
			if (mCurPosition == lastCheckTime) {
				bufferCounter++;
				if( bufferCounter>= 6)	// 播放位置连续6次未变化，视为开始缓冲
				{
					if ( false == isBuffering )
					{
						if (!qualityReport.isDragging() && !isOffline){
							Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBuffering");
							qualityReport.onStartBuffering(mCurPosition);
						}
						else {
							qualityReport.startDraggingBuffer();
							qualityReport.onStartDragBuffering(mCurPosition);
							Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBufferingAfterDrag");
						}	
						isBuffering = true;
					}
				}
			} else {
				if ( true == isBuffering)
				{
						if (!qualityReport.isDragging() && !isOffline){
							qualityReport.onFinishBuffering(mCurPosition, 0,
									bufferSampleA, bufferSampleB, SystemInfo.getNetworkGeneration(context));
							Logger.printLog("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBuffering");
						}
						else {
							qualityReport.onFinishDragBuffering(mCurPosition, 0,
									bufferSampleA, bufferSampleB, SystemInfo.getNetworkGeneration(context));
							Logger.printLog("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBufferingAfterDrag");
						}
						isBuffering = false;
				}
				// Each tick with a moving position counts 400 ms of played time and clears the
				// frozen-tick counter.
				qualityReport.addPlayDuration(400L);
				bufferCounter = 0;
			}
		}
		else if (1 != videoInfo.getPlayType()){

		}

		// The position is remembered for the next tick's comparison and for the player-switch
		// position.
		lastCheckTime = mCurPosition;
	}


	/**
	 * Closes and sends the final play report: network type, server from the current play url, any
	 * open buffer or drag timers, live play status, byte offsets, then finishPlay. reporter is
	 * reset afterwards.
	 */
	private void reportPlayStatus() {
		
		if (qualityReport != null) {
			qualityReport.setDataSizeInt(0); // no offset until the play manager reports one below
			qualityReport.setNetworkType(SystemInfo.getNetworkType(context));
			qualityReport.setNetworkSubType(SystemInfo.getNetworkGeneration(context));
			String cdnIp = FacadeFactory.getCurrentPlayURL();
			if (cdnIp != null && !TextUtils.isEmpty(cdnIp)) {
				qualityReport.setSvrIp(cdnIp);
			}
			
			if (qualityReport.isBuffering()) {
				qualityReport.endBufferTimer();
			}
			if (qualityReport.isDragging()) {
				qualityReport.onSeekEnd();
			}
						
			// Live status is 0 when the start report was sent and 1 otherwise.
			if (qualityReport.getPlaySourceType() == 2) {
				qualityReport.setPlayStatus(hasStarted ? 0 : 1);
			}
			if (null != FactoryManager.getPlayManager()) {
				qualityReport.setDataSizeInt((int)(FactoryManager.getPlayManager().getTotalOffset(playId)));
				qualityReport.setDataSize((int)(FactoryManager.getPlayManager().getCurrentOffset(playId)));
			}
			qualityReport.finishPlay(context, SystemInfo.isNetworkConnected(context), hasStarted, hotPointFlag);
		}	
		if (null != reporter) {
			reporter.reset();
		}
		
	}

	

	/**
	 * Needs at least STATE_CGIED in declaration order, otherwise it throws, and the open paths
	 * report that as 102. Url plays (types 4 and 5) choose with format 0, others with formatType.
	 */
	private int choosePlayer() throws Exception {
		if (mgrState.ordinal() < PlayerMgrState.STATE_CGIED.ordinal()) {
			throw new Exception("choosePlayer, state error: " + mgrState);
		}
		int playerType = 0;
		if (videoInfo.getPlayType() == 4 || videoInfo.getPlayType() == 5 ) {
			playerType = PlayerStrategy.selectPlayer(context, videoInfo, definition, 0);
		}
		else {
			playerType = PlayerStrategy.selectPlayer(context, videoInfo, definition, formatType);
		}
		return playerType;
	}
	
	/**
	 * Subtitle and audio-track calls go straight to the player, and return an empty string, null
	 * or false when there is no player.
	 */
	@Override
	public String getCurrentSubText() {
		if (null == player){
			return "";
		}
		
		return player.getCurrentSubText();
	}

	@Override
	public boolean setExternalSubtitlePath(String path, String format) {
		if (null == player){
			return false;
		}
		return player.setExternalSubtitlePath(path, format);
	}
	

	@Override
	public String[] getSubtitleList() {
		if (null == player){
			return null;
		}
		
		return player.getSubtitleList(); 
	}

	@Override
	public boolean setCurrentSubtitle(int index) {
		if (null == player){
			return false;  
		}
		return player.setCurrentSubtitle(index);
	}

	@Override
	public String[] getAudioTrackList() {
		if (null == player){
			return null;
		}
		
		return player.getAudioTrackList();
	}

	@Override
	public boolean setCurrentAudioTrack(int index) {
		if (null == player){
			return false;  
		}
		return player.setCurrentAudioTrack(index);
	}
	
	
	


	/**
	 * Makes sure there is a current definition (defaulting to non-vip "hd") and a list that holds
	 * at least that one. Null in gives null out.
	 */
	private TVK_NetVideoInfo fillDefinitions(TVK_NetVideoInfo vInfo) {
		if (null == vInfo){
			return null;
		}
		
		if (vInfo.getCurDefinition() == null)
		{
			TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
			defn.setmDefn("hd");
			defn.setmDefnName(definitionNames.get("hd"));
			defn.setVip(0);
			vInfo.setCurDefinition(defn);
		}
		else
		{
			vInfo.setCurDefinition(this.normalizeDefinition(vInfo.getCurDefinition()));
		}
			
		if (vInfo.getDefinitionList() == null)
		{
			vInfo.addDefinition(vInfo.getCurDefinition());
		}
		
		return vInfo;
	}
	
	/**
	 * Adds a normalized definition to the list, with one special case for "hd". If an "hd" entry
	 * exists and the new one has the standard "hd" name, it is not added. With a different name
	 * the old entry is replaced. Definitions with other keys are always added, duplicates
	 * included.
	 */
	private TVK_NetVideoInfo mergeDefinition(TVK_NetVideoInfo vInfo, TVK_NetVideoInfo.DefnInfo di) {
		TVK_NetVideoInfo.DefnInfo newD = normalizeDefinition(di);
		
		boolean isNeedAdd = true;
		boolean isNeedRemove = false;
		TVK_NetVideoInfo.DefnInfo needRemoveDefn = null;
		if ( newD.getmDefn().equalsIgnoreCase("hd") 
				&& vInfo.getDefinitionList() != null )
		{
			Iterator<TVK_NetVideoInfo.DefnInfo> it = vInfo.getDefinitionList().iterator();
			while (it.hasNext()) {
				TVK_NetVideoInfo.DefnInfo oid = it.next();
				if (oid.getmDefn().compareToIgnoreCase("hd") == 0) {
				
					// 已有相同hd类型，当且仅当name不一致时，才去添加hd清晰度
					if (newD.getmDefnName().compareToIgnoreCase(
							definitionNames.get("hd")) == 0)
					{
						isNeedAdd = false;
					}
					else
					{
						isNeedRemove = true;
						needRemoveDefn = oid;
					}

					break;
				}
			}
		}
		
		if ( null != vInfo.getDefinitionList() )
		{
			if (isNeedRemove && null != needRemoveDefn)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRemove");
				vInfo.getDefinitionList().remove(needRemoveDefn);
			}
		}
		
		if ( isNeedAdd )
		{
			vInfo.addDefinition(newD);
		}

		return vInfo;
	}
	
	/**
	 * Renames "mp4" (in any case) to "hd" with the "hd" name, and fills a missing name from
	 * definitionNames. The same object is changed and returned.
	 */
	private TVK_NetVideoInfo.DefnInfo normalizeDefinition(TVK_NetVideoInfo.DefnInfo vInfo) {
		if (null == vInfo){
			return null;
		}
		
		if (vInfo.getmDefn().equalsIgnoreCase("mp4")){
			vInfo.setmDefn("hd");
			vInfo.setmDefnName(definitionNames.get("hd"));
		}
		
		if (TextUtils.isEmpty(vInfo.getmDefnName())){
			vInfo.setmDefnName(definitionNames.get(vInfo.getmDefn()));
		}
		return vInfo;
	}

	
	/**
	 * Parses a live vinfo answer into a TVK_NetVideoInfo, as XML when it contains "<?xml" and as
	 * JSON otherwise. XML pairs the i-th fn with the i-th fnname. JSON reads formats and copies
	 * the matching format's name and vip flag into a current definition that has no name. Empty
	 * input throws, and bad numbers throw NumberFormatException.
	 */
	TVK_NetVideoInfo parseVideoInfo(String data) throws Exception {
		if (TextUtils.isEmpty(data))
			throw new Exception("get live vinfo return null");
		TVK_NetVideoInfo videoInfo = new TVK_NetVideoInfo();

		if (data.contains("<?xml")) {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			try {
				// External entities are switched off. A parser that rejects these features keeps
				// its defaults.
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性时保持默认设置
			}
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource(new StringReader(data));
			Document doc = docBuilder.parse(inputSource);
			NodeList fnList = doc.getElementsByTagName("fn");
			NodeList fnnameList = doc.getElementsByTagName("fnname");

			if (fnList != null && fnnameList != null)
			{
				// fn and fnname are read by index, so each name belongs to the definition at the
				// same position.
				for (int i = 0; i < fnList.getLength(); ++i)
				{
					TVK_NetVideoInfo.DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
					defnInfo.setmDefn(fnList.item(i).getTextContent());
					defnInfo.setmDefnName(fnnameList.item(i).getTextContent());
					
					videoInfo = mergeDefinition(videoInfo, defnInfo);
				}
			}
			
			NodeList defnList= doc.getElementsByTagName("defn");
			TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
			if (defnList != null)
			{
				defn.setmDefn(defnList.item(0).getTextContent());
				defn.setmDefnName(definitionNames.get(defnList.item(0).getTextContent()));
				videoInfo.setCurDefinition(normalizeDefinition(defn));
			}
			
			defnList= doc.getElementsByTagName("playtime");
			if (defnList != null) {
				videoInfo.setPlayTime(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("totalplaytime");
			if (defnList != null) {
				videoInfo.setPrePlayTime(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("bullet_flag");
			if (defnList != null) {
				videoInfo.setDanmuState(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("ispay");
			if (defnList != null) {
				videoInfo.setNeedPay(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("isuserpay");
			if (defnList != null) {
				videoInfo.setPay(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("previewcnt");
			if (defnList != null) {
				videoInfo.setPrePlayCountPerDay(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("restpreviewcnt");
			if (defnList != null) {
				videoInfo.setRestPrePlayCount(Integer.parseInt(defnList.item(0).getTextContent()));
			}
		} else {
			// In the JSON form, id, defnname and defnrate are checked but not used.
			JSONObject jo = new JSONObject(data);
			if (jo.has("iretcode")) {
				videoInfo.setRetCode(jo.getInt("iretcode"));
			}
			if(jo.has("type"))
				videoInfo.setSubErrType(jo.getInt("type"));
			if(jo.has("errinfo"))
				videoInfo.setErrInfo(jo.getString("errinfo"));
			
			if (jo.has("defn")) {
				TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
				defn.setmDefn(jo.getString("defn"));
				defn.setmDefnName(definitionNames.get(jo.getString("defn")));
				videoInfo.setCurDefinition(normalizeDefinition(defn));
			}

			if (jo.has("formats")) {
				JSONArray defnArray = jo.getJSONArray("formats");
				for (int i = 0; i < defnArray.length(); ++i) {
					TVK_NetVideoInfo.DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
					if (defnArray.getJSONObject(i).has("id")) {
					}
					if (defnArray.getJSONObject(i).has("fn")) {
						defnInfo.setmDefn(defnArray.getJSONObject(i).getString("fn"));
					}
					if (defnArray.getJSONObject(i).has("fnname")) {
						defnInfo.setmDefnName(defnArray.getJSONObject(i).getString("fnname"));
					}
					if (defnArray.getJSONObject(i).has("vip")) {
						defnInfo.setVip(defnArray.getJSONObject(i).getInt("vip"));
					}
					if (defnArray.getJSONObject(i).has("defnname")) {
					}
					if (defnArray.getJSONObject(i).has("defnrate")) {
					}
					if (videoInfo.getCurDefinition() != null
							&& TextUtils.isEmpty(videoInfo.getCurDefinition().getmDefnName())) {
						// 当前清晰度缺少名称时，用格式列表中的同名清晰度补全
						TVK_NetVideoInfo.DefnInfo curOld = videoInfo.getCurDefinition();
						if (curOld.getmDefn().equalsIgnoreCase(defnInfo.getmDefn())) {
							curOld.setmDefnName(defnInfo.getmDefnName());
							curOld.setVip(defnInfo.isVip());
						}
					}
					videoInfo = mergeDefinition(videoInfo, defnInfo);
				}
			}

			if (jo.has("playtime")) {
				videoInfo.setPlayTime(jo.getInt("playtime"));
			}
			
			if (jo.has("totalplaytime")) {
				videoInfo.setPrePlayTime(jo.getInt("totalplaytime"));
			}
			
			if (jo.has("ispay")) {
				videoInfo.setNeedPay(jo.getInt("ispay"));
			}
			
			if (jo.has("isuserpay")) {
				videoInfo.setPay(jo.getInt("isuserpay"));
			}
			
			if (jo.has("previewcnt")) {
				videoInfo.setPrePlayCountPerDay(jo.getInt("previewcnt"));
			}
			
			if (jo.has("restpreviewcnt")) {
				videoInfo.setRestPrePlayCount(jo.getInt("restpreviewcnt"));
			}
			
			if (jo.has("iretcode"))
				videoInfo.setRetCode(jo.getInt("iretcode"));
			
			if(jo.has("type"))
				videoInfo.setSubErrType(jo.getInt("type"));
			
			if(jo.has("errinfo"))
				videoInfo.setErrInfo(jo.getString("errinfo"));
			
			if(jo.has("bullet_flag")){
				videoInfo.setDanmuState(jo.getInt("bullet_flag"));
			}
		}
		
		return fillDefinitions(videoInfo);
	}

    /**
     * Parses the vod vinfo answer, XML or JSON, into definitions and video facts. As a side effect
     * it stores the last-play values and the logo flag in fields, and the target id in the danmaku
     * helper. Each fi entry gives a definition, which becomes current when sl is 1. The list is
     * built through mergeDefinition and completed by fillDefinitions.
     */
    TVK_NetVideoInfo parseProgramInfo(String programInfo) throws Exception {
        TVK_NetVideoInfo videoInfo;
        if (TextUtils.isEmpty(programInfo)) {
            throw new Exception("param is null or empty");
        }
        videoInfo = new TVK_NetVideoInfo();
        // convert the programInfo to VideoInfo object
        if (programInfo.contains("<?xml")) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Doctype declarations are disallowed. A parser that rejects the feature keeps its
                // defaults.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the parser does not support this feature
            }
            Document myDoc = factory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(programInfo)));
            NodeList temps = myDoc.getElementsByTagName("fi");
            for (int i = 0; i < temps.getLength(); ++i) {
                // get the definition's info
                NodeList tempNodes = temps.item(i).getChildNodes();
                String mDefn = "";
                String cnameString = "";
                int selected = 0;// default 0
                for (int j = 0; j < tempNodes.getLength(); ++j) {
                    if (tempNodes.item(j).getNodeName().equalsIgnoreCase("name")) {
                        mDefn = tempNodes.item(j).getTextContent();
                    } else if (tempNodes.item(j).getNodeName().equalsIgnoreCase("br")) {
                        // the bitrate is ignored
                    } else if (tempNodes.item(j).getNodeName().equalsIgnoreCase("sl")) {
                        selected = Integer.parseInt(tempNodes.item(j).getTextContent());
                    } else if (tempNodes.item(j).getNodeName().equalsIgnoreCase("cname")) {
                        cnameString = tempNodes.item(j).getTextContent();
                    }

                }

                // set definition info
                TVK_NetVideoInfo.DefnInfo definition = new TVK_NetVideoInfo.DefnInfo();
                definition.setmDefn(mDefn);
                // A non-empty cname takes priority. Otherwise the display name is looked up by
                // "name" in definitionNames, which yields null when the key is absent.
                if (!TextUtils.isEmpty(cnameString)) {
                    definition.setmDefnName(Utils.cleanMessage(cnameString));
                } else {
                    definition.setmDefnName(definitionNames.get(mDefn));
                }

                // set the current definition
                if (selected == 1) {
                    videoInfo.setCurDefinition(definition);
                }
                // offer all the supported definitions for player
                videoInfo = mergeDefinition(videoInfo, definition);
            }

            // parse the vi info
            temps = myDoc.getElementsByTagName("vi");
            for (int i = 0; i < temps.getLength(); ++i) {
                NodeList vid = temps.item(i).getChildNodes();
                for (int j = 0; j < vid.getLength(); ++j) {
                    if (vid.item(j).getNodeName().equalsIgnoreCase("dm")) {
                        videoInfo.setDanmuState(Integer.parseInt(vid.item(j).getTextContent()));
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("ch")) {
                        videoInfo.setChargeState(Integer.parseInt(vid.item(j).getTextContent()));
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("st")) {
                        videoInfo.setState(Integer.parseInt(vid.item(j).getTextContent()));
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("td")) {
                        // The duration is read as a double and truncated, so "1234.56" gives 1234
                        // seconds. Unparsable text gives 0.
                        videoInfo.setDuration((int) Utils.getDoubleOrDefault(vid.item(j).getTextContent(), 0.0));
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("fs")) {
                        long fileSize = Utils.getLongOrDefault(vid.item(j).getTextContent(), 0L);
                        videoInfo.setFileSize(fileSize);
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("ti")) {
                        videoInfo.setmTitle(vid.item(j).getTextContent());
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("targetid")) {
                        String targetid = vid.item(j).getTextContent();
                        if (adStatsHelper != null) {
                            adStatsHelper.setTargetId(targetid);
                        }
                    }
                }
            }
            NodeList preview = myDoc.getElementsByTagName("preview");
            if (preview.getLength() > 0) {
                videoInfo.setPreview(Utils.getIntOrDefault(preview.item(0).getFirstChild().getNodeValue(), 0));
            }

            NodeList exem = myDoc.getElementsByTagName("exem");
            if (exem.getLength() > 0) {
                videoInfo.setmExem(Utils.getIntOrDefault(exem.item(0).getFirstChild().getNodeValue(), 0));
            }

            // The first li holds h, w, x and y, stored in lastSubtitleId, lastAudioId,
            // lastDefinitionId and lastFormatId. recalculateLogPosition reads them as logo height,
            // width, x and y.
            temps = myDoc.getElementsByTagName("li");
            if (null != temps && temps.getLength() >= 1) {
                NodeList subNodes = temps.item(0).getChildNodes();
                if (null != subNodes) {
                    for (int i = 0; i < subNodes.getLength(); ++i) {
                        if (subNodes.item(i).getNodeName().equalsIgnoreCase("h")) {
                            lastSubtitleId = Utils.getIntOrDefault(subNodes.item(i).getTextContent(), 0);
                        } else if (subNodes.item(i).getNodeName().equalsIgnoreCase("w")) {
                            lastAudioId = Utils.getIntOrDefault(subNodes.item(i).getTextContent(), 0);
                        } else if (subNodes.item(i).getNodeName().equalsIgnoreCase("x")) {
                            lastDefinitionId = Utils.getIntOrDefault(subNodes.item(i).getTextContent(), 0);
                        } else if (subNodes.item(i).getNodeName().equalsIgnoreCase("y")) {
                            lastFormatId = Utils.getIntOrDefault(subNodes.item(i).getTextContent(), 0);
                        } else if (subNodes.item(i).getNodeName().equalsIgnoreCase("show")) {
                            int tmpShow = Utils.getIntOrDefault(subNodes.item(i).getTextContent(), 0);
                            if (tmpShow == 0) {
                                isLogShown = false;
                            } else {
                                isLogShown = true;
                            }
                        }
                    }
                }
            }

        } else {
            // json style
            JSONObject jsonObject = new JSONObject(programInfo);
            // JSON is parsed only when s equals "o". Otherwise the empty info goes to
            // fillDefinitions and gets the default "hd".
            String respCode = jsonObject.getString("s");

            // mDefn and cnameString are declared outside the loop, so an entry without name or
            // cname reuses the previous entry's value.
            String mDefn = "";
            String cnameString = "";
            if ("o".equals(respCode)) {
                JSONObject jsonFl = jsonObject.getJSONObject("fl");
                JSONArray jsonFi = jsonFl.getJSONArray("fi");
                for (int i = 0; i < jsonFi.length(); ++i) {
                    TVK_NetVideoInfo.DefnInfo definition = new TVK_NetVideoInfo.DefnInfo();
                    if (jsonFi.getJSONObject(i).has("name")) {
                        mDefn = jsonFi.getJSONObject(i).optString("name");
                    }
                    if (jsonFi.getJSONObject(i).has("cname")) {
                        cnameString = jsonFi.getJSONObject(i).optString("cname");
                    }
                    definition.setmDefn(mDefn);
                    if (!TextUtils.isEmpty(cnameString)) {
                        definition.setmDefnName(Utils.cleanMessage(cnameString));
                    } else {
                        definition.setmDefnName(definitionNames.get(mDefn));
                    }

                    // if is selected
                    int selected = jsonFi.getJSONObject(i).optInt("sl");
                    if (selected == 1) {
                        videoInfo.setCurDefinition(definition);
                    }
                    videoInfo = mergeDefinition(videoInfo, definition);
                }


                JSONObject jsonVl = jsonObject.getJSONObject("vl");
                JSONArray jsonVi = jsonVl.getJSONArray("vi");
                // Only the first vi entry is read.
                if (jsonVi.getJSONObject(0).has("dm")) {
                    videoInfo.setDanmuState(Integer.parseInt(jsonVi.getJSONObject(0).getString("dm")));
                }
                if (jsonVi.getJSONObject(0).has("targetid")) {
                    String targetid = jsonVi.getJSONObject(0).getString("targetid");
                    if (adStatsHelper != null) {
                        adStatsHelper.setTargetId(targetid);
                    }
                }

                if (jsonVi.getJSONObject(0).has("ch")) {
                    videoInfo.setChargeState(jsonVi.getJSONObject(0).getInt("ch"));
                }

                if (jsonVi.getJSONObject(0).has("st")) {
                    videoInfo.setState(jsonVi.getJSONObject(0).getInt("st"));
                }

                if (jsonVi.getJSONObject(0).has("td")) {
                    videoInfo.setDuration((int) jsonVi.getJSONObject(0).getDouble("td"));
                }
                if (jsonVi.getJSONObject(0).has("fs")) {
                    videoInfo.setFileSize(jsonVi.getJSONObject(0).getLong("fs"));
                }

                // Only the first li of ll is read, and every one of its five fields is required.
                if (jsonVi.getJSONObject(0).has("ll")) {
                    JSONObject histroyInfo = jsonVi.getJSONObject(0).getJSONObject("ll");
                    JSONArray array = histroyInfo.getJSONArray("li");

                    lastSubtitleId = array.getJSONObject(0).getInt("h");
                    lastAudioId = array.getJSONObject(0).getInt("w");
                    lastDefinitionId = array.getJSONObject(0).getInt("x");
                    lastFormatId = array.getJSONObject(0).getInt("y");
                    int tmpShow = array.getJSONObject(0).getInt("show");
                    if (tmpShow == 0) {
                        isLogShown = false;
                    } else {
                        isLogShown = true;
                    }
                }

                if (jsonObject.has("preview")) {
                    videoInfo.setPreview(jsonObject.getInt("preview"));
                }

            }
        }
        return fillDefinitions(videoInfo);
    }

    /**
     * Stored for the next createPlayer. It is used only when the timeout is positive and the
     * buffer size is not negative.
     */
    @Override
    public void setTcpTimeOut(int timeoutInms, int customBufferSize) {
        connectTimeOut = timeoutInms;
        this.customBufferSize = customBufferSize;
    }

    /**
     * Captures a frame. Without authorization it throws IllegalAccessException, and without a
     * capture listener it sends a snapshot report and throws IllegalArgumentException. Negative
     * sizes are refused. An active ad captures through its controller; otherwise the main player
     * must be RUNNING, and sizes of 0 mean the video's own size. It returns the request id, or -1
     * when the ad controller is gone.
     */
    @Override
    public int captureImageInTime(int kind, int sub) throws IllegalStateException, IllegalArgumentException,
            IllegalAccessException {
        // check the authority
        if (!TVK_SDKMgr.isAuthorized()) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "captureImageInTime fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("captureImageInTime fail, because unAuthorized or authorized failed!");
        }

        if (null != playerListener && playerListener.hasCaptureImageListener()) {
            // check the params
            if (kind < 0 || sub < 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "CaptureImageInTime, path is empty or null");
                // report the failure
                PlayerEventInfo eventInfo = new PlayerEventInfo();
                eventInfo.setArg2(0);
                eventInfo.setArg1(PlayerEventInfo.EVENT_TYPE_2);
                eventInfo.setArg3(0);
                eventInfo.setText("jpeg");
                eventInfo.setSub(sub);
                eventInfo.setKind(kind);
                eventInfo.setArg4(0);
                eventInfo.setArg5(0);
                qualityReport.reportSnapshot(context, eventInfo);
                throw new IllegalArgumentException("path is empty or null");
            }
            // if has pre-ad
            if (preAdState == VideoAdState.AD_STATE_PLAYING || preAdState == VideoAdState.AD_STATE_PREPARED) {
                if (videoAdHandler == null) {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "CaptureImageInTime, pre ad is null");
                    return -1;
                }
                return videoAdHandler.captureImage(kind, sub);
            } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {// if has mid-ad
                if (midAd == null) {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "CaptureImageInTime, mid ad is null");
                    return -1;
                }
                return midAd.captureImage(kind, sub);
            } else if (postAdState == VideoAdState.AD_STATE_PLAYING || postAdState == VideoAdState.AD_STATE_PREPARED) {// if has post-ad
                if (videoAdPlayer == null) {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "CaptureImageInTime, postroll is null");
                    return -1;
                }
                return videoAdPlayer.captureImage(kind, sub);
            } else {
                if (mgrState == PlayerMgrState.STATE_RUNNING && player != null) {
                    long m_capturePosition = getCurrentPostion();
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "CaptureImageInTime, width:" + kind + " height:" + sub + " position: " + m_capturePosition);
                    // A new capture helper is created for each call and kept in adCallback, so
                    // stop, completion and errors can release it.
                    adCallback = CaptureFactory.createCapture(context);
                    if (null == adCallback) {
                        throw new IllegalAccessException("Device not support");
                    }
                    // A size of 0 in either dimension takes both dimensions from the video.
                    if (kind <= 0 || sub <= 0) {
                        kind = player.getVideoWidth();
                        sub = player.getVideoHeight();
                    }
                    int captureRet = adCallback.captureImage(captureHandler, captureImageUrl, formatType,
                            m_capturePosition, kind, sub, MediaPlayerConfig.PlayerConfig.postSeekSearchRange);
                    if (captureRet < 0) {
                        PlayerEventInfo eventInfo = new PlayerEventInfo();
                        eventInfo.setArg2(0);
                        eventInfo.setArg1(captureRet);
                        eventInfo.setArg3(0);
                        eventInfo.setText("jpeg");
                        eventInfo.setSub(sub);
                        eventInfo.setKind(kind);
                        eventInfo.setArg4(0);
                        if (player != null) {
                            // Arg5 is 0 for the self-developed player (type 2) and 1 otherwise. It
                            // stays 0 if the player has gone.
                            eventInfo.setArg5(player.getPlayerType() == 2 ? 0 : 1);
                        }
                        qualityReport.reportSnapshot(context, eventInfo);
                        throw new IllegalAccessException("Create capture image class failed");
                    }
                    return captureRet;
                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "CaptureImageInTime, mediaplayer is not running, mgrState: " + mgrState);
                    PlayerEventInfo eventInfo = new PlayerEventInfo();
                    eventInfo.setArg2(0);
                    eventInfo.setArg1(PlayerEventInfo.EVENT_TYPE_3);
                    eventInfo.setArg3(0);
                    eventInfo.setText("jpeg");
                    eventInfo.setSub(sub);
                    eventInfo.setKind(kind);
                    eventInfo.setArg4(0);
                    eventInfo.setArg5(0);
                    qualityReport.reportSnapshot(context, eventInfo);
                    throw new IllegalStateException("mediaplayer is not running");
                }
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, mOnCaptureImageListener is null");
            PlayerEventInfo eventInfo = new PlayerEventInfo();
            eventInfo.setArg2(0);
            eventInfo.setArg1(PlayerEventInfo.EVENT_TYPE_1);
            eventInfo.setArg3(0);
            eventInfo.setText("jpeg");
            eventInfo.setSub(sub);
            eventInfo.setKind(kind);
            eventInfo.setArg4(0);
            eventInfo.setArg5(0);
            qualityReport.reportSnapshot(context, eventInfo);
            throw new IllegalArgumentException("listener is null");
        }
    }

    @Override
    public void pauseDownload() {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr","pauseDownload,network switch");
        FactoryManager.getDownloadManager().pauseDownloadOn3G();
    }

    @Override
    public void resumeDownload() {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr","resumeDownload,network switch");
        FactoryManager.getDownloadManager().resumeDownloadOn3G();
    }

    @Override
    public void setOnGetUserInfoListener(TVK_IMediaPlayer.OnGetUserInfoListener listener) {
        userInfoListener = listener;
    }

    /**
     * Sends the device play level (the config value, or the CPU level when the config is 0 or
     * less) and the login and platform values to the backend component before a request.
     */
    public void reportUserData() {
        int playCapacityLevel = MediaPlayerConfig.PlayerConfig.vodDeviceLevel;
        if (MediaPlayerConfig.PlayerConfig.vodDeviceLevel <= 0) {
            playCapacityLevel = SystemInfo.getCpuLevel();
        }

        if (FactoryManager.getPlayManager() != null) {
            // set user data to dw
            List<UserDataClass> dwInfo = new ArrayList<UserDataClass>();
            dwInfo.add(new UserDataClass(1, "play_capacity_level", Integer.toString(playCapacityLevel)));
            FactoryManager.getComponentManager().setUserData(dwInfo);
        }

        if (FactoryManager.getPlayManager() != null) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "setDWInfo, upc=" + userInfo.getUpc() + ", wxOpenId:" + userInfo.getWx_openID() + ", playCapacityLevel: "
                    + playCapacityLevel);

            List<UserDataClass> loginDwInfo = new ArrayList<UserDataClass>();
            if (TextUtils.isEmpty(userInfo.getUpc())) {
                loginDwInfo.add(new UserDataClass(0, "unicom_pesudo_code", ""));
            } else {
                loginDwInfo.add(new UserDataClass(0, "unicom_pesudo_code", userInfo.getUpc()));
            }

            if (TextUtils.isEmpty(userInfo.getWx_openID())) {
                loginDwInfo.add(new UserDataClass(0, "wx_open_id", ""));
            } else {
                loginDwInfo.add(new UserDataClass(0, "wx_open_id", userInfo.getWx_openID()));
            }

            loginDwInfo.add(new UserDataClass(0, "pfversion", Build.VERSION.RELEASE));
            loginDwInfo.add(new UserDataClass(1, "ckey_version", String.valueOf(MediaPlayerConfig.PlayerConfig.encryptVer)));
            FactoryManager.getComponentManager().setUserData(loginDwInfo);

        }
    }

    /**
     * Drops the client listeners and the battery monitor. Playback is not stopped here; stop is a
     * separate call.
     */
    @Override
    public void release() {
        Logger.printLog("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "release!");
        // drop the listeners
        freeFlowListener = null;
        userInfoListener = null;
        if (null != playerListener) {
            playerListener.release();
        }
        // release the BatteryMonitor if it is registered
        if (BatteryMonitor.isRegistered()) {
            BatteryMonitor.release();
        }
    }

    /**
     * Registers the connectivity receiver once.
     */
    private void registerNetworkReceiver() {
        // The receiver is created and registered only once. reset unregisters it and clears the
        // field, so the next open registers it again.
        if (null == connectivityReceiver) {
            connectivityReceiver = new ManagerReceiver(this);
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, iFilter);
        }
    }
    /**
     * Mid-ad break points, removed one by one as needMidAd picks them. Null or empty means no mid
     * ads.
     */
    List<OffsetPair> midAdBreaks;

    /**
     * Scales the logo box from the vinfo values to the view and sends it. Example: a view of
     * 1000x500 with videoWidth 400 and videoHeight 200 takes the side-bar branch, blackX = (1000 -
     * 500*200/400)/2 = 375, a logo width 40 becomes 50 and x 20 becomes 25, so the final x is 1000
     * - 375 - 25 - 50 = 550.
     */
    private void recalculateLogPosition() {
        // 重新计算log位置
        int videoViewWidth = 0;
        int videoViewHeight = 0;
        if (null != this.videoView) {
            videoViewWidth = this.videoView.getViewGroupWidth();
            videoViewHeight = this.videoView.getViewGroupHeith();
        }

        if (null == this.playerListener || videoViewHeight < 0) {
            return;
        }
        if (this.lastDefinitionId < 0) {
            return;
        }
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "[reCalculateLogPosition] mIsLogShow = " + this.isLogShown
                + "; mLogX = " + this.lastDefinitionId + "; mlogY=" + this.lastFormatId
                + "; mLogHeight = " + this.lastSubtitleId + "; mLogWidth = " + this.lastAudioId);
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "[reCalculateLogPosition] videoViewWidth = " + videoViewWidth
                + "; videoViewHeight=" + videoViewHeight
                + "; mVideoHeight=" + this.videoWidth
                + ";mVideoWidth=" + this.videoHeight);

        // A logo height of 0 sends the stored values unchanged, without scaling.
        if (0 == this.lastSubtitleId) {
            this.playerListener.onLogoPositionChanged(this, this.lastDefinitionId,
                    this.lastFormatId, this.lastSubtitleId, this.lastAudioId, this.isLogShown);
            return;
        }

        int blackX = 0, blackY = 0;
        int log_height = -1;
        int log_width = -1;
        int log_x = -1;
        int log_y = -1;
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            // The branch compares videoHeight*viewHeight with viewWidth*videoWidth to choose top
            // and bottom bars, side bars or an exact fit.
            if (this.videoHeight * videoViewHeight > videoViewWidth * this.videoWidth) {  //上下黑边
                blackX = 0;
                blackY = (videoViewHeight - videoViewWidth * this.videoWidth / this.videoHeight) / 2;
                log_height = this.lastSubtitleId * videoViewWidth / this.videoHeight;

                log_width = this.lastAudioId * videoViewWidth / this.videoHeight;
                log_x = this.lastDefinitionId * videoViewWidth / this.videoHeight;
                log_y = this.lastFormatId * videoViewWidth / this.videoHeight;
            } else if (this.videoHeight * videoViewHeight < videoViewWidth * this.videoWidth) {  //两侧黑边
                blackX = (videoViewWidth - videoViewHeight * this.videoHeight / this.videoWidth) / 2;
                blackY = 0;
                log_height = this.lastSubtitleId * videoViewHeight / this.videoWidth;

                log_width = this.lastAudioId * videoViewHeight / this.videoWidth;
                log_x = this.lastDefinitionId * videoViewHeight / this.videoWidth;
                log_y = this.lastFormatId * videoViewHeight / this.videoWidth;
            } else { //figure similar
                blackX = 0;
                blackY = 0;
                log_height = this.lastSubtitleId * videoViewWidth / this.videoHeight;

                log_width = this.lastAudioId * videoViewHeight / this.videoWidth;
                log_x = this.lastDefinitionId * videoViewHeight / this.videoWidth;
                log_y = this.lastFormatId * videoViewWidth / this.videoHeight;
            }
        }

        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "[reCalculateLogPosition] logX = " + log_x + ";"
                + " logY=" + log_y + "; logHeight = " + log_height + "; logWidth = " + log_width
                + "; leftBlackMargin=" + blackX + "; topBlackMargin=" + blackY);

        // x is measured from the right edge, inside the bar. All four values must end up
        // non-negative, or nothing is sent.
        log_x = videoViewWidth - blackX - log_x - log_width;
        log_y = blackY + log_y;
        if (log_x >= 0 && log_y >= 0 && log_height >= 0 && log_width >= 0) {
            this.playerListener.onLogoPositionChanged(this, log_x, log_y,
                    log_height, log_width, this.isLogShown);
        }
    }

    /**
     * True when the position is within midAdActiveTime seconds of a break. With 5 s and a break at
     * 120,000, a position of 118,000 qualifies, since 118,000 + 5,000 >= 120,000. The chosen break
     * is stored in currentBreak and removed, so it fires once. The loop returns right after
     * remove.
     */
    private boolean needMidAd(long curPosition) {
        if (!PlayerStrategy.hardwareDecodeAllowed)
            return false;

        if (null == midAdBreaks || midAdBreaks.isEmpty() || midAdState == VideoAdState.AD_STATE_CGIING
                || midAdState == VideoAdState.AD_STATE_PREPARING || midAdState == VideoAdState.AD_STATE_PREPARED
                || midAdState == VideoAdState.AD_STATE_PLAYING || mgrState != PlayerMgrState.STATE_RUNNING) {
            return false;
        }
        long midPlayPosition = 0;
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        for (OffsetPair tmp : midAdBreaks) {
            midPlayPosition = tmp.second;
            if (curPosition + adConfig.midAdActiveTime * 1000 >= midPlayPosition
                    && curPosition - adConfig.midAdActiveTime * 1000 <= midPlayPosition) {
                currentBreak = tmp;
                midAdBreaks.remove(tmp);
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRequestMidAd ,mCurPosition = " + curPosition + ", midPlayPosition: " + midPlayPosition);
                return true;
            }
        }

        return false;
    }

    /**
     * Like needMidAd for ivb breaks, but it also needs landscape orientation, an unpaused player,
     * and no ivb or mid ad in progress. The break stays in the list until its ad arrives.
     * currentAd stops the same break from being requested twice in a row.
     */
    private boolean needLandscapeAd(long curPosition) {
        if (!PlayerStrategy.hardwareDecodeAllowed)
            return false;

        if (null == adBreakPoints || adBreakPoints.isEmpty() || midAdState == VideoAdState.AD_STATE_CGIING
                || midAdState == VideoAdState.AD_STATE_PREPARING || midAdState == VideoAdState.AD_STATE_PREPARED
                || midAdState == VideoAdState.AD_STATE_PLAYING || mgrState != PlayerMgrState.STATE_RUNNING
                || currentAdState == VideoAdState.AD_STATE_CGIING || currentAdState == VideoAdState.AD_STATE_PLAYING
                || (player != null && player.isPaused())
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            return false;
        long midPlayPosition = 0;
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        for (AdBreakPoint tmp : adBreakPoints) {
            midPlayPosition = tmp.end;
            if (midPlayPosition > 0 && curPosition + adConfig.ivbAdActiveTime * 1000 >= midPlayPosition
                    && curPosition - adConfig.ivbAdActiveTime * 1000 <= midPlayPosition) {

                if (this.currentAd != null && tmp.first == this.currentAd.first) {
                    return false;
                }

                this.currentAd = tmp;
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRequestMidAd ,mCurPosition = " + curPosition + ", midPlayPosition: " + midPlayPosition);
                return true;
            }
        }

        return false;
    }

    /**
     * The flag is stored even without a player, and createPlayer applies it later. Without a
     * player the call returns false.
     */
    @Override
    public boolean setOutputMute(boolean bDecodeDirectly) {
        isHardwareDecode = bDecodeDirectly;

        if (player != null) {
            return player.setMuted(bDecodeDirectly);
        }

        return false;
    }

    /**
     * Without a player the stored flag is returned.
     */
    @Override
    public boolean getOutputMute() {
        if (player == null) {
            return isHardwareDecode;
        }

        return player.getOutputMute();
    }

    @Override
    public void setAdServerHandler(Object obj) {
        adContext = obj;
    }

    /**
     * Stored for later players and applied to the current one.
     */
    @Override
    public void setLoopback(boolean isLoopback) {
        this.isLoopback = isLoopback;
        if (player != null) {
            player.setLooping(this.isLoopback);
        }

    }

    /**
     * Attaches the offline session's view to the video view. The view is cast to ViewGroup, so it
     * has to be one.
     */
    public void attachRecommendView() {
        if (null != cacheManager && this.videoView != null) {
            cacheManager.attachToView((ViewGroup) this.videoView, this);
            // a view whose surface was made before it came here sends no surface callback for it
            if (this.videoView.isSurfaceReady()) {
                cacheManager.onSurfaceCreated();
            }
        }
    }

    @Override
    public void setOnControllerClickListener(OnControllerClickListener listener) {
        if (cacheManager != null) {
            cacheManager.setOnControllerClickListener(listener);
        }
    }

    /**
     * The first start creates the danmaku display on the view, and a later call after a pause only
     * resumes it. Live plays (type 1) are flagged to the helper.
     */
    @Override
    public void startPlayDanmu() {
        if (adStatsHelper == null || videoView == null) {
            return;
        }

        if (this.danmuPlayState == danmuState.STATE_INIT) {
            adStatsHelper.start(this, videoInfo.getPlayType() == 1, (ViewGroup) videoView);
            this.danmuPlayState = danmuState.STATE_RUNNING;
        } else if (this.danmuPlayState == danmuState.STATE_PAUSE) {
            adStatsHelper.setPlaying(true);
            this.danmuPlayState = danmuState.STATE_RUNNING;
        }
    }

    /**
     * Pauses the danmaku without stopping it, so the next start resumes.
     */
    @Override
    public void stopPlayDanmu() {
        if (adStatsHelper == null) {
            return;
        }
        adStatsHelper.setPlaying(false);
        this.danmuPlayState = danmuState.STATE_PAUSE;
    }

    @Override
    public void setOnDanmuCallback(DanmuCallback callback) {
        if (adStatsHelper == null) {
            return;
        }

        adStatsHelper.setDanmuCallback(callback);
    }

    /**
     * Empty content is ignored.
     */
    @Override
    public void addDanmuContent(String content, String pid) {
        if (TextUtils.isEmpty(content))
            return;

        if (adStatsHelper == null) {
            return;
        }

        adStatsHelper.addContent(content, pid);
    }

    @Override
    public void setAdMinWin() {
        // Only the first unfinished ad is told, checked in order: pre-roll, then post-roll, then
        // mid. cacheManager is shrunk in every case.
        if (VideoAdState.AD_STATE_DONE != preAdState && VideoAdState.AD_STATE_NONE != preAdState) {
            if (videoAdHandler != null) {
                videoAdHandler.setMiniView(true);
            }
        } else if (VideoAdState.AD_STATE_DONE != postAdState && VideoAdState.AD_STATE_NONE != postAdState) {
            if (videoAdPlayer != null) {
                videoAdPlayer.setMiniView(true);
            }
        } else if (VideoAdState.AD_STATE_DONE != midAdState && midAdState != VideoAdState.AD_STATE_NONE) {
            if (midAd != null) {
                midAd.setMiniView(true);
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postAdState);
        }

        if (cacheManager != null) {
            cacheManager.setMinWindow(true);
        }
    }

    @Override
    public void setAdMaxWin() {
        // This is the same priority order as setAdMinWin, but it passes false.
        if (VideoAdState.AD_STATE_DONE != preAdState && VideoAdState.AD_STATE_NONE != preAdState) {
            if (videoAdHandler != null) {
                videoAdHandler.setMiniView(false);
            }
        } else if (VideoAdState.AD_STATE_DONE != postAdState && VideoAdState.AD_STATE_NONE != postAdState) {
            if (videoAdPlayer != null) {
                videoAdPlayer.setMiniView(false);
            }

        } else if (VideoAdState.AD_STATE_DONE != midAdState && midAdState != VideoAdState.AD_STATE_NONE) {
            if (midAd != null) {
                midAd.setMiniView(false);
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postAdState);
        }

        if (cacheManager != null) {
            cacheManager.setMinWindow(false);
        }
    }

    /**
     * Switches definition by stopping with bContinue, which keeps the final reports open, and
     * reopening the same vid at the current position. The values are saved first because stop ends
     * in reset. Url plays (types 4 and 5) cannot switch.
     */
    @Override
    public void switchDefinition(String definition)
            throws IllegalStateException, IllegalArgumentException {
        if (this.mgrState == PlayerMgrState.STATE_IDLE) {
            throw new IllegalStateException("state error, player not running");
        }

        if (videoInfo == null || videoInfo.getPlayType() == 4
                || videoInfo.getPlayType() == 5) {
            throw new IllegalStateException("state error, none definition to choose");
        }

        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switchDefinition, switch to: " + definition);

        Context save_context = context;
        TVK_UserInfo save_userInfo = userInfo;
        TVK_PlayerVideoInfo save_videoInfo = videoInfo;
        String save_definition = definition;
        long save_position = getCurrentPostion();
        long save_skipEndPosition = skipEndPosition;

        // isOffline is set after stop, because reset clears it. The reopen then keeps the report
        // sequence and serial id.
        stop(true);
        isOffline = true;
        openMediaPlayer(save_context, save_userInfo, save_videoInfo, save_definition, save_position, save_skipEndPosition);
    }

    /**
     * A running ivb ad takes touch events first, then the danmaku helper.
     */
    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        if (currentAdState != VideoAdState.AD_STATE_NONE && currentAdState != VideoAdState.AD_STATE_DONE
                && ivbAd != null) {
            return ivbAd.handleTouchEvent(view, event);
        }

        if (adStatsHelper != null) {
            return adStatsHelper.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean getRecommandState() {
        if (cacheManager != null) {
            return cacheManager.getRecommendState();
        }
        return false;
    }

    /**
     * Requests music-stream focus once. Granted focus is remembered until the listener reports a
     * loss or reset gives it up.
     */
    private boolean acquireAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (!hasAudioFocus) {
            hasAudioFocus = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        return hasAudioFocus;
    }

    @Override
    public void addDanmuContentForLocal(String content) {
        if (adStatsHelper != null)
            adStatsHelper.addLocalContent(content);
    }

    @Override
    public void InformShowRecommend() {
        if (cacheManager != null)
            cacheManager.informShowRecommend();
    }

    @Override
    public void changeDanmuConfig(int zoom, int color, float alpha) {
        if (adStatsHelper == null || this.danmuPlayState == danmuState.STATE_INIT) {
            return;
        }
        adStatsHelper.changeConfig(zoom, color, alpha);
    }

    // Resumes a play that was stopped but can be continued, either by requesting the video info again or by reopening the known url
    static void continueLastPlay(MediaPlayerManager manager) {
        // Only a manager in STATE_STOPPED_CAN_CONTINUE can continue. Any other state is only
        // logged.
        if (manager.mgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "ContinueLastPlay, state error: " + manager.mgrState);
        } else {
            // The client is told about the continue only when no pre-roll ad is in progress and no
            // mid ad is playing.
            if (null != manager.playerListener && manager.midAdState != VideoAdState.AD_STATE_PLAYING
                    && manager.preAdState != VideoAdState.AD_STATE_CGIING && manager.preAdState != VideoAdState.AD_STATE_PREPARING
                    && manager.preAdState != VideoAdState.AD_STATE_PREPARED && manager.preAdState != VideoAdState.AD_STATE_PLAYING) {
                manager.playerListener.onContinueLastPlay(manager);
            }
            manager.continueFlag = true;
            manager.continuePending = false;
            // Without a url, the backend request is repeated (live or vod) and the manager waits
            // in CGIING. With a url, the player is reopened at cachedPosition.
            if (TextUtils.isEmpty(manager.playUrl)) {
                Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "ContinueLastPlay, url is null, try again cgi ");
                manager.mgrState = PlayerMgrState.STATE_CGIING;
                if (manager.playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
                    FactoryManager.getPlayManager().stopPlay(manager.playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                    manager.playId = -1;
                }
                manager.lastSeekPosition = System.currentTimeMillis();
                if (1 == manager.videoInfo.getPlayType()) {
                    boolean isFormatTwo = 2 == manager.formatType;
                    manager.liveController.requestLiveInfo(manager.userInfo, manager.videoInfo.getVid(), manager.definition,
                            isFormatTwo, PlayerStrategy.isHardwareDecodeAllowed(manager.isAdSkipped));
                } else {
                    int downloadType = PlayerStrategy.getVodPlayerType(manager.context, manager.videoInfo);
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "ContinueLastPlay, Send out request... | vid=" + manager.videoInfo.getVid() + " | def="
                            + manager.definition + " | type=" + manager.describeState(manager.typeNames, downloadType));
                    FactoryManager.getPlayManager().setPlayListener(manager.playListener);
                    FactoryManager.getComponentManager().pushEvent(101, 6);
                    manager.reportUserData();
                    try {
                        manager.playId = FactoryManager.getPlayManager()
                                .startOnlineOrOfflinePlay(downloadType, manager.videoInfo.getCid(), manager.videoInfo.getVid(),
                                manager.definition, manager.videoInfo.isNeedCharge(), manager.videoInfo.isDrm(),
                                manager.userInfo.getUpc(), manager.videoInfo.getExtraParamsMap());
                    } catch (Exception e1) {
                        Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                "ContinueLastPlay, download start failed, " + e1.toString());
                        manager.notifyError(123, 100, 0, (int) manager.startPosition, "", null);
                        return;
                    }
                    if (null != manager.qualityReport) {
                        manager.qualityReport.setProxyVer(FactoryManager.getComponentManager().getCurrentVersion());
                    }
                }
            } else {
                try {
                    // hasMidAd is set so position and buffer queries return cached values and
                    // startVideo skips the start report for this reopen.
                    manager.hasMidAd = true;
                    manager.mgrState = PlayerMgrState.STATE_PREPARING;
                    Intent intent = new Intent("com.android.music.musicservicecommand");
                    intent.putExtra("command", "pause");
                    manager.context.sendBroadcast(intent);
                    int openMode = manager.currentOpenMode;
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "ContinueLastPlay, startpos: " + manager.cachedPosition + ", url: " + manager.playUrl);
                    manager.createPlayer(openMode);
                    manager.player.open(manager.playUrl, manager.backupUrls, manager.videoInfo.getPlayType() == 1 ? 1 : 2,
                            manager.formatType, manager.cachedPosition, manager.skipEndPosition, manager.videoInfo.isOnlyAudio());
                    manager.startPosition = manager.cachedPosition;
                    manager.startStatTimer();
                } catch (InternException e1) {
                    Logger.logThrowable("MediaPlayerMgr", e1);
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ContinueLastPlay error: " + e1.getErrorMessage());
                    if (manager.playId > 0) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
                        FactoryManager.getPlayManager().stopPlay(manager.playId);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }
                    manager.notifyError(123, e1.getErrorCode(), 0, (int) manager.cachedPosition, "", null);
                } catch (Exception e1) {
                    Logger.logThrowable("MediaPlayerMgr", e1);
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ContinueLastPlay error: " + e1.toString());
                    if (manager.playId > 0) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
                        FactoryManager.getPlayManager().stopPlay(manager.playId);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }
                    manager.notifyError(123, 102, 0, (int) manager.cachedPosition, "", null);
                }
            }
        }
    }
    private final int MSG_CODE_900008 = 900008;
    /**
     * Checked together with timeoutSeconds before onLiveTimeExpired. onComplete clears it when it
     * reports a permission timeout.
     */
    boolean isVodFinished = false;
    /**
     * When it is non-zero on a live play, completion reports onPermissionTimeout instead of
     * onCompletion.
     */
    private long permissionTimeout = 0L;

    // Continues the main video once the pre-roll ad has finished, depending on how far the video got meanwhile.
    static void playVideoAfterAd(MediaPlayerManager manager, boolean skipPreparingNotify) {
        // PREPARED: the client is told the video is ready. PREPARING: it is told to wait. ERROR:
        // the parked error is reported now. CGIED: the stored backend answer or the url is played.
        // Any other state is only logged.
        synchronized (manager.lock) {
            manager.reporter.setAdPlaying(false);
            if (PlayerMgrState.STATE_PREPARED == manager.mgrState) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "PlayVideoAfterAd, video has prepared, so send to UI");
                if (manager.playerListener != null) {
                    if (manager.handler != null && Looper.myLooper() != Looper.getMainLooper()) {
                        manager.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                manager.playerListener.onVideoPrepared(manager);
                            }
                        });
                    } else {
                        manager.playerListener.onVideoPrepared(manager);
                    }
                }
            } else if (PlayerMgrState.STATE_PREPARING == manager.mgrState) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "PlayVideoAfterAd, video preparing, just wait");
                if (null != manager.playerListener) {
                    if (manager.handler != null && Looper.myLooper() != Looper.getMainLooper()) {
                        manager.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                manager.playerListener.onVideoPreparing(manager);
                            }
                        });
                    } else {
                        manager.playerListener.onVideoPreparing(manager);
                    }
                }
            } else if (PlayerMgrState.STATE_ERROR == manager.mgrState) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "PlayVideoAfterAd, error state, on error");
                // This relies on pendingError having been filled in when mgrState became
                // STATE_ERROR. The deferred error is replayed with its original arguments.
                manager.notifyError(manager.pendingError.what, manager.pendingError.arg1, manager.pendingError.arg2,
                        manager.pendingError.arg3, manager.pendingError.message, manager.pendingError.payload);
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "PlayVideoAfterAd, mgrState: " + manager.mgrState + ", preAdState: " + manager.preAdState);
                if (manager.mgrState == PlayerMgrState.STATE_CGIED) {
                    // skipPreparingNotify lets the caller suppress the preparing callback for this
                    // path.
                    if (null != manager.playerListener && !skipPreparingNotify) {
                        if (manager.handler != null && Looper.myLooper() != Looper.getMainLooper()) {
                            manager.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    manager.playerListener.onVideoPreparing(manager);
                                }
                            });
                        } else {
                            manager.playerListener.onVideoPreparing(manager);
                        }
                    }
                    // Play type 1 is live, 4 and 5 open directly, the rest go through the vinfo result.
                    if (manager.videoInfo.getPlayType() == 1) {
                        manager.onLiveCgiResult(manager.liveProgInfo);
                    } else if (manager.videoInfo.getPlayType() != 4 && manager.videoInfo.getPlayType() != 5) {
                        manager.onGetVInfoResult(manager.getvinfoResult);
                    } else {
                        manager.openPlayerWithPlayUrl();
                    }
                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "PlayVideoAfterAd, error state, mgrState: " + manager.mgrState);
                }
            }
        }
    }

    /**
     * Handles the player's prepared event, only in STATE_PREPARING. It caches size, logo and
     * duration, and sends the first-loading and play-count reports unless this is a reopen or an
     * offline play. It then tells the client, unless a pre-roll or mid ad is still on, or the
     * surface is not ready, in which case isAdLoading marks the wait.
     */
    static void onPrepared(MediaPlayerManager manager, Message message) {
        if (manager.mgrState != PlayerMgrState.STATE_PREPARING) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onPrepared, state error: " + manager.mgrState);
        } else {
            manager.continueFlag = false;
            manager.mgrState = PlayerMgrState.STATE_PREPARED;
            manager.reporter.setDuration((int) (manager.getDuration() / 1000L));
            if (null != manager.player) {
                manager.videoHeight = manager.player.getVideoHeight();
                manager.videoWidth = manager.player.getVideoWidth();
                if (manager.videoWidth > 0 && manager.videoHeight > 0) {
                    manager.recalculateLogPosition();
                }
            }
            if (manager.duration == 0L && manager.player != null) {
                manager.duration = manager.player.getDuration();
            }
            if (manager.continuePending) {
                // Prepared after a player switch: restore the state the old player was in.
                manager.errorRetryCount = 0;
                if (manager.playerListener != null) {
                    // onInfo 22 is the same code the handler forwards at the end of buffering.
                    manager.playerListener.onInfo(manager, 22, null);
                }
                // mgrState and playerBaseState still describe the old player, so they decide whether
                // the new one starts, stays prepared or finishes preparing.
                if (manager.mgrState == PlayerMgrState.STATE_RUNNING) {
                    if (manager.playerBaseState != IPlayerBase.PlayerState.PAUSED
                            && manager.playerBaseState != IPlayerBase.PlayerState.PAUSED_SEEKING) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "switch onPrepared, last state is running");
                        try {
                            if (null == manager.player) {
                                Logger.printLog("MediaPlayerManager.java", 0, 10,
                                        "MediaPlayerMgr", "PLAYER_PREPARED, switchpalyer, pointer is null");
                            } else {
                                Logger.printLog("MediaPlayerManager.java", 0, 40,
                                        "MediaPlayerMgr", "PLAYER_PREPARED, switchpalyer, start auto");
                                manager.mgrState = PlayerMgrState.STATE_RUNNING;
                                manager.player.start();
                            }
                        } catch (Exception e1) {
                            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                    "StartVideo, Exception happened: " + e1.toString());
                            Logger.logThrowable("MediaPlayerMgr", e1);
                        }
                    } else {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "switch onPrepared, last state is pause");
                        manager.mgrState = PlayerMgrState.STATE_PREPARED;
                    }
                } else if (manager.mgrState == PlayerMgrState.STATE_PREPARED) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "switch onPrepared, last state is prepared");
                } else if (manager.mgrState == PlayerMgrState.STATE_PREPARING) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "switch onPrepared, last state is preparing");
                    manager.qualityReport.setBlockingCount(manager.intTriple.count);
                    manager.qualityReport.setVideoDuration((int) manager.getDuration());
                    if (!manager.hasMidAd) {
                        manager.reporter.recordVinfoCost();
                    }
                    if (false == manager.hasMidAd && false == manager.isOffline) {
                        manager.qualityReport.recordFirstLoadingDuration();
                        manager.reporter.onPrepared(0, 0, 0, 0, "");
                        Logger.printLog("MediaPlayerManager.java", 0, 10,
                                "\u64ad\u653e\u91cf\u4e0a\u62a5",
                                "\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u4e0a\u62a5\u64ad\u653e\u91cf");
                        manager.qualityReport.reportVV(manager.context, manager.playUrl, 0, 10,
                                manager.seekCount, manager.fileIndex, reportSeq, manager.hotPointFlag,
                                manager.videoInfo.getExtraParamsMap());
                        // seekCount is 0 on the first prepared report of a session and 1
                        // afterwards.
                        manager.seekCount = 1;
                    }
                    if (manager.preAdState != VideoAdState.AD_STATE_NONE
                            && manager.preAdState != VideoAdState.AD_STATE_DONE) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "PLAYER_PREPARED, ad is playing, so wait");
                    } else if (manager.playerListener != null) {
                        // Until the surface exists the client is not told the video is prepared.
                        // isAdLoading marks the wait.
                        if (manager.videoView != null && !manager.videoView.isSurfaceReady()) {
                            manager.isAdLoading = true;
                            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                    "PLAYER_PREPARED, switch player, surface not ready:, wait surface create");
                        } else {
                            manager.playerListener.onVideoPrepared(manager);
                        }
                    }
                    manager.reportTimecost(manager.playId);
                }
            } else {
                manager.qualityReport.setBlockingCount(manager.intTriple.count);
                manager.qualityReport.setVideoDuration((int) manager.getDuration());
                if (!manager.hasMidAd) {
                    manager.reporter.recordVinfoCost();
                }
                if (false == manager.hasMidAd && false == manager.isOffline) {
                    manager.qualityReport.recordFirstLoadingDuration();
                    manager.reporter.onPrepared(0, 0, 0, 0, "");
                    Logger.printLog("MediaPlayerManager.java", 0, 10,
                            "\u64ad\u653e\u91cf\u4e0a\u62a5",
                            "\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u4e0a\u62a5\u64ad\u653e\u91cf");
                    manager.qualityReport.reportVV(manager.context, manager.playUrl, 0, 10,
                            manager.seekCount, manager.fileIndex, reportSeq, manager.hotPointFlag,
                            manager.videoInfo.getExtraParamsMap());
                    manager.seekCount = 1;
                }
                if (manager.preAdState != VideoAdState.AD_STATE_NONE
                        && manager.preAdState != VideoAdState.AD_STATE_DONE) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "PLAYER_PREPARED, pre ad is playing, so wait, state: " + manager.preAdState);
                } else if (manager.hasMidAd && (manager.pauseAdState == VideoAdState.AD_STATE_PLAYING
                        || manager.midAdState == VideoAdState.AD_STATE_PLAYING)) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + manager.midAdState);
                } else if (manager.playerListener != null) {
                    if (manager.videoView != null && !manager.videoView.isSurfaceReady()) {
                        manager.isAdLoading = true;
                        Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                "PLAYER_PREPARED, surface have not create, wait surface create");
                    } else {
                        manager.playerListener.onVideoPrepared(manager);
                    }
                }
                manager.reportTimecost(manager.playId);
            }
        }
    }

    /**
     * Completion of the main video. It is ignored when idle, stopped-to-continue or already
     * complete. It cancels the backend request (playId becomes 0), copies decoder figures, drops
     * the player, and closes the seek and play reports. Then a waiting post-roll ad is started or
     * prepared, or the manager resets and tells the client.
     */
    static void onComplete(MediaPlayerManager manager, Message message) {
        if (manager.mgrState != PlayerMgrState.STATE_IDLE
                && manager.mgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
                && manager.mgrState != PlayerMgrState.STATE_COMPLETE) {
            manager.mgrState = PlayerMgrState.STATE_COMPLETE;
            if (manager.playId > 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
                FactoryManager.getPlayManager().stopPlay(manager.playId);
                FactoryManager.getPlayManager().setPlayListener(null);
                // playId becomes 0 rather than -1. Later guards on playId > 0 treat both as no
                // request.
                manager.playId = 0;
            }
            if (manager.adCallback != null) {
                manager.adCallback.release();
            }
            // Decoder figures must be read before the player reference is dropped on the next
            // statement.
            if (null != manager.player) {
                manager.qualityReport.setUseOmx(manager.player.getDecoderType());
                manager.qualityReport.setUseOmxRet(manager.player.getCurrentDecoder());
                manager.qualityReport.setBlockTimeOne(manager.player.getStrategyCode());
                manager.qualityReport.setHaErrorCode(manager.player.getErrorCode());
            }
            manager.player = null;
            long currentTimeMillis = System.currentTimeMillis();
            if (manager.isCgiRequested) {
                manager.mediaUtil.setState(4);
                manager.mediaUtil.setEndTime(currentTimeMillis);
                manager.qualityReport.reportSeek(manager.context, manager.mediaUtil, reportSeq);
            }
            if (null != manager.reporter) {
                manager.reporter.onPlayComplete();
            }
            manager.reportPlayStatus();
            manager.resetPlayStats();
            if (null != manager.videoAdPlayer) {
                manager.videoAdPlayer.informVideoFinished();
            }
            // A post-roll ad plays before completion is reported.
            if (null != manager.videoAdPlayer && manager.videoAdPlayer.isAdWaitingToPlay()) {
                // An already prepared post-roll ad starts at once. Otherwise it is prepared first
                // and the client is told it is preparing.
                if (VideoAdState.AD_STATE_PREPARED == manager.postAdState) {
                    manager.videoAdPlayer.startAd();
                    manager.postAdState = VideoAdState.AD_STATE_PLAYING;
                    if (null != manager.playerListener) {
                        manager.playerListener.onPostAdPrepared(manager, manager.videoAdPlayer.getAdDuration());
                    }
                } else {
                    manager.postAdState = VideoAdState.AD_STATE_PREPARING;
                    manager.videoAdPlayer.prepareAd();
                    if (null != manager.playerListener) {
                        manager.playerListener.onPostAdPreparing(manager);
                    }
                }
            } else {
                if (null != manager.videoAdPlayer) {
                    manager.videoAdPlayer.release();
                }
                manager.reset();
                // A live play with a recorded permission timeout gets onPermissionTimeout instead
                // of onCompletion.
                if (manager.permissionTimeout != 0L && manager.videoInfo.getPlayType() == 1) {
                    if (null != manager.playerListener) {
                        manager.permissionTimeout = 0L;
                        manager.isVodFinished = false;
                        manager.playerListener.onPermissionTimeout(manager);
                    } else {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "In Play limited!mOnPermissionTimeoutListener is null!",
                                manager.playId);
                        if (null != manager.playerListener) {
                            manager.playerListener.onCompletion(manager);
                        }
                    }
                } else if (null != manager.playerListener) {
                    manager.playerListener.onCompletion(manager);
                }
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "IPlayerBase.PLAYER_COMPLETE, state error: " + manager.mgrState);
        }
    }

    /**
     * The same teardown as onComplete, but the final callback is onPermissionTimeout. A waiting
     * post-roll ad still plays first, and the reporter gets no completion call.
     */
    static void onPermissionTimeout(MediaPlayerManager manager, Message message) {
        if (manager.mgrState != PlayerMgrState.STATE_IDLE
                && manager.mgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
                && manager.mgrState != PlayerMgrState.STATE_COMPLETE) {
            manager.mgrState = PlayerMgrState.STATE_COMPLETE;
            if (manager.playId > 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
                FactoryManager.getPlayManager().stopPlay(manager.playId);
                FactoryManager.getPlayManager().setPlayListener(null);
                manager.playId = 0;
            }
            if (manager.adCallback != null) {
                manager.adCallback.release();
            }
            if (null != manager.player) {
                manager.qualityReport.setUseOmx(manager.player.getDecoderType());
                manager.qualityReport.setUseOmxRet(manager.player.getCurrentDecoder());
                manager.qualityReport.setBlockTimeOne(manager.player.getStrategyCode());
                manager.qualityReport.setHaErrorCode(manager.player.getErrorCode());
            }
            manager.player = null;
            long currentTimeMillis = System.currentTimeMillis();
            if (manager.isCgiRequested) {
                manager.mediaUtil.setState(4);
                manager.mediaUtil.setEndTime(currentTimeMillis);
                manager.qualityReport.reportSeek(manager.context, manager.mediaUtil, reportSeq);
            }
            manager.reportPlayStatus();
            manager.resetPlayStats();
            if (null != manager.videoAdPlayer) {
                manager.videoAdPlayer.informVideoFinished();
            }
            if (null != manager.videoAdPlayer && manager.videoAdPlayer.isAdWaitingToPlay()) {
                if (VideoAdState.AD_STATE_PREPARED == manager.postAdState) {
                    manager.videoAdPlayer.startAd();
                    manager.postAdState = VideoAdState.AD_STATE_PLAYING;
                    if (null != manager.playerListener) {
                        manager.playerListener.onPostAdPrepared(manager, manager.videoAdPlayer.getAdDuration());
                    }
                } else {
                    manager.postAdState = VideoAdState.AD_STATE_PREPARING;
                    manager.videoAdPlayer.prepareAd();
                    if (null != manager.playerListener) {
                        manager.playerListener.onPostAdPreparing(manager);
                    }
                }
            } else {
                manager.reset();
                if (null != manager.playerListener) {
                    manager.playerListener.onPermissionTimeout(manager);
                }
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "IPlayerBase.PLAYER_BASE_PERMISSION_TIMEOUT, state error: " + manager.mgrState);
        }
    }
	/**
	 * Seconds a live play may run before onLiveTimeExpired. It is compared with the time since
	 * lastTimeMillis.
	 */
	long timeoutSeconds = 0;
	
	long lastTimeMillis = 0;
	
	/**
	 * Handles errors with codes 2000 and above. Live code 2007 reopens the stream at msg.arg1 with
	 * isAdSkipped set. Otherwise, in order: a local file on network type 1 moves online; during a
	 * pre-roll ad the state drops back to CGIED; if config allows, the player switches once to
	 * player 1 at the last position; else the error is reported.
	 */
	static void handleSelfPlayerError(MediaPlayerManager manager, Message msg)
	{
		if (manager.mgrState != PlayerMgrState.STATE_IDLE && manager.mgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
				&& manager.mgrState != PlayerMgrState.STATE_COMPLETE)
		{
			if (null == manager.player)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"handleSelfPlayerError, mediaplayer is null,: " + manager.mgrState);
			}
			else if (manager.videoInfo.getPlayType() == 1 && msg.what == 2007)
			{
				if (manager.playerListener != null)
				{
					manager.playerListener.onInfo(manager, 27, null);
				}
				long position = msg.arg1;
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"switchToAac, position: " + position);
				// read the open parameters before stop() resets the manager
				Context context = manager.context;
				TVK_UserInfo userInfo = manager.userInfo;
				TVK_PlayerVideoInfo videoInfo = manager.videoInfo;
				long skipEndPosition = manager.skipEndPosition;
				String definition = manager.definition;
				manager.stop(true);
				manager.isAdSkipped = true;
				manager.openMediaPlayer(context, userInfo, videoInfo, definition, position, skipEndPosition);
			}
			else
			{
				if (manager.videoInfo.getPlayType() == 1)
				{
					// Example: timeoutSeconds 60 with lastTimeMillis 70 s ago and isVodFinished
					// set fires onLiveTimeExpired once and clears the flag.
					if ((System.currentTimeMillis() - manager.lastTimeMillis) / 1000L > manager.timeoutSeconds && manager.isVodFinished)
					{
						manager.isVodFinished = false;
						if (manager.playerListener != null)
						{
							manager.playerListener.onLiveTimeExpired(manager);
						}
					}
					manager.reporter.setErrorInfo(String.valueOf(manager.player.getPlayerDetail()));
				}
				if (FactoryManager.getPlayManager() != null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"player error, playDWID: " + manager.playId + ",isLocalVideo: "
							+ FactoryManager.getPlayManager().isLocalVideo(manager.playId) + ", network: "
							+ SystemInfo.getNetworkType(manager.context) + ", isWitched: " + manager.isCaptureEnabled);
				}
				if (FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(manager.playId)
						&& 1 == SystemInfo.getNetworkType(manager.context) && !manager.isCaptureEnabled)
				{
					if (null != manager.qualityReport)
					{
						manager.qualityReport.setPlayerInnerError(9999);
					}
					if (manager.playerListener != null)
					{
						manager.playerListener.onInfo(manager, 21, null);
					}
					// The player is reopened online at msg.arg1, and isCaptureEnabled blocks this
					// path the second time.
					manager.openOnlineVideo(manager.currentOpenMode, msg.arg1);
				}
				else if (manager.preAdState != VideoAdState.AD_STATE_NONE && manager.preAdState != VideoAdState.AD_STATE_DONE)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"self player error, ad is playing, so wait");
					// With the state back at CGIED, playVideoAfterAd plays the stored answer again
					// once the ad ends.
					manager.mgrState = PlayerMgrState.STATE_CGIED;
				}
				else if (MediaPlayerConfig.PlayerConfig.isAllowSelfToSystem && !manager.continuePending
						&& PlayerStrategy.isPlayerSupportFormat(1, manager.formatType))
				{
					manager.continuePending = true;
					manager.previousState = manager.mgrState;
					// arg2 carries the old player's state ordinal. Values from STOPPED on become
					// IDLE, so an arg2 equal to the ordinal of PAUSED restores PAUSED.
					if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal())
					{
						manager.playerBaseState = IPlayerBase.PlayerState.values()[msg.arg2];
					}
					else
					{
						manager.playerBaseState = IPlayerBase.PlayerState.IDLE;
					}
					// reopen with player type 1 at the last known position
					Message switchMsg = new Message();
					switchMsg.what = 900007;
					switchMsg.arg1 = 1;
					// The position is the last tick's position when there is one, and
					// startPosition otherwise.
					long position = manager.startPosition;
					if (manager.lastCheckTime > 0L)
					{
						position = manager.lastCheckTime;
					}
					switchMsg.arg2 = (int) position;
					manager.handler.sendMessage(switchMsg);
					if (manager.playerListener != null)
					{
						manager.playerListener.onInfo(manager, 21, null);
					}
				}
				else
				{
					int errorCode = 0;
					if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
					{
						Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
								"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
						errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
						FactoryManager.getPlayManager().stopPlay(manager.playId);
						FactoryManager.getPlayManager().setPlayListener(null);
					}
					// Retryable backend codes are reported as module 102 with that code, and all
					// others as module 122 with the player's code.
					if (PlayerStrategy.isRetryableError(errorCode))
					{
						manager.notifyError(102, errorCode, errorCode, 0, "", null);
					}
					else
					{
						manager.notifyError(122, msg.what, errorCode, 0, "", null);
					}
				}
			}
		}
		else
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"handleSelfPlayerError, state error: " + manager.mgrState);
		}
	}
	
	/**
	 * Handles system player (type 1) errors in PREPARING, PREPARED or RUNNING. In order: a local
	 * file moves online; the error is reported directly when offline for live, type 5 or non-local
	 * vod; the player switches once to player 2 at msg.arg1 when supported and allowed; otherwise
	 * player 1 is retried up to twice (errorRetryCount 0 and 1); then the error is reported.
	 */
	static void handleSystemPlayerError(MediaPlayerManager manager, Message msg)
	{
		if (null == manager.player)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onError, mediaplayer is null,: " + manager.mgrState);
		}
		else if (manager.player.getPlayerType() != 1)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onError, mediaplayer error: " + manager.mgrState);
		}
		else if (manager.mgrState != PlayerMgrState.STATE_PREPARING && manager.mgrState != PlayerMgrState.STATE_PREPARED
				&& manager.mgrState != PlayerMgrState.STATE_RUNNING)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onError, state error: " + manager.mgrState);
		}
		else
		{
			if (FactoryManager.getPlayManager() != null)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"system player error, playDWID: " + manager.playId + ",isLocalVideo: "
						+ FactoryManager.getPlayManager().isLocalVideo(manager.playId) + ", network: "
						+ SystemInfo.getNetworkType(manager.context) + ", isWitched: " + manager.isCaptureEnabled);
			}
			if (FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(manager.playId)
					&& 1 == SystemInfo.getNetworkType(manager.context) && !manager.isCaptureEnabled)
			{
				if (null != manager.qualityReport)
				{
					manager.qualityReport.setPlayerInnerError(9999);
				}
				if (manager.playerListener != null)
				{
					manager.playerListener.onInfo(manager, 21, null);
				}
				manager.openOnlineVideo(manager.currentOpenMode, msg.arg1);
			}
			else if (!SystemInfo.isNetworkConnected(manager.context) && (manager.videoInfo.getPlayType() == 1
					|| manager.videoInfo.getPlayType() == 5
					|| manager.videoInfo.getPlayType() == 2 && !FactoryManager.getPlayManager().isLocalVideo(manager.playId)))
			{
				// No network, so there is no retry. The backend request is cancelled and the error
				// reported with the backend code as extra.
				int errorCode = 0;
				if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
					errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
					FactoryManager.getPlayManager().stopPlay(manager.playId);
					FactoryManager.getPlayManager().setPlayListener(null);
					manager.playId = 0;
				}
				manager.notifyError(122, msg.what, errorCode, 0, "", null);
			}
			else if (PlayerStrategy.isPlayerSupported(manager.context) && MediaPlayerConfig.PlayerConfig.isAllowSystemToSelf)
			{
				if (null != manager.qualityReport)
				{
					manager.qualityReport.setPlayerInnerError(msg.what);
				}
				// A second error during an in-flight switch is reported instead of switching
				// again.
				if (!manager.continuePending && MediaPlayerConfig.PlayerConfig.isAllowSystemToSelf)
				{
					manager.continuePending = true;
					manager.previousState = manager.mgrState;
					if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal())
					{
						manager.playerBaseState = IPlayerBase.PlayerState.values()[msg.arg2];
					}
					else
					{
						manager.playerBaseState = IPlayerBase.PlayerState.IDLE;
					}
					// reopen with player type 2 at the reported position
					Message switchMsg = new Message();
					switchMsg.what = 900007;
					switchMsg.arg1 = 2;
					switchMsg.arg2 = msg.arg1;
					manager.handler.sendMessage(switchMsg);
					if (manager.playerListener != null)
					{
						manager.playerListener.onInfo(manager, 21, null);
					}
				}
				else
				{
					int errorCode = 0;
					if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
					{
						Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
								"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
						errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
						FactoryManager.getPlayManager().stopPlay(manager.playId);
						FactoryManager.getPlayManager().setPlayListener(null);
						manager.playId = 0;
					}
					manager.notifyError(122, msg.what, errorCode, 0, "", null);
				}
			}
			else if (manager.errorRetryCount < 2)
			{
				// This retry reopens player 1 at the reported position. The third error in a row
				// is reported.
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"HotPointVideo System Error, retry: " + manager.errorRetryCount);
				manager.continuePending = true;
				manager.previousState = manager.mgrState;
				if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal())
				{
					manager.playerBaseState = IPlayerBase.PlayerState.values()[msg.arg2];
				}
				else
				{
					manager.playerBaseState = IPlayerBase.PlayerState.IDLE;
				}
				Message switchMsg = new Message();
				switchMsg.what = 900007;
				switchMsg.arg1 = 1;
				switchMsg.arg2 = msg.arg1;
				manager.handler.sendMessage(switchMsg);
				manager.errorRetryCount++;
				if (manager.playerListener != null)
				{
					manager.playerListener.onInfo(manager, 21, null);
				}
			}
			else
			{
				int errorCode = 0;
				if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d), slefPlayer not available",
							manager.playId);
					errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
					FactoryManager.getPlayManager().stopPlay(manager.playId);
					FactoryManager.getPlayManager().setPlayListener(null);
					manager.playId = 0;
				}
				manager.notifyError(122, msg.what, errorCode, 0, "", null);
			}
		}
	}
	
	/**
	 * Target of MSG_SWITCH_PLAYER. It recreates the player of the given type and opens the current
	 * url at position, in STATE_PREPARING so that onPrepared accepts the result.
	 */
	static void openPlayerWithPosition(MediaPlayerManager manager, int playerType, int position)
	{
		try
		{
			manager.currentOpenMode = playerType;
			manager.mgrState = PlayerMgrState.STATE_PREPARING;
			manager.createPlayer(playerType);
			manager.player.open(manager.playUrl, manager.backupUrls, manager.videoInfo.getPlayType() == 1 ? 1 : 2,
					manager.formatType, position, manager.skipEndPosition, manager.videoInfo.isOnlyAudio());
		}
		catch (InternException e)
		{
			Logger.logThrowable("MediaPlayerMgr", e);
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"openPlayerWithPosition,open error: " + e.toString());
			if (manager.playId > 0)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
				FactoryManager.getPlayManager().stopPlay(manager.playId);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			manager.notifyError(123, e.getErrorCode(), 0, 0, "", null);
		}
		catch (Exception e)
		{
			Logger.logThrowable("MediaPlayerMgr", e);
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"openPlayerWithPosition,open error: " + e.toString());
			int errorCode = 0;
			if (manager.playId > 0 && FactoryManager.getPlayManager() != null)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
				errorCode = FactoryManager.getPlayManager().getErrorCode(manager.playId);
				FactoryManager.getPlayManager().stopPlay(manager.playId);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			manager.notifyError(123, 102, errorCode, 0, "", null);
		}
	}
	
	/**
	 * Queues an empty message with the given code on the main-thread handler.
	 */
	static void dispatchInnerEvent(MediaPlayerManager manager, int event)
	{
		manager.handler.sendEmptyMessage(event);
	}
	
	/**
	 * Post-roll counterpart of reportAdState, driven by postAdState. In the playing case a 0
	 * duration becomes the time since playStartTime. That value is stored in adLogic, while the
	 * report sends reportHelper.
	 */
	static void reportPostrollAdEvent(MediaPlayerManager manager, int playDuration)
	{
		switch (manager.postAdState)
		{
			case AD_STATE_CGIING:
				manager.reportHelper.setStep(AdReportInfo.STEP_CGI);
				manager.reportHelper.setErrorCode(0);
				manager.reportHelper.setSubErrorCode(0);
				manager.qualityReport.reportAdEvent(manager.context, manager.reportHelper, reportSeq);
				break;
			case AD_STATE_PREPARING:
				manager.reportHelper.setStep(AdReportInfo.STEP_PREPARING);
				manager.reportHelper.setErrorCode(0);
				manager.reportHelper.setCostTime((int) (System.currentTimeMillis() - manager.adPreparingStartTime));
				manager.reportHelper.setSubErrorCode(0);
				manager.qualityReport.reportAdEvent(manager.context, manager.reportHelper, reportSeq);
				break;
			case AD_STATE_PREPARED:
				manager.reportHelper.setStep(AdReportInfo.STEP_PREPARED);
				manager.reportHelper.setErrorCode(0);
				manager.reportHelper.setCostTime((int) (System.currentTimeMillis() - manager.adPreparedStartTime));
				manager.reportHelper.setSubErrorCode(0);
				manager.qualityReport.reportAdEvent(manager.context, manager.reportHelper, reportSeq);
				break;
			case AD_STATE_PLAYING:
				{
					int playTime = playDuration;
					if (playTime == 0)
					{
						playTime = (int) (System.currentTimeMillis() - manager.playStartTime);
					}
					manager.reportHelper.setStep(AdReportInfo.STEP_PLAYING);
					manager.adLogic.setPlayDuration(playTime);
					manager.reportHelper.setCostTime((int) (System.currentTimeMillis() - manager.playStartTime));
					manager.reportHelper.setSubErrorCode(0);
					manager.qualityReport.reportAdEvent(manager.context, manager.reportHelper, reportSeq);
					break;
				}
			default:
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"\u540e\u8d34\u7247\u5e7f\u544a\u4e8b\u4ef6,\u5f53\u524d\u72b6\u6001=" + manager.postAdState);
				break;
		}
	}
	
	/**
	 * When a play moved online by openOnlineVideo finds the phone on a connected mobile network,
	 * the player and the backend request are stopped and error 100 is reported with the position.
	 * A missing player throws inside the try and is only logged.
	 */
	static void onNetworkChanged(MediaPlayerManager manager, Context context)
	{
		if (context != null && SystemInfo.isNetworkConnected(context) && SystemInfo.isMobileNetwork(context) && manager.isCaptureEnabled)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"Network switch to 3G, and stop online player");
			
			int pos = 0;
			if (manager.adCallback != null)
			{
				manager.adCallback.release();
			}
			try
			{
				pos = (int) (manager.player.getCurrentPosition());
				manager.player.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"stop exception(mPlayID=%d)", manager.playId);
			}
			// The player is dropped even if stop failed.
			manager.player = null;
			if (manager.playId > 0 && FactoryManager.getPlayManager() != null) 
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", manager.playId);
				FactoryManager.getPlayManager().stopPlay(manager.playId);
				FactoryManager.getPlayManager().setPlayListener(null);
				manager.playId = -1;
			}
			manager.notifyError(123, 100, 0, pos, "", null);
		}
	}
	
	/**
	 * Main-thread dispatcher for player events (codes 0-29, 1000-1013 and 2000-2042) and the
	 * internal 9000xx messages. Player codes go to the static handlers above.
	 */
	@SuppressLint("HandlerLeak")
	class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "SelnoLin msg arrives: " + describeState(messageNames, msg.what) + ", value: " + msg.what);

			switch (msg.what) {

			// Code 0 is completion.
			case 0: {

				onComplete(MediaPlayerManager.this, msg);
			}
				break;

			// Seek finished. The seek report is closed with its ready time, and the open-seek flag
			// is cleared before the client hears of it.
			case 1: {
				isCgiRequested = false;
				mediaUtil.setReportType(1);
				mediaUtil.setPrepareTime(System.currentTimeMillis());
				qualityReport.reportSeek(context, mediaUtil, reportSeq);
				reporter.markFirstData();
				qualityReport.recordFirstLoadingDuration();
				if (playerListener != null)
					playerListener.onSeekComplete(MediaPlayerManager.this);

			}
				break;

			case 2:

				onPrepared(MediaPlayerManager.this, msg);
				break;

			// The client receives arg1 and arg2 in that order. The manager stores arg1 as
			// videoHeight and arg2 as videoWidth.
			case 3:

				if (null != MediaPlayerManager.this.playerListener)
					MediaPlayerManager.this.playerListener.onVideoSizeChanged(MediaPlayerManager.this, msg.arg1, msg.arg2);

				videoHeight = msg.arg1;
				videoWidth = msg.arg2;
				if ((videoHeight > 0) && (videoWidth > 0)) {
					recalculateLogPosition();
				}
				break;

			case 4:
				onPermissionTimeout(MediaPlayerManager.this, msg);
				break;

			// Buffering events from local files are dropped. Live plays (type 1) also start or end
			// the buffer timer while the player plays.
			case 20:
			case 21:
			case 22: {
				// No buffering notifications for offline or download-completed playback.
				if (FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(playId)) {
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Offline or Download-Completed files. No buffering...");
					break;
				}

				int msgType = 0;
				if (21 == msg.what) {

					msgType = 21;
					reporter.onBufferingStart();

				} else if (22 == msg.what) {

					msgType = 22;
					reporter.onBufferingEnd();

				} else if (20 == msg.what) {

					msgType = 20;

				}

				if (MediaPlayerManager.this.playerListener != null)
					MediaPlayerManager.this.playerListener.onInfo(MediaPlayerManager.this, msgType, null);

				if (1 == videoInfo.getPlayType()) {

					if ((!qualityReport.isBuffering())
							&& isPlayerPlaying()
							&& (21 == msg.what)) {
						qualityReport.startBufferTimer();
					} else if (1 == videoInfo.getPlayType()
							&& qualityReport.isBuffering() && isPlayerPlaying()
							&& (22 == msg.what)) {
						qualityReport.endBufferTimer();

					}

				}

			}
				break;

			// Rendering has started, so the timing figures are sent to the player now.
			case 23: {
				reportTimecost(playId);

				if (null != MediaPlayerManager.this.playerListener)
					MediaPlayerManager.this.playerListener.onInfo(MediaPlayerManager.this, 23, null);

			}
				break;
			case 24:
				if (MediaPlayerManager.this.playerListener != null)
					MediaPlayerManager.this.playerListener.onInfo(MediaPlayerManager.this, 24, msg.arg1);
				break;
			// The server host is taken from the redirect url. A parse failure is only logged.
			case 27: {
				String url = (String) msg.obj;
				try {
					String host = Uri.parse(url).getHost();
					if (!TextUtils.isEmpty(host)) {
						qualityReport.setSvrIp(host);
					}
				} catch (Exception e) {
					Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "parse liveurl throws exceptions");
				}
			}
				break;
			// While an ad plays, the view-play info is ignored.
			case 28:
				if (!isPlayingAD()) {

					if ((reporter != null)){

						if ( player!=null )
							reporter.setPlayerMode(player.getPlayerType());
						reporter.setVideoViewPlayInfo(msg.arg1);
					}
				}
				break;
			// The play time arrives in milliseconds and is passed on in seconds.
			case 29: {

				reporter.setPlayTime(msg.arg1/1000);
			}
				break;

			// System player error codes.
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
				handleSystemPlayerError(MediaPlayerManager.this, msg);
				break;

			// Self-player error codes, including 2006 and 2007, which have no name in
			// messageNames.
			case 2000:
			case 2001:
			case 2005:
			case 2006:
			case 2007:
			case 2011:
			case 2012:
			case 2013:
			case 2041:
			case 2042:
				handleSelfPlayerError(MediaPlayerManager.this, msg);
				break;

			// The capture result posted by the capture callbacks is delivered to the client on the
			// main thread.
			case MSG_CAPTURE_SUCCEED: {
				int id = msg.getData().getInt("id");
				int width = msg.getData().getInt("width");
				int height = msg.getData().getInt("height");
				Bitmap bitmap = (Bitmap) msg.obj;
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed, id: " + id +" width: "+ width + " height: " + height);
				if (playerListener != null) {
					playerListener.onCaptureSucceed(MediaPlayerManager.this, id, width, height, bitmap);
				}
			}
			break;
			case MSG_CAPTURE_FAILED:{
				int id = msg.arg1;
				int errCode = msg.arg2;
				Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed, id:" + id  + " errCode:" + errCode);
				if (playerListener != null) {
					playerListener.onCaptureFailed(MediaPlayerManager.this, id, errCode);
				}
			}
			break;
			// Creates and loads the post-roll controller. Without one, postAdState goes back to
			// NONE, and checkPlayProgress can then ask again.
			case MSG_LOAD_POSTROLL_AD: {
				reportHelper.setReportType(AdReportInfo.VIDEO_AD_REPORT_TYPE_PREPARE_AD);
				qualityReport.reportPostrollAdEvent(context, reportHelper, reportSeq);
				videoAdPlayer = VideoAdFactory.createPostrollAd(context, videoView, adContext);
				if (null != videoAdPlayer) {
					videoAdPlayer.setListener(adLoadListener);
					if (userInfoListener != null)
						userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);

					adPreparingStartTime = System.currentTimeMillis();
					postAdState = VideoAdState.AD_STATE_CGIING;
					videoAdPlayer.loadAd(videoInfo, definition, userInfo);
				} else {
					postAdState = VideoAdState.AD_STATE_NONE;
				}
			}
			break;
			// needMidAd has already set currentBreak, and its first value identifies the break to
			// the controller.
			case MSG_LOAD_MID_AD:
			{ // Load Mid Ad
				if (videoView == null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
					midAdState = VideoAdState.AD_STATE_NONE;
					return;
				}

				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
				midAd = VideoAdFactory.createMidAd(context, videoView, adContext);
				if (midAd == null) {
					midAdState = VideoAdState.AD_STATE_NONE;
				} else {
					if (userInfoListener != null)
						userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);

					// set listener
					midAd.setListener(midAdListener);
					// start open
					midAdState = VideoAdState.AD_STATE_CGIING;
					midAd.loadAd(currentBreak.first, videoInfo, definition, userInfo);
				}
			}
			break;
			// The currentAd set by needLandscapeAd is required. Without it, or without a
			// controller, the ivb state goes back to NONE.
			case MSG_LOAD_IVB_AD:
			{ // Load Mid Ad
				if (videoView == null)
				{
					Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
					midAdState = VideoAdState.AD_STATE_NONE;
					return;
				}

				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
				ivbAd = VideoAdFactory.createIvbAd(context, videoView, adContext);
				if (ivbAd == null || currentAd == null) {
					currentAdState = VideoAdState.AD_STATE_NONE;
				} else {
					if (userInfoListener != null)
						userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);

					// set listener
					ivbAd.setListener(adListener);
					// start open
					currentAdState = VideoAdState.AD_STATE_CGIING;
					ivbAd.loadAd(currentAd.first, videoInfo, definition, userInfo);
				}
			}
			break;

			// Cancels the current backend request and starts a new one for the same vid: type 1
			// for MP4 (format 6), 3 for format 5, and otherwise 1 with a log line.
			case MSG_REFETCH_URL: {

				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
						playId);
				FactoryManager.getPlayManager().stopPlay(playId);

				int type = 1;
				if (6 == formatType) {
					type = 1;
				}
				else if ( 5 == formatType ) {
					type = 3;
				}
				else {
					// 其它情况播放类型
					Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Unknown download type:" + type);
				}

				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "refetch url, Send out request... | vid=" + videoInfo.getVid()
						+ " | def=" + definition + " | type=" + describeState(typeNames, type));

				FactoryManager.getComponentManager().pushEvent(101, 6);
				reportUserData();
				try {
					playId = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(type, videoInfo.getCid(),
							videoInfo.getVid(), definition, videoInfo.isNeedCharge(),videoInfo.isDrm(),
							userInfo.getUpc(), videoInfo.getExtraParamsMap());

				} catch (Exception e) {
					Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "refetch url, download start failed, " + e.toString());
					notifyError(123, 100, 0, (int) startPosition, "", null);
					return;
				}
				qualityReport.setProxyVer(FactoryManager.getComponentManager().getCurrentVersion());
			}
			break;

			// Sent by the error handlers to reopen with another player. arg1 is the player id and
			// arg2 the start position.
			case MSG_SWITCH_PLAYER:
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"Try to switchPlayer. Player:"
						+ describeState(playerNames, msg.arg1)
						+ " | startPos:" + msg.arg2
				);
				openPlayerWithPosition(MediaPlayerManager.this, msg.arg1, msg.arg2);
				break;

			// The error hand-off from notifyError off the main thread arrives here and reaches the
			// client as onAdEvent.
			case MSG_AD_EVENT: {
				AdEventData ae = (AdEventData)msg.obj;
				if ( null != MediaPlayerManager.this.playerListener)
					MediaPlayerManager.this.playerListener.onAdEvent(MediaPlayerManager.this,
							ae.what,
							ae.arg1,
							ae.arg3,
							ae.message,
							ae.payload);
			}
				break;

			default:
				Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
						"MediaPlayerManager.handleMessage() doesn't handle this msg!!");
				break;
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// id和名字的映射
	// ///////////////////////////////////////////////////////////////////////////////////////////


}
