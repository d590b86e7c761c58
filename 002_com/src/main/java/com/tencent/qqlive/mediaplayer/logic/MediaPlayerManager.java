package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.live.LiveController;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.network.cookie.CookieSetter;
import com.tencent.qqlive.mediaplayer.offline.session.OfflineSession;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdHandler;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;
import com.tencent.qqlive.mediaplayer.videoad.VideoIvbAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Android的播放器逻辑
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    class OffsetPair {
        public int first;
        public int second;
    }

    class AdBreakPoint {
        public int first;
        public int end;
    }

    /**
     * Holds the manager only weakly, so a registered receiver does not keep a released manager
     * alive. The network state is refreshed even when the manager is already gone.
     */
    static class ManagerReceiver extends BroadcastReceiver {

        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager playerMgr) {
            managerRef = new WeakReference<MediaPlayerManager>(playerMgr);
        }

        public void onReceive(Context context, Intent intent) {
            // Runs before the manager lookup, so the shared network state stays current whether or
            // not a manager is still attached.
            SystemInfo.refreshNetworkState(context);
            MediaPlayerManager mgr = managerRef.get();
            if (null == mgr) {
                return;
            }
            mgr.onNetworkConnect(context);
        }
    }

    class AdEventData {
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

    class IntTriple {
        int first;
        int second;
        int third;
    }

    /**
     * Per-ad lifecycle shared by pre, mid, post, pause and ivb ads. NONE means never started, and
     * DONE means finished, failed or skipped.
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
     * Manager lifecycle: IDLE, then CGIING/CGIED while video info is fetched, then
     * PREPARING/PREPARED/RUNNING. COMPLETE and ERROR are end states, and
     * STATE_STOPPED_CAN_CONTINUE marks a stop that may be resumed.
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
    private final int MSG_CAPTURE_FAILED = 900002;
    private final int MSG_CODE_900003 = 900003;
    private final int AD_COMPLETE_CODE = 900004;
    private final int MSG_CODE_900005 = 900005;
    private final int MSG_CODE_900006 = 900006;
    private final int MID_AD_ERROR_CODE = 900007;
    private final int MSG_BUFFER_CHECK = 900008;
    /**
     * Limit used by the retry logic, allowing 2 attempts.
     */
    private final int COUNT_LIMIT = 2;

    Context context;
    IPlayerBase player;
    VideoAdHandler videoAdHandler;
    private VideoPauseAd pauseAd;
    VideoAdPlayer videoAdPlayer;
    VideoMidAd midAd;
    private VideoIvbAd ivbAd;
    LiveController liveController = null;
    private IVideoViewBase videoView;
    private Timer progressTimer;
    EventHandler handler;
    CaptureCallbacks adCallback;
    OfflineSession cacheManager;
    /**
     * -1 means no play id has been assigned yet.
     */
    int playId = -1;
    /**
     * -1 means no error is pending.
     */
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
     * Static, so the sequence is shared by every manager instance in the process.
     */
    static int reportSeq = 0;
    String definition = "";
    boolean isOffline = false;
    boolean isPaused = false;
    boolean continuePending = false;
    /**
     * State kept across a stop that can later continue. It pairs with continuePending and
     * STATE_STOPPED_CAN_CONTINUE.
     */
    private PlayerMgrState savedMgrState = PlayerMgrState.STATE_IDLE;
    private IPlayerBase.PlayerState playerBaseState = IPlayerBase.PlayerState.IDLE;
    private long lastCheckTime = 0L;
    long duration = 0L;
    long cachedPosition = 0L;
    private boolean hasOpenedSession = false;
    PlayerMgrState mgrState;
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
    boolean isAdLoading = false;
    private boolean isCgiRequested = false;
    private int cgiRetryCount = 0;
    int seekCount = 0;
    private int adReportCount = 0;
    int errorRetryCount = 0;
    int customBufferSize = 0;
    /**
     * Starts at 1, not 0.
     */
    int skipCount = 1;
    boolean continueFlag = false;
    AdEventData pendingError;
    IGetvinfoResult getvinfoResult;
    LiveProgInfo liveProgInfo;
    long lastSeekPosition;
    boolean isFirstFrame = false;
    boolean isLivePlaying = false;
    private boolean adRequested = false;
    private boolean isCaptureEnabled = false;
    private int errorCount = 0;
    private int connectTimeOut = 0;
    private int preloadMs = 0;
    boolean isAdCaptureEnabled = false;
    List<AdBreakPoint> adBreakPoints;
    private AdBreakPoint currentBreak;
    List<OffsetPair> offsetPairs;
    private OffsetPair currentOffset;
    private boolean isLoopback = false;
    private boolean isHardwareDecode = false;
    boolean isAdSkipped = false;
    int adReportSource = 1;
    String playUrl = null;
    String[] backupUrls = null;
    String extraInfo = null;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private long lastReportTime = 0L;
    long prepareStartTime = 0L;
    long prepareEndTime = 0L;
    boolean isReported = false;
    private boolean isSurfaceReady = false;
    /**
     * Each key starts at -1, meaning not yet chosen. The matching SparseArray maps keys to display
     * names.
     */
    private int typeKey = -1;
    private int errorKey = -1;
    private int stageKey = -1;
    private int moduleKey = -1;
    private int formatKey = -1;
    private int stateKey = -1;
    private SparseArray<String> typeNames;
    private SparseArray<String> errorNames;
    SparseArray<String> stageNames;
    private SparseArray<String> moduleNames;
    SparseArray<String> formatNames;
    SparseArray<String> stateNames;
    private HashMap<String, String> extraParams;
    private Object adContext;
    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener freeFlowListener;
    PlayerListener playerListener;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;
    private long lastBufferTime = 0L;
    private boolean isBuffering = false;
    boolean isSwitchingDefinition = false;
    private int switchCount = 0;
    private int bufferCount = 0;
    private int seekTimes = 0;
    private TVK_NetVideoInfo netVideoInfo = null;
    AdPlayInfo adLogic;
    AdReportInfo reportHelper;
    PlaybackState mediaUtil;
    long openTime = 0L;
    long cgiTime = 0L;
    long prepareTime = 0L;
    int retryTimes = 0;
    CookieSetter adStatsHelper;
    IntTriple intTriple;
    /**
     * Listener objects are created once per manager and hold this instance. They remain valid only
     * for the manager's lifetime.
     */
    private IVideoViewBase.SurfaceCallback viewCallback = new SurfaceCallbackImpl(this);
    byte[] lock = new byte[0];
    IPlayListener playListener = new PlayListenerImpl(this);
    LiveController.LiveListener liveListener = new LiveListenerImpl(this);
    private PendingTask pendingTask = null;
    private int pendingTaskCount = 0;
    private VideoAdHandler.VideoAdHandlerListener adEventListener = new AdHandlerListener(this);

    private VideoPauseAd.VideoPauseAdCallback adStateListener = new VideoPauseAd.VideoPauseAdCallback() {

        // A pause ad is wanted only while a player exists and is paused. With no player, this
        // returns false.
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

        // Showing the pause ad ends any ivb ad that is still active. A NONE or DONE state is left
        // as it is, so no ad object is released twice.
        @Override
        public void onAdShown() {
            if (MediaPlayerManager.this.ivbAdState != VideoAdState.AD_STATE_NONE
                    && MediaPlayerManager.this.ivbAdState != VideoAdState.AD_STATE_DONE
                    && MediaPlayerManager.this.ivbAd != null) {
                // The state is set to DONE before release(), so a callback arriving during release
                // sees the ivb ad as finished.
                MediaPlayerManager.this.ivbAdState = VideoAdState.AD_STATE_DONE;
                MediaPlayerManager.this.ivbAd.release();
                MediaPlayerManager.this.ivbAd = null;
            }
        }
    };

    private VideoAdPlayer.VideoAdPlayerListener adLoadListener = new AdPlayerListener(this);

    private VideoMidAd.VideoMidAdListener midAdListener = new VideoMidAd.VideoMidAdListener() {

        @Override
        public void onReceivedMidAd(List<String> adUrls, long time) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnReceivedMidAd, ");
            // Only the state is advanced here. The URLs and time passed in are not stored by this
            // callback.
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_PREPARING;
        }

        @Override
        public void onGetMidAdError(int errorCode, boolean flag) {
            // Fetching the ad failed before any playback change, so the player is not touched.
            // Only the ad state, the pause flag and the ad object are reset.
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
        public void onPlayMidAdError(int errorCode, int detailCode) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "OnPlayMidAdError error: " + errorCode);
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_DONE;
            MediaPlayerManager.this.pauseAdState = VideoAdState.AD_STATE_NONE;
            try {
                // Same resume rule as a normal mid ad completion. A failed ad only resumes main
                // playback from PREPARED or RUNNING, and never when the user had already paused.
                if (MediaPlayerManager.this.mgrState != PlayerMgrState.STATE_PREPARED
                        && MediaPlayerManager.this.mgrState != PlayerMgrState.STATE_RUNNING) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnPlayMidAdError, mgr state error, so wait!, state: " + MediaPlayerManager.this.mgrState);
                } else {
                    MediaPlayerManager.this.mgrState = PlayerMgrState.STATE_RUNNING;
                    MediaPlayerManager.this.pausedForMidAd = false;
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
        public void onMidAdPrepared(long adDuration, long countDown) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnMidAdPrepared, mgrState: " + MediaPlayerManager.this.mgrState);
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_PREPARED;
            // Any pause ad is closed once a mid ad is ready, so the two are not shown together.
            if (MediaPlayerManager.this.pauseAd != null) {
                MediaPlayerManager.this.pauseAd.closeAd();
            }
            if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onMidAdPrepared(MediaPlayerManager.this, adDuration, countDown);
            }
        }

        @Override
        public void onAdCountDownCompletion() {
            if (null != MediaPlayerManager.this.midAd) {
                // When the ad keeps the main video going, the player is neither paused nor
                // touched. Only the pause ad is closed and the UI told.
                if (MediaPlayerManager.this.midAd.isContinuePlaying()) {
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
                                MediaPlayerManager.this.midAd.getDuration());
                    }
                } else {
                    if (MediaPlayerManager.this.player != null) {
                        long position = MediaPlayerManager.this.player.getCurrentPosition();
                        // If the player is already paused here, the ad starts without a pause
                        // call. The flag set below stops the completion handlers from restarting
                        // playback the user had paused.
                        if (MediaPlayerManager.this.player.isPaused()) {
                            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "OnAdCountDownCompletion, pause state, position: " + position + ", breakPosition: "
                                    + MediaPlayerManager.this.currentBreak.end);
                            MediaPlayerManager.this.midAdPausedByUser = true;
                        } else {
                            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "OnAdCountDownCompletion, start mid ad, position: " + position + ", breakPosition: "
                                    + MediaPlayerManager.this.currentBreak.end);
                            try {
                                // A pause failure is only logged. The mid ad still starts below
                                // even if the main video could not be paused.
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
                    // The state moves to PLAYING before start(), so callbacks fired from start()
                    // see the ad as playing.
                    if (null != MediaPlayerManager.this.midAd) {
                        MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_PLAYING;
                        MediaPlayerManager.this.midAd.start();
                    }
                    if (MediaPlayerManager.this.playerListener != null) {
                        MediaPlayerManager.this.playerListener.onMidAdStartPlaying(MediaPlayerManager.this,
                                MediaPlayerManager.this.midAd.getDuration());
                    }
                }
            }
        }

        @Override
        public void onMidAdCompletion(int code) {
            // Resume after the mid ad only from PREPARED or RUNNING. In any other manager state,
            // playback is left to whatever later moves the manager on. midAdPausedByUser still
            // blocks the restart when the user had paused before the ad began.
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
                        // start() is inside the try so a player exception cannot skip the cleanup
                        // below. The ad is still released and the listener still told, even if
                        // resuming fails.
                        MediaPlayerManager.this.player.start();
                    }
                }
            } catch (Exception e) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "OnMidAdCompletion, Resume exception: " + e.toString());
            }
            // Cleared in every branch, so the next mid ad break starts without the earlier user
            // pause carried over.
            MediaPlayerManager.this.midAdPausedByUser = false;
            // The ad is released and nulled before onMidAdPlayCompleted runs. The listener
            // therefore already sees no mid ad.
            if (null != MediaPlayerManager.this.midAd) {
                MediaPlayerManager.this.midAd.release();
                MediaPlayerManager.this.midAd = null;
            }
            if (null != MediaPlayerManager.this.playerListener) {
                MediaPlayerManager.this.playerListener.onMidAdPlayCompleted(MediaPlayerManager.this);
            }
        }

        @Override
        public void onMidAdStarted() {}

        @Override
        public void onClickSkip(int index, boolean isSkipDirect, boolean isWarnerVideo) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
            // A direct skip forces RUNNING without the PREPARED/RUNNING check the completion path
            // uses. It resumes unless the user had paused.
            if (isSkipDirect) {
                if (null != MediaPlayerManager.this.midAd) {
                    MediaPlayerManager.this.midAd.release();
                    MediaPlayerManager.this.midAd = null;
                }
                MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_DONE;
                MediaPlayerManager.this.pauseAdState = VideoAdState.AD_STATE_NONE;
                try {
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
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "OnReturnClick post");
            MediaPlayerManager.this.midAdState = VideoAdState.AD_STATE_DONE;
            MediaPlayerManager.this.pauseAdState = VideoAdState.AD_STATE_NONE;
            if (null != MediaPlayerManager.this.midAd) {
                MediaPlayerManager.this.midAd.release();
                MediaPlayerManager.this.midAd = null;
            }
            // The main player is stopped before stopAndReset, and a stop failure is only logged.
            // The reset therefore always runs before the listener hears of the return click.
            if (MediaPlayerManager.this.player != null) {
                try {
                    MediaPlayerManager.this.player.stop();
                } catch (Exception e) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnClickSkip, pause exception: " + e.toString());
                }
            }
            MediaPlayerManager.this.stopAndReset();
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

        @Override
        public void onCaptureSucceed(int id, long timestamp, int width, int height, Bitmap bitmap, int extra) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "ad onCaptureSucceed , width: " + width + " height: " + height);
            // The bitmap is passed to the handler instead of being used on this callback's thread.
            // An OutOfMemoryError while building the message is reported as a capture failure with
            // code -2.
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
            // Failures go through the same handler path as successes, with the capture id in arg1
            // and the error code in arg2.
            Message message = new Message();
            message.what = MSG_CAPTURE_FAILED;
            message.arg1 = id;
            message.arg2 = errCode;
            MediaPlayerManager.this.handler.sendMessage(message);
        }

        @Override
        public void onMidAdExtraEvent() {
            if (MediaPlayerManager.this.playerListener != null) {
                MediaPlayerManager.this.playerListener.onMidAdExtraEvent(MediaPlayerManager.this);
            }
        }
    };
}
