package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.stats.cookie.CookieSetter;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdController;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdHandler;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer{

    public static enum PlayerMgrState{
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
    /**
     * Tracked separately for the pre-roll, mid-roll and post-roll ads.
     */
    public static enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }
    class OffsetPair{
        public int first;
        public int second;
    }
    class AdBreakPoint{
        public int first;
        public int end;
    }
    class IntTriple{
        int angle;
        int bufferCount;
        int count;
    }
    class AdEventData{
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

    private final int MSG_CODE_900005 = 900005;
    
    private final int MSG_BUFFER_CHECK = 900008;

    PlayerQualityReport2 reporter;
    
    PlaybackState mediaUtil;
    com.tencent.qqlive.mediaplayer.offline.session.OfflineSession cacheManager;

    long adPreparingStartTime = 0L;
    long playStartTime = 0L;
    
    AdPlayInfo adLogic;
    AdReportInfo reportHelper;
    
    // 前贴广告处理者
    VideoAdHandler preAdManager;
    // 暂停广告
    private VideoPauseAd adController;
    // 后贴广告处理者
    VideoAdPlayer adController2;
    // 中插广告处理者
    VideoAdController adController3;
    
    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
    TVK_PlayerVideoInfo videoInfo = null;
    TVK_UserInfo userInfo = null;

    private VideoAdHandler.Listener adEventListener = new MediaPlayerManager$13(this);
    
    Context context;

    /**
     * Static, so one sequence number is shared by every manager instance in the process.
     */
    static int reportSeq = 0;

    CookieSetter adStatsHelper;

    /**
     * Holds the manager weakly so a registered receiver does not keep it alive. The network state
     * is refreshed even after the manager has been collected.
     */
    static class ManagerReceiver extends BroadcastReceiver {
        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager manager) {
            managerRef = new WeakReference<MediaPlayerManager>(manager);
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            SystemInfo.refreshNetworkState(context);
            final MediaPlayerManager manager = managerRef.get();

            if (null == manager) {
                return;
            }

            MediaPlayerManager.access$13900(manager, context);
        }
    }

    PlayerListener playerListener;
    /**
     * The quality report is used without null checks except in resumeVideo, so it must be set
     * before playback starts.
     */
    PlayerQualityReport qualityReport;
    private boolean hasStarted = false;
    boolean hasMidAd = false;
    private int adReportCount = 0;
    private int adCgiReportCount = 0;
    private final int MAX_RETRY = 2;
    int fileIndex = 0;
    int hotPointFlag = 0;
    int adReportSource = 1;
    boolean isAdCaptureEnabled = false;
    String playUrl = null;
    /**
     * -1 means the video size is not known yet.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    
    String definition = "";
    
    EventHandler handler;
    IPlayerBase player;
    private IVideoViewBase videoView;
    private Object adContext;
 
    com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks adCallback;

    boolean isOffline = false;
    
    PlayerMgrState playerState2;
    VideoAdState preAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState postAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState midAdState = VideoAdState.AD_STATE_NONE;
    
    /**
     * Pre-roll ads are skipped when ads are globally disabled, playback is offline, or this is a
     * screenshot page. The listener is told through the handler in that case.
     */
    private void playAdIfNeeded() {
        if (!PlayerStrategy.adEnabled
                || isOffline || videoInfo.isScreenShotPage()) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need not play ad");
            preAdState = VideoAdState.AD_STATE_NONE;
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
            // Loading stage and clip loading are marked before the ad is created, so they hold
            // even if creation fails.
            qualityReport.setLoadingStage(1);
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

            // The factory may return null. The state then falls back to NONE, so start() takes the
            // plain feature path.
            preAdManager = VideoAdFactory.createPreAd(context, videoView, adContext);

            if (null != preAdManager) {
                try {
                    preAdManager.setListener(adEventListener);
                    preAdState = VideoAdState.AD_STATE_CGIING;
                    // The preparation timer starts before loadAd, so measured ad preparation time
                    // includes the ad info request.
                    adPreparingStartTime = System.currentTimeMillis();
                    preAdManager.loadAd(videoInfo, definition, userInfo);
                    if (preAdManager != null) {
                        qualityReport.setAdType(preAdManager.getAdType());
                    }
                    adLogic.setStep(AdPlayInfo.STEP_AD_CGI);
                    qualityReport.reportAd(context, adLogic, reportSeq);
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息开始上报播放量");
                    qualityReport.reportPlay(context, null, 0,
                            5, adCgiReportCount,
                            fileIndex,
                            reportSeq, hotPointFlag, videoInfo.getExtraParamsMap());
                    // Only the first ad request reports with count 0; every request after it
                    // reports 1.
                    adCgiReportCount = 1;
                } catch (Exception e) {
                    Logger.logThrowable("MediaPlayerMgr", e);
                }
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "create ad instance failed");
                preAdState = VideoAdState.AD_STATE_NONE;
            }
        }
    }
    
    @Override
    public void start() {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "start, state: " + playerState2 + ", midAdState: " + midAdState);
        acquireAudioFocus();

        // Ads take priority. A prepared pre-roll or post-roll ad, or a mid-roll ad that is
        // prepared or playing and has content, sends startVideo into its ad branch. The feature
        // starts only from the next branch, once the player is prepared and no pre-roll or
        // post-roll ad is pending.
        if (preAdState == VideoAdState.AD_STATE_PREPARED
                || postAdState == VideoAdState.AD_STATE_PREPARED
                ||((midAdState == VideoAdState.AD_STATE_PREPARED || midAdState == VideoAdState.AD_STATE_PLAYING)&&adController3 != null&&adController3.hasAd())){
            startVideo();
            if (cacheManager != null)
                cacheManager.setAdPlaying(true);
        } else if (PlayerMgrState.STATE_PREPARED == playerState2
                && (preAdState == VideoAdState.AD_STATE_NONE || preAdState == VideoAdState.AD_STATE_DONE)
                && (postAdState == VideoAdState.AD_STATE_NONE || postAdState == VideoAdState.AD_STATE_DONE)) {
            // The cache is told no ad is playing before the feature starts.
            if(cacheManager != null)
            {
                cacheManager.setAdPlaying(false);
            }

            startVideo();

            // The flag is read again inside the posted task and cleared there, so the listener
            // hears of it at most once even if start() runs again before the task does.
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
            resumeVideo();
        }

        // Runs on every path, whether an ad starts, the feature starts or playback resumes.
        mediaUtil.onStart();
    }

    @Override
    public void pause() {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Pause");

        // Pause is routed by priority: a pre-roll ad in any active state, including while loading,
        // then a playing mid-roll ad, then the post-roll ad or the feature.
        if (preAdState == VideoAdState.AD_STATE_PLAYING
                || preAdState == VideoAdState.AD_STATE_CGIING
                || preAdState == VideoAdState.AD_STATE_PREPARING
                || preAdState == VideoAdState.AD_STATE_PREPARED) {
            if (preAdManager != null) {
                preAdManager.pauseAd();
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Pause, state is error");
            }
        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adController3 != null) {
                adController3.pauseAd();
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Pause, mMidAdBase is null");
            }
        } else {

            // A prepared mid-roll ad is suspended here, and resumeVideo closes it later. If its
            // controller is missing, the method returns without pausing the player or any
            // post-roll ad.
            if (midAdState == VideoAdState.AD_STATE_PREPARED) {
                if (adController3 != null) {
                    adController3.suspendAd();
                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "Pause,AD_STATE_PREPARED, mMidAdBase is null");
                    return;
                }
            }

            // The feature player is paused only when no post-roll ad is loading, prepared or
            // playing.
            if (postAdState == VideoAdState.AD_STATE_PLAYING
                    || postAdState == VideoAdState.AD_STATE_CGIING
                    || postAdState == VideoAdState.AD_STATE_PREPARING
                    || postAdState == VideoAdState.AD_STATE_PREPARED) {
                if (adController2 != null) {
                    adController2.pauseAd();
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
                    // The stats helper may be absent, in which case pausing skips it.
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

            // The pause ad loads only when no pre-roll or post-roll ad is in any active state and
            // no mid-roll ad is playing. A prepared mid-roll ad does not block it. The player is
            // paused before this check, so the feature pauses even when the pause ad is refused.
            if ((preAdState != VideoAdState.AD_STATE_PLAYING)
                    && (preAdState != VideoAdState.AD_STATE_CGIING)
                    && (preAdState != VideoAdState.AD_STATE_PREPARING)
                    && (preAdState != VideoAdState.AD_STATE_PREPARED)
                    && (midAdState != VideoAdState.AD_STATE_PLAYING)
                    && (postAdState != VideoAdState.AD_STATE_PLAYING)
                    && (postAdState != VideoAdState.AD_STATE_CGIING)
                    && (postAdState != VideoAdState.AD_STATE_PREPARING)
                    && (postAdState != VideoAdState.AD_STATE_PREPARED)) {
                // The pause ad is created once and reused on later pauses. Its listener is set
                // again each time.
                if(adController == null){
                    adController = VideoAdFactory.createPauseAd(context, videoView, adContext);
                }
                if (null != adController) {
                    adController.setListener(adStateListener);
                    // User info is fetched fresh before every ad load or play so login changes are
                    // picked up.
                    if (userInfoListener != null) {
                        userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
                    // Screenshot pages never load a pause ad.
                    if (!videoInfo.isScreenShotPage()) {
                        adController.loadAd(videoInfo, definition, userInfo);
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

    public void startVideo() {

        // Play window type 1 maps to file index 2 and any other type to 1. For example, type 0
        // gives 1 and type 1 gives 2.
        if (1 == videoInfo
                .getPlayWindowType()) {
            fileIndex = 2;
        } else {
            fileIndex = 1;
        }
        qualityReport.setFileIndex(fileIndex);
        qualityReport.setPlayFlags(hasMidAd, isOffline);

        if (preAdState == VideoAdState.AD_STATE_PREPARED) {
            preAdState = VideoAdState.AD_STATE_PLAYING;
            if (preAdManager == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
                return;
            }
            // When the pre-roll handler has no ad, the ad-play step report and play report are
            // skipped. playAd is still called so the handler can finish its flow.
            boolean needLoadVideo = !preAdManager.hasAd();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo pre ad");

            if (userInfoListener != null) {
                userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
            }
            preAdManager.setUserInfo(userInfo);
            reporter.onAdStart();

            preAdManager.playAd();
            reporter.setPlayingAd(true);
            // Offline playback only marks the report as offline and sends no play report.
            if (true == isOffline) {
                qualityReport.setOfflinePlay(true);
            
            } else if (false == needLoadVideo) {
                adLogic.setStep(AdPlayInfo.STEP_AD_PLAY);
                adLogic.setErrorCode(0);
                adLogic.setStartTime(0);
                qualityReport.reportAd(context, adLogic, reportSeq);
                playStartTime = System.currentTimeMillis();
                qualityReport.setAdStartFlag(-1);

                Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪开始播放上报播放量");
                qualityReport.reportPlay(context,
                        playUrl, adReportSource, 11,
                                adReportCount,
                                fileIndex,
                                reportSeq, hotPointFlag, videoInfo
                                .getExtraParamsMap());
                qualityReport.reportStart(0L, context);
                // adReportCount starts at 0, so only the first play report carries 0 and every
                // later one carries 1.
                adReportCount = 1;
            }
        } else if ((midAdState == VideoAdState.AD_STATE_PREPARED || midAdState == VideoAdState.AD_STATE_PLAYING)
                && adController3 != null &&adController3.hasAd()) {
            midAdState = VideoAdState.AD_STATE_PLAYING;
            if (midAdState == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, mibad is null");
                return;
            }
            adController3.playAd();
        } else if (VideoAdState.AD_STATE_PREPARED == postAdState) {
            postAdState = VideoAdState.AD_STATE_PLAYING;
            if (adController2 == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
                return;
            }
            boolean needLoadVideo = !adController2.hasAd();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo postroll ad");

            if (userInfoListener != null) {
                userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
            }
            adController2.setUserInfo(userInfo);
            adController2.playAd();
            if (false == needLoadVideo) {
                reportHelper.setStep(AdReportInfo.STEP_AD_PLAY);
                reportHelper.setErrorCode(0);
                reportHelper.setStartTime(0);
                qualityReport.reportAd(context, reportHelper, reportSeq);
                playStartTime = System.currentTimeMillis();
                qualityReport.setAdStartFlag(-1);
            }
        } else if (preAdState == VideoAdState.AD_STATE_NONE
                || preAdState == VideoAdState.AD_STATE_DONE) {
            try {
                if (null != player) {
                    if (preAdManager != null) {
                        preAdManager.stopAd();
                    }
                    if (adController != null) {
                        adController.closeAd();
                    }
                    if (adController3 != null) {
                        adController3.closeAd();
                    }
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo");

                    player.start();
                    // RUNNING is set only after player.start() returns, which is what resumeVideo
                    // checks for.
                    playerState2 = PlayerMgrState.STATE_RUNNING;
                    videoHeight = player.getVideoHeight();
                    videoWidth = player.getVideoWidth();
                    // Width and height stay -1 until the player reports a real size, so the
                    // position is recalculated only for positive dimensions.
                    if (videoWidth > 0 && videoHeight > 0) {
                        recalculateLogPosition();
                    }
                    qualityReport.setCpuStat(SystemInfo.readCpuStatLine());
                    qualityReport.setCpuHardware(SystemInfo.getCpuHardware());
                    if (true == isOffline) {
                        qualityReport.setOfflinePlay(true);
                    } else if (false == hasMidAd) {
                        Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "正片缓冲就绪开始播放上报播放量");
                        qualityReport.reportPlay(context, playUrl, adReportSource,
                                12,
                                adReportCount,
                                fileIndex,
                                reportSeq, hotPointFlag, videoInfo
                                .getExtraParamsMap());
                        qualityReport.reportStart(0L, context);
                        hasStarted = true;
                        adReportCount = 1;
                        reporter.onVideoStart();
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
                
                try {
                    if (adCallback != null)
                        adCallback.stop();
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
     * Resume follows the same priority as pause: pre-roll, then a playing mid-roll, then
     * post-roll, then the feature.
     */
    public void resumeVideo() {

        if (preAdState == VideoAdState.AD_STATE_PLAYING
                || preAdState == VideoAdState.AD_STATE_CGIING
                || preAdState == VideoAdState.AD_STATE_PREPARING
                || preAdState == VideoAdState.AD_STATE_PREPARED) {
            if (preAdManager == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ResumeVideo, mVideoPreAdBase is null");
                return;
            }
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo pre ad");
            preAdManager.playAd();

        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {

            if (adController3 == null) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ResumeVideo, mMidAdBase is null");
                return;
            }
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo mid ad");
            // The pause ad is closed before the mid-roll ad resumes so the two never overlap.
            if (adController != null) {
                adController.closeAd();
            }
            adController3.playAd();

        } else {
            // A mid-roll ad that pause() suspended while prepared is closed rather than resumed
            // when the feature resumes.
            if (midAdState == VideoAdState.AD_STATE_PREPARED) {
                if (adController3 != null) {
                    adController3.closeAd();
                }
            }
            if (postAdState == VideoAdState.AD_STATE_PLAYING
                    || postAdState == VideoAdState.AD_STATE_CGIING
                    || postAdState == VideoAdState.AD_STATE_PREPARING
                    || postAdState == VideoAdState.AD_STATE_PREPARED) {

                if (adController2 == null) {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ResumeVideo,  PostrollAd state is error");
                    return;
                }
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo PostrollAd ad");
                adController2.playAd();

            } else {
                try {
                    // Resuming the feature requires STATE_RUNNING, which only startVideo sets
                    // after player.start(). Before that, or when the player is null, resume does
                    // nothing.
                    if (null == player
                            || PlayerMgrState.STATE_RUNNING != playerState2) {
                        Logger.printLog("MediaPlayerManager.java", 0, 20,
                                "MediaPlayerMgr",
                                "ResumeVideo, mMediaPlayer is null or state error: "
                                        + this.playerState2);
                        return;
                    }
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo");
                    if (adController != null) {
                        adController.closeAd();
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
}
