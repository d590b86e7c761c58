package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;

@SuppressLint({"HandlerLeak"})
public class MediaPlayerManager implements TVK_IMediaPlayer {
    private final int AD_CGI_ERROR_CODE = 900001;
    private final int AD_PREPARE_ERROR_CODE = 900002;
    private final int MSG_CODE_900003 = 900003;
    private final int AD_COMPLETE_CODE = 900004;
    private final int MSG_CODE_900006 = 900006;
    private final int MID_AD_ERROR_CODE = 900007;
    private final int MSG_CODE_900008 = 900008;
    private final int MAX_RETRY = 2;
    Context context;
    IPlayerBase player;
    private IVideoViewBase videoView;
    VideoAdPlayer adController2;
    // -1 until a play id is assigned. Completion sets it to 0.
    int playId = -1;
    TVK_PlayerVideoInfo videoInfo = null;
    int formatType = 0;
    long startPosition = 0;
    long startPosition2 = 0;
    // Zero-length array used only as the monitor for synchronized blocks.
    byte[] lock = new byte[0];
    boolean isOffline = false;
    boolean continuePending = false;
    private PlayerMgrState mgrState = PlayerMgrState.STATE_IDLE;
    private IPlayerBase.PlayerState playerState = IPlayerBase.PlayerState.IDLE;
    long duration = 0;
    boolean isVodFinished = false;
    private long permissionTimeout = 0L;
    // -1 means the size is unknown until the player reports it on prepare.
    private int videoWidth = -1;
    private int videoHeight = -1;
    PlayerMgrState playerState2;
    VideoAdState preAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState postAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState midAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState pauseAdState = VideoAdState.AD_STATE_NONE;
    boolean hasMidAd = false;
    boolean continueFlag = false;
    private boolean isCgiRequested = false;
    int seekCount = 0;
    int fileIndex = 0;
    boolean isAdLoading = false;
    EventHandler handler;
    AdEventData pendingError;
    IGetvinfoResult getvinfoResult;
    PlayerListener playerListener;
    int hotPointFlag = 0;
    IntTriple loadStats;
    LiveProgInfo liveProgInfo = null;
    private int errorRetryCount = 0;
    String playUrl = null;
    CaptureCallbacks adCallback;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;
    PlaybackState mediaUtil;
    // Static, so the sequence number is shared by every manager instance in the process.
    static int reportSeq = 0;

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

    // For holding back the prepared callback, NONE and DONE both mean no pre-roll ad is pending.
    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

    // Holds the arguments of an error that arrived while an ad was playing, so playVideoAfterAd
    // can replay them through handleError.
    class AdEventData {
        String message;
        Object obj;
        int what;
        int arg1 = 0;
        int arg2 = 0;
        int arg3 = 0;

        AdEventData() {
        }
    }

    // The receiver holds the manager only weakly, so registering it does not keep the manager
    // alive.
    static class ManagerReceiver extends BroadcastReceiver {
        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager mgr) {
            this.managerRef = new WeakReference<>(mgr);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Network state is refreshed even if the manager has already been collected.
            SystemInfo.refreshNetworkState(context);
            MediaPlayerManager mgr = this.managerRef.get();
            if (mgr != null) {
                MediaPlayerManager.onManagerReceived(mgr, context);
            }
        }
    }

    class IntTriple {
        int angle;
        int bufferCount;
        int count;

        IntTriple() {
        }
    }

    class OffsetPair {
        public int first;
        public int second;

        OffsetPair() {
        }
    }

    class AdBreakPoint {
        public int end;
        public int first;

        AdBreakPoint() {
        }
    }

    // Continues the main video once the pre-roll ad has finished, depending on how far the video got meanwhile.
    static void playVideoAfterAd(MediaPlayerManager manager, boolean skipPreparingNotify) {
        // Everything below runs under manager.lock, so other code that locks the same object
        // cannot change the states read here while they are acted on.
        synchronized (manager.lock) {
            manager.reporter.onPlayAfterAd(skipPreparingNotify);
            if (PlayerMgrState.STATE_PREPARED == manager.playerState2) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "PlayVideoAfterAd, video has prepared, so send to UI");
                if (manager.playerListener != null) {
                    // Listener callbacks go to the main looper through handler when called from
                    // another thread. Without a handler they run directly on the calling thread.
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
            } else if (PlayerMgrState.STATE_PREPARING == manager.playerState2) {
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
            } else if (PlayerMgrState.STATE_ERROR == manager.playerState2) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "PlayVideoAfterAd, error state, on error");
                // This relies on pendingError having been filled in when playerState2 became
                // STATE_ERROR. The deferred error is replayed with its original arguments.
                manager.handleError(manager.pendingError.what, manager.pendingError.arg1, manager.pendingError.arg2,
                        manager.pendingError.arg3, manager.pendingError.message, manager.pendingError.obj);
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "PlayVideoAfterAd, mgrState: " + manager.playerState2 + ", preAdState: " + manager.preAdState);
                // Only STATE_CGIED starts playback here. Any other remaining state is just logged.
                if (manager.playerState2 == PlayerMgrState.STATE_CGIED) {
                    // skipPreparingNotify suppresses onVideoPreparing only in this branch. The
                    // STATE_PREPARING branch above sends it regardless.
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
                        manager.playLive(manager.liveProgInfo);
                    } else if (manager.videoInfo.getPlayType() != 4 && manager.videoInfo.getPlayType() != 5) {
                        manager.playVod(manager.getvinfoResult);
                    } else {
                        manager.playWithUrl();
                    }
                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "PlayVideoAfterAd, error state, mgrState: " + manager.playerState2);
                }
            }
        }
    }

    static void onPrepared(MediaPlayerManager manager, Message message) {
        // Prepared is accepted only from STATE_PREPARING, so a repeated or late prepared message
        // changes nothing.
        if (manager.playerState2 != PlayerMgrState.STATE_PREPARING) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onPrepared, state error: " + manager.playerState2);
        } else {
            manager.continueFlag = false;
            manager.playerState2 = PlayerMgrState.STATE_PREPARED;
            // The reporter gets getDuration() / 1000 truncated, so 95500 becomes 95. qualityReport
            // below gets the value without division.
            manager.reporter.setDuration((int) (manager.getDuration() / 1000L));
            if (null != manager.player) {
                manager.videoHeight = manager.player.getVideoHeight();
                manager.videoWidth = manager.player.getVideoWidth();
                // Width and height start at -1. The size is pushed only once both are positive.
                if (manager.videoWidth > 0 && manager.videoHeight > 0) {
                    manager.updateVideoSize();
                }
            }
            // duration keeps its first non-zero value. It is taken from the player only while
            // still 0.
            if (manager.duration == 0L && manager.player != null) {
                manager.duration = manager.player.getDuration();
            }
            if (manager.continuePending) {
                // Prepared after a player switch: restore the state the old player was in.
                manager.errorRetryCount = 0;
                if (manager.playerListener != null) {
                    manager.playerListener.onInfo(manager, 22, null);
                }
                // mgrState and playerState still describe the old player, so they decide whether
                // the new one starts, stays prepared or finishes preparing.
                if (manager.mgrState == PlayerMgrState.STATE_RUNNING) {
                    if (manager.playerState != IPlayerBase.PlayerState.PAUSED
                            && manager.playerState != IPlayerBase.PlayerState.PAUSED_SEEKING) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "switch onPrepared, last state is running");
                        try {
                            if (null == manager.player) {
                                Logger.printLog("MediaPlayerManager.java", 0, 10,
                                        "MediaPlayerMgr", "PLAYER_PREPARED, switchpalyer, pointer is null");
                            } else {
                                Logger.printLog("MediaPlayerManager.java", 0, 40,
                                        "MediaPlayerMgr", "PLAYER_PREPARED, switchpalyer, start auto");
                                manager.playerState2 = PlayerMgrState.STATE_RUNNING;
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
                        manager.playerState2 = PlayerMgrState.STATE_PREPARED;
                    }
                } else if (manager.mgrState == PlayerMgrState.STATE_PREPARED) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "switch onPrepared, last state is prepared");
                } else if (manager.mgrState == PlayerMgrState.STATE_PREPARING) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "switch onPrepared, last state is preparing");
                    manager.qualityReport.setLoadCount((long) manager.loadStats.count);
                    manager.qualityReport.setDuration((int) manager.getDuration());
                    // While a mid ad is present, the video is not marked prepared for the
                    // reporter.
                    if (!manager.hasMidAd) {
                        manager.reporter.markVideoPrepared();
                    }
                    // The play count is reported only for online playback without a mid ad.
                    // Afterwards seekCount is set to 1, so only this first report carries the
                    // earlier value.
                    if (false == manager.hasMidAd && false == manager.isOffline) {
                        manager.qualityReport.markPlayStart();
                        manager.reporter.reportPrepared(0, 0, 0, 0, "");
                        Logger.printLog("MediaPlayerManager.java", 0, 10,
                                "\u64ad\u653e\u91cf\u4e0a\u62a5",
                                "\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u4e0a\u62a5\u64ad\u653e\u91cf");
                        manager.qualityReport.reportPlayCount(manager.context, manager.playUrl, 0, 10,
                                manager.seekCount, manager.fileIndex, reportSeq, manager.hotPointFlag,
                                manager.videoInfo.getExtraParamsMap());
                        manager.seekCount = 1;
                    }
                    // While the pre-roll ad is in any state other than NONE or DONE,
                    // onVideoPrepared is held back. playVideoAfterAd sends it later, once it finds
                    // STATE_PREPARED.
                    if (manager.preAdState != VideoAdState.AD_STATE_NONE
                            && manager.preAdState != VideoAdState.AD_STATE_DONE) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "PLAYER_PREPARED, ad is playing, so wait");
                    } else if (manager.playerListener != null) {
                        // With the surface not yet created, onVideoPrepared is not sent here and
                        // isAdLoading is set instead.
                        if (manager.videoView != null && !manager.videoView.isSurfaceReady()) {
                            manager.isAdLoading = true;
                            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                    "PLAYER_PREPARED, switch player, surface not ready:, wait surface create");
                        } else {
                            manager.playerListener.onVideoPrepared(manager);
                        }
                    }
                    // handlePrepared runs on every path of this branch, even when the prepared
                    // callback is held back.
                    manager.handlePrepared(manager.playId);
                }
            } else {
                manager.qualityReport.setLoadCount((long) manager.loadStats.count);
                manager.qualityReport.setDuration((int) manager.getDuration());
                if (!manager.hasMidAd) {
                    manager.reporter.markVideoPrepared();
                }
                // Same reporting rule as the switch path: only online playback without a mid ad
                // counts a play.
                if (false == manager.hasMidAd && false == manager.isOffline) {
                    manager.qualityReport.markPlayStart();
                    manager.reporter.reportPrepared(0, 0, 0, 0, "");
                    Logger.printLog("MediaPlayerManager.java", 0, 10,
                            "\u64ad\u653e\u91cf\u4e0a\u62a5",
                            "\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u4e0a\u62a5\u64ad\u653e\u91cf");
                    manager.qualityReport.reportPlayCount(manager.context, manager.playUrl, 0, 10,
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
                // Called whether or not onVideoPrepared was sent above.
                manager.handlePrepared(manager.playId);
            }
        }
    }

    static void onComplete(MediaPlayerManager manager, Message message) {
        // Completion is ignored in IDLE, STOPPED_CAN_CONTINUE and COMPLETE. A second completion
        // message is therefore a no-op.
        if (manager.playerState2 != PlayerMgrState.STATE_IDLE
                && manager.playerState2 != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
                && manager.playerState2 != PlayerMgrState.STATE_COMPLETE) {
            // The state is set before any teardown, so completion arriving again during the
            // callbacks below is rejected by the guard.
            manager.playerState2 = PlayerMgrState.STATE_COMPLETE;
            // playId starts at -1 and is set to 0 after stopping. stopPlay therefore runs at most
            // once per play, and never before an id was assigned.
            if (manager.playId > 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(manager.playId));
                FactoryManager.getPlayManager().stopPlay(manager.playId);
                FactoryManager.getPlayManager().setPlayListener(null);
                manager.playId = 0;
            }
            if (manager.adCallback != null) {
                manager.adCallback.release();
            }
            // Frame counters must be read before the player reference is dropped on the next
            // statement.
            if (null != manager.player) {
                manager.qualityReport.setDecodeFrameCount(manager.player.getDecodeFrameCount());
                manager.qualityReport.setRenderFrameCount(manager.player.getRenderFrameCount());
                manager.qualityReport.setDropFrameCount(manager.player.getDropFrameCount());
                manager.qualityReport.setSkipFrameCount(manager.player.getSkipFrameCount());
            }
            manager.player = null;
            long currentTimeMillis = System.currentTimeMillis();
            // Playback state is reported only when the CGI request was made.
            if (manager.isCgiRequested) {
                manager.mediaUtil.setState(4);
                manager.mediaUtil.setEndTime(currentTimeMillis);
                manager.qualityReport.reportPlaybackState(manager.context, manager.mediaUtil, reportSeq);
            }
            if (null != manager.reporter) {
                manager.reporter.onPlayComplete();
            }
            manager.resetReportState();
            manager.cleanUp();
            if (null != manager.adController2) {
                manager.adController2.onMainVideoComplete();
            }
            // A post-roll ad plays before completion is reported.
            if (null != manager.adController2 && manager.adController2.hasPostAd()) {
                // With a post-roll ad the completion callback is not sent here. The ad is started
                // if already prepared, otherwise preparation begins.
                if (VideoAdState.AD_STATE_PREPARED == manager.postAdState) {
                    manager.adController2.startPostAd();
                    manager.postAdState = VideoAdState.AD_STATE_PLAYING;
                    if (null != manager.playerListener) {
                        manager.playerListener.onPostAdPrepared(manager, manager.adController2.getPostAdDuration());
                    }
                } else {
                    manager.postAdState = VideoAdState.AD_STATE_PREPARING;
                    manager.adController2.preparePostAd();
                    if (null != manager.playerListener) {
                        manager.playerListener.onPostAdPreparing(manager);
                    }
                }
            } else {
                // Without a post-roll ad the ad controller is released before completion is
                // reported.
                if (null != manager.adController2) {
                    manager.adController2.release();
                }
                manager.resetAfterComplete();
                // The permission timeout path applies only to play type 1 with a non-zero
                // permissionTimeout. Otherwise a plain onCompletion is sent.
                if (manager.permissionTimeout != 0L && manager.videoInfo.getPlayType() == 1) {
                    if (null != manager.playerListener) {
                        // permissionTimeout is cleared before the callback, so a later completion
                        // takes the plain onCompletion path.
                        manager.permissionTimeout = 0L;
                        manager.isVodFinished = false;
                        manager.playerListener.onPermissionTimeout(manager);
                    } else {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "In Play limited!mOnPermissionTimeoutListener is null!",
                                Integer.valueOf(manager.playId));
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
                    "IPlayerBase.PLAYER_COMPLETE, state error: " + manager.playerState2);
        }
    }

    // Same teardown as onComplete with the same state guard. It does not call
    // reporter.onPlayComplete or release the ad controller. It ends with onPermissionTimeout
    // instead of onCompletion.
    static void onPermissionTimeout(MediaPlayerManager manager, Message message) {
        if (manager.playerState2 != PlayerMgrState.STATE_IDLE
                && manager.playerState2 != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
                && manager.playerState2 != PlayerMgrState.STATE_COMPLETE) {
            manager.playerState2 = PlayerMgrState.STATE_COMPLETE;
            if (manager.playId > 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(manager.playId));
                FactoryManager.getPlayManager().stopPlay(manager.playId);
                FactoryManager.getPlayManager().setPlayListener(null);
                manager.playId = 0;
            }
            if (manager.adCallback != null) {
                manager.adCallback.release();
            }
            if (null != manager.player) {
                manager.qualityReport.setDecodeFrameCount(manager.player.getDecodeFrameCount());
                manager.qualityReport.setRenderFrameCount(manager.player.getRenderFrameCount());
                manager.qualityReport.setDropFrameCount(manager.player.getDropFrameCount());
                manager.qualityReport.setSkipFrameCount(manager.player.getSkipFrameCount());
            }
            manager.player = null;
            long currentTimeMillis = System.currentTimeMillis();
            if (manager.isCgiRequested) {
                manager.mediaUtil.setState(4);
                manager.mediaUtil.setEndTime(currentTimeMillis);
                manager.qualityReport.reportPlaybackState(manager.context, manager.mediaUtil, reportSeq);
            }
            // Report state is reset before cleanUp, as in onComplete.
            manager.resetReportState();
            manager.cleanUp();
            if (null != manager.adController2) {
                manager.adController2.onMainVideoComplete();
            }
            // A post-roll ad still plays first; onPermissionTimeout is not sent on this path.
            if (null != manager.adController2 && manager.adController2.hasPostAd()) {
                if (VideoAdState.AD_STATE_PREPARED == manager.postAdState) {
                    manager.adController2.startPostAd();
                    manager.postAdState = VideoAdState.AD_STATE_PLAYING;
                    if (null != manager.playerListener) {
                        manager.playerListener.onPostAdPrepared(manager, manager.adController2.getPostAdDuration());
                    }
                } else {
                    manager.postAdState = VideoAdState.AD_STATE_PREPARING;
                    manager.adController2.preparePostAd();
                    if (null != manager.playerListener) {
                        manager.playerListener.onPostAdPreparing(manager);
                    }
                }
            } else {
                manager.resetAfterComplete();
                if (null != manager.playerListener) {
                    manager.playerListener.onPermissionTimeout(manager);
                }
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "IPlayerBase.PLAYER_BASE_PERMISSION_TIMEOUT, state error: " + manager.playerState2);
        }
    }
}
