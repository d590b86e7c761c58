package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.controller.view.OfflineSession;
import com.tencent.qqlive.mediaplayer.danmu.controller.DanmuController;
import com.tencent.qqlive.mediaplayer.live.LiveController;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdController;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdHandler;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;
import com.tencent.qqlive.mediaplayer.videoad.VideoIvbAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager
		implements TVK_IMediaPlayer {
    Context context;
    private final int MSG_CODE_900003 = 900003;
    private final int MSG_CODE_900005 = 900005;

    private IVideoViewBase videoView;
    private danmuState danmuPlayState = danmuState.STATE_INIT;

    SparseArray<String> typeNames;

    private VideoIvbAd adCountDownController;

    VideoAdHandler preAdManager;
    VideoAdPlayer adController2;
    VideoAdController adController3;
    OfflineSession cacheManager;
    LiveController liveController = null;
    IPlayerBase player;

    /**
     * -1 means no download session is open. Code that stops a session only acts on values above 0.
     */
    int playId = -1;
    TVK_PlayerVideoInfo videoInfo = null;
    TVK_UserInfo userInfo = null;
    int formatType = 0;
    long startPosition = 0L;
    long startPosition2 = 0L;
    String definition = "";
    boolean isOffline = false;
    boolean continuePending = false;
    long cachedPosition = 0L;

    PlayerMgrState playerState2;

    VideoAdState preAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState postAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState midAdState = VideoAdState.AD_STATE_NONE;
    private VideoAdState currentAdState = VideoAdState.AD_STATE_NONE;

    boolean hasMidAd = false;
    boolean continueFlag = false;
    long lastSeekPosition;
    List<OffsetPair> midAdBreaks;
    private OffsetPair currentBreak;

    List<AdBreakPoint> adBreakPoints;
    private AdBreakPoint currentAd;
    private boolean isLoopback = false;
    private boolean isHardwareDecode = false;
    boolean isAdSkipped = false;
    int currentOpenMode = 1;
    String playUrl = null;
    String backupUrls[] = null;
    PlayerListener playerListener;
    PlayerQualityReport qualityReport;
    private Object adContext;

    private boolean isLogShown = false;
    /**
     * These four values stay at -1 until a logo position is stored. recalculateLogPosition returns
     * early while lastDefinitionId is negative.
     */
    private int lastDefinitionId = -1;
    private int lastFormatId = -1;
    private int lastSubtitleId = -1;
    private int lastAudioId = -1;
    private int videoWidth = -1;
    private int videoHeight = -1;

    private void recalculateLogPosition() {
        // 重新计算log位置
        int videoViewWidth = 0;
        int videoViewHeight = 0;
        if (null != this.videoView) {
            videoViewWidth = this.videoView.getViewGroupWidth();
            videoViewHeight = this.videoView.getViewGroupHeith();
        }

        // A negative view height is rejected. A missing videoView leaves both sizes at 0, which
        // passes this check.
        if (null == this.playerListener || videoViewHeight < 0) {
            return;
        }
        // lastDefinitionId starts at -1, so nothing is reported until a logo position has been
        // stored.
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

        // A logo height of 0 skips scaling, and the raw stored values are sent as they are.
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
            // The aspect ratios are compared by cross-multiplying, so no floating-point division
            // is needed. If videoHeight * viewHeight is the larger product, the view has spare
            // height and gets bars at top and bottom. For example, with videoWidth 720,
            // videoHeight 1280 and a view of 1920 x 1200: 1,536,000 > 1,382,400, so this branch
            // runs.
            if (this.videoHeight * videoViewHeight > videoViewWidth * this.videoWidth) {  //上下黑边
                blackX = 0;
                // Continuing the example, blackY = (1200 - 1920 * 720 / 1280) / 2 = (1200 - 1080)
                // / 2 = 60. Each logo value is then scaled by viewWidth / videoHeight, which is
                // 1920 / 1280 = 1.5.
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

        // The x value is mirrored, so the stored x is measured from the right edge. For example, a
        // 1920-wide view with blackX 0, scaled x 30 and width 150 gives 1920 - 0 - 30 - 150 =
        // 1740.
        log_x = videoViewWidth - blackX - log_x - log_width;
        log_y = blackY + log_y;
        // If videoWidth or videoHeight is not positive, every log_* value stays at -1. Then log_y
        // is -1 and this check fails, so no position is reported. A scaled logo that would sit off
        // screen is also dropped here.
        if (log_x >= 0 && log_y >= 0 && log_height >= 0 && log_width >= 0) {
            this.playerListener.onLogoPositionChanged(this, log_x, log_y,
                    log_height, log_width, this.isLogShown);
        }
    }

    DanmuController adStatsHelper;
    private AudioManager audioManager;
    private boolean hasAudioFocus = false;

    private boolean needMidAd(long curPosition) {
        if (!PlayerStrategy.hardwareDecodeAllowed)
            return false;

        // No new mid ad is requested while one is already in a request, preparing, prepared or
        // playing state, or when the main player is not running.
        if (null == midAdBreaks || midAdBreaks.isEmpty() || midAdState == VideoAdState.AD_STATE_CGIING
                || midAdState == VideoAdState.AD_STATE_PREPARING || midAdState == VideoAdState.AD_STATE_PREPARED
                || midAdState == VideoAdState.AD_STATE_PLAYING || playerState2 != PlayerMgrState.STATE_RUNNING) {
            return false;
        }
        long midPlayPosition = 0;
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        for (OffsetPair tmp : midAdBreaks) {
            midPlayPosition = tmp.second;
            // A break matches when curPosition is within midAdActiveTime * 1000 of its offset on
            // either side. For example, with an active time of 3 and a break at 60000, positions
            // 57000 to 63000 match.
            if (curPosition + adConfig.midAdActiveTime * 1000 >= midPlayPosition
                    && curPosition - adConfig.midAdActiveTime * 1000 <= midPlayPosition) {
                currentBreak = tmp;
                // The matched break is removed so it fires only once. Removing inside the for-each
                // is tolerated only because the method returns right away and the iterator is
                // never advanced again.
                midAdBreaks.remove(tmp);
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRequestMidAd ,mCurPosition = " + curPosition + ", midPlayPosition: " + midPlayPosition);
                return true;
            }
        }

        return false;
    }

    private boolean needLandscapeAd(long curPosition) {
        if (!PlayerStrategy.hardwareDecodeAllowed)
            return false;

        // This ad is only requested in landscape orientation, while no mid ad or other ad is in
        // progress, and while the player does not report isPrepared.
        if (null == adBreakPoints || adBreakPoints.isEmpty() || midAdState == VideoAdState.AD_STATE_CGIING
                || midAdState == VideoAdState.AD_STATE_PREPARING || midAdState == VideoAdState.AD_STATE_PREPARED
                || midAdState == VideoAdState.AD_STATE_PLAYING || playerState2 != PlayerMgrState.STATE_RUNNING
                || currentAdState == VideoAdState.AD_STATE_CGIING || currentAdState == VideoAdState.AD_STATE_PLAYING
                || (player != null && player.isPrepared())
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            return false;
        long midPlayPosition = 0;
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        // Unlike mid ad breaks, these break points are never removed. Repeats are blocked only by
        // comparing with currentAd.
        for (AdBreakPoint tmp : adBreakPoints) {
            midPlayPosition = tmp.end;
            // A break with end <= 0 never matches. The window is ivbAdActiveTime * 1000 on either
            // side of end.
            if (midPlayPosition > 0 && curPosition + adConfig.ivbAdActiveTime * 1000 >= midPlayPosition
                    && curPosition - adConfig.ivbAdActiveTime * 1000 <= midPlayPosition) {

                // Reaching the same break again returns false at once. Later break points in the
                // list are not checked on this call.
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

    @Override
    public boolean setOutputMute(boolean bDecodeDirectly) {
        // The flag is kept so getOutputMute can answer before a player exists.
        isHardwareDecode = bDecodeDirectly;

        if (player != null) {
            return player.setMuted(bDecodeDirectly);
        }

        return false;
    }

    @Override
    public boolean getOutputMute() {
        if (player == null) {
            // Without a player, the last requested value is returned instead of the player's
            // state.
            return isHardwareDecode;
        }

        return player.getOutputMute();
    }

    @Override
    public void setAdServerHandler(Object obj) {
        adContext = obj;
    }

    @Override
    public void setLoopback(boolean isLoopback) {
        this.isLoopback = isLoopback;
        if (player != null) {
            player.setLooping(this.isLoopback);
        }

    }

    public void attachRecommendView() {
        if (null != cacheManager && this.videoView != null) {
            cacheManager.attachToView((ViewGroup) this.videoView, this);
        }
    }

    @Override
    public void setOnControllerClickListener(OnControllerClickListener listener) {
        if (cacheManager != null) {
            cacheManager.setOnControllerClickListener(listener);
        }
    }

    @Override
    public void startPlayDanmu() {
        if (adStatsHelper == null || videoView == null) {
            return;
        }

        // INIT starts the controller, PAUSE resumes it, and RUNNING is left unchanged.
        if (this.danmuPlayState == danmuState.STATE_INIT) {
            adStatsHelper.start(this, videoInfo.getPlayType() == 1, (ViewGroup) videoView);
            this.danmuPlayState = danmuState.STATE_RUNNING;
        } else if (this.danmuPlayState == danmuState.STATE_PAUSE) {
            adStatsHelper.setPlaying(true);
            this.danmuPlayState = danmuState.STATE_RUNNING;
        }
    }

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

    @Override
    public void addDanmuContent(String content, String pid) {
        // Empty or null content is dropped before the controller is checked.
        if (TextUtils.isEmpty(content))
            return;

        if (adStatsHelper == null) {
            return;
        }

        adStatsHelper.addContent(content, pid);
    }

    @Override
    public void setAdMinWin() {
        // Only the first unfinished ad is muted, checked in order: pre-roll, then post-roll, then
        // mid. cacheManager is shrunk in every case.
        if (VideoAdState.AD_STATE_DONE != preAdState && VideoAdState.AD_STATE_NONE != preAdState) {
            if (preAdManager != null) {
                preAdManager.setMuted(true);
            }
        } else if (VideoAdState.AD_STATE_DONE != postAdState && VideoAdState.AD_STATE_NONE != postAdState) {
            if (adController2 != null) {
                adController2.setMuted(true);
            }
        } else if (VideoAdState.AD_STATE_DONE != midAdState && midAdState != VideoAdState.AD_STATE_NONE) {
            if (adController3 != null) {
                adController3.setMuted(true);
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
        // This is the same priority order as setAdMinWin, but it unmutes instead.
        if (VideoAdState.AD_STATE_DONE != preAdState && VideoAdState.AD_STATE_NONE != preAdState) {
            if (preAdManager != null) {
                preAdManager.setMuted(false);
            }
        } else if (VideoAdState.AD_STATE_DONE != postAdState && VideoAdState.AD_STATE_NONE != postAdState) {
            if (adController2 != null) {
                adController2.setMuted(false);
            }

        } else if (VideoAdState.AD_STATE_DONE != midAdState && midAdState != VideoAdState.AD_STATE_NONE) {
            if (adController3 != null) {
                adController3.setMuted(false);
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postAdState);
        }

        if (cacheManager != null) {
            cacheManager.setMinWindow(false);
        }
    }

    @Override
    public void switchDefinition(String definition)
            throws IllegalStateException, IllegalArgumentException {
        // IDLE means nothing has been opened, so there is no definition to switch to.
        if (this.playerState2 == PlayerMgrState.STATE_IDLE) {
            throw new IllegalStateException("state error, player not running");
        }

        if (videoInfo == null || videoInfo.getPlayType() == 4
                || videoInfo.getPlayType() == 4) {
            throw new IllegalStateException("state error, none definition to choose");
        }

        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switchDefinition, switch to: " + definition);

        Context save_context = context;
        TVK_UserInfo save_userInfo = userInfo;
        TVK_PlayerVideoInfo save_videoInfo = videoInfo;
        String save_definition = definition;
        // The resume position is read before stopping, so the new definition continues from the
        // same place.
        long save_position = getCurrentPostion();
        long save_startPosition2 = startPosition2;

        // The user info, video info, new definition and both positions are captured before
        // stop(true), and the reopen uses those captured values. The definition parameter shadows
        // the field of the same name, so save_definition holds the requested value.
        stop(true);
        isOffline = true;
        openMediaPlayer(save_context, save_userInfo, save_videoInfo, save_definition, save_position, save_startPosition2);
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        // While an ad is between NONE and DONE, touches go to the ad countdown and do not reach
        // the danmu controller.
        if (currentAdState != VideoAdState.AD_STATE_NONE && currentAdState != VideoAdState.AD_STATE_DONE
                && adCountDownController != null) {
            return adCountDownController.onTouchEvent(view, event);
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

    static class ManagerReceiver extends BroadcastReceiver {
        /**
         * The reference is weak so a registered receiver does not keep the manager alive. The
         * network state is still refreshed after the manager is gone.
         */
        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager mgr) {
            managerRef = new WeakReference<MediaPlayerManager>(mgr);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SystemInfo.refreshNetworkState(context);
            MediaPlayerManager mgr = managerRef.get();
            if (mgr == null) {
                return;
            }

            MediaPlayerManager.onNetworkChange(mgr, context);
        }

    }

    private boolean acquireAudioFocus() {
        if (audioManager == null) {
            // The AudioManager is fetched lazily on first use.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Focus is requested only until it has been granted once. After that, the cached result is
        // returned without asking again.
        if (hasAudioFocus == false) {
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
        // Config changes are ignored until danmu has been started at least once.
        if (adStatsHelper == null || this.danmuPlayState == danmuState.STATE_INIT) {
            return;
        }
        adStatsHelper.changeConfig(zoom, color, alpha);
    }

    // Resumes a play that was stopped but can be continued, either by requesting the video info again or by reopening the known url
    static void continueLastPlay(MediaPlayerManager manager) {
        if (manager.playerState2 != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "ContinueLastPlay, state error: " + manager.playerState2);
        } else {
            // The listener is not told about the continue while a mid ad is playing or a pre-roll
            // ad is still being requested, prepared or played.
            if (null != manager.playerListener && manager.midAdState != VideoAdState.AD_STATE_PLAYING
                    && manager.preAdState != VideoAdState.AD_STATE_CGIING && manager.preAdState != VideoAdState.AD_STATE_PREPARING
                    && manager.preAdState != VideoAdState.AD_STATE_PREPARED && manager.preAdState != VideoAdState.AD_STATE_PLAYING) {
                manager.playerListener.onContinueLastPlay(manager);
            }
            manager.continueFlag = true;
            manager.continuePending = false;
            // With no known url, the video info has to be requested again. With a url, the player
            // is reopened directly at cachedPosition.
            if (TextUtils.isEmpty(manager.playUrl)) {
                Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "ContinueLastPlay, url is null, try again cgi ");
                manager.playerState2 = PlayerMgrState.STATE_CGIING;
                // Any earlier download session is stopped and its listener cleared before a new
                // one starts. playId -1 marks that no session is open.
                if (manager.playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(manager.playId));
                    FactoryManager.getPlayManager().stopPlay(manager.playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                    manager.playId = -1;
                }
                manager.lastSeekPosition = System.currentTimeMillis();
                // Play type 1 goes through liveController. Every other type starts an online or
                // offline download session.
                if (1 == manager.videoInfo.getPlayType()) {
                    boolean isFormatTwo = 2 == manager.formatType;
                    manager.liveController.requestLiveInfo(manager.userInfo, manager.videoInfo.getVid(), manager.definition,
                            isFormatTwo, PlayerStrategy.getLiveRequestFlag(manager.isAdSkipped));
                } else {
                    int downloadType = PlayerStrategy.getDownloadType(manager.context, manager.videoInfo);
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "ContinueLastPlay, Send out request... | vid=" + manager.videoInfo.getVid() + " | def="
                            + manager.definition + " | type=" + manager.getTypeName(manager.typeNames, downloadType));
                    FactoryManager.getPlayManager().setPlayListener(manager.playListener);
                    FactoryManager.getComponentManager().pushEvent(101, 6);
                    manager.prepareStartPlay();
                    try {
                        manager.playId = FactoryManager.getPlayManager()
                                .startOnlineOrOfflinePlay(downloadType, manager.videoInfo.getCid(), manager.videoInfo.getVid(),
                                manager.definition, manager.videoInfo.isNeedCharge(), manager.videoInfo.isDrm(),
                                manager.userInfo.getUpc(), manager.videoInfo.getExtraParamsMap());
                    } catch (Exception e1) {
                        Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                "ContinueLastPlay, download start failed, " + e1.toString());
                        // If the download session fails to start, error 100 is reported with
                        // startPosition, and the state stays STATE_CGIING.
                        manager.sendPlayerMessage(123, 100, 0, (int) manager.startPosition, "", null);
                        return;
                    }
                    if (null != manager.qualityReport) {
                        manager.qualityReport.setDownloadComponentVersion(FactoryManager.getComponentManager().getCurrentVersion());
                    }
                }
            } else {
                try {
                    manager.hasMidAd = true;
                    manager.playerState2 = PlayerMgrState.STATE_PREPARING;
                    // This is the common Android music-service broadcast asking other music
                    // players to pause before playback resumes.
                    Intent intent = new Intent("com.android.music.musicservicecommand");
                    intent.putExtra("command", "pause");
                    manager.context.sendBroadcast(intent);
                    int openMode = manager.currentOpenMode;
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "ContinueLastPlay, startpos: " + manager.cachedPosition + ", url: " + manager.playUrl);
                    manager.createPlayer(openMode);
                    manager.player.openPlayerByUrl(manager.playUrl, manager.backupUrls, manager.videoInfo.getPlayType() == 1 ? 1 : 2,
                            manager.formatType, manager.cachedPosition, manager.startPosition2, manager.videoInfo.isOnlyAudio());
                    // startPosition is updated only after openPlayerByUrl returns. A failed open
                    // leaves the old start position in place.
                    manager.startPosition = manager.cachedPosition;
                    manager.onPlayerOpened();
                } catch (InternException e1) {
                    Logger.logThrowable("MediaPlayerMgr", e1);
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ContinueLastPlay error: " + e1.getErrorMsg());
                    if (manager.playId > 0) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(manager.playId));
                        FactoryManager.getPlayManager().stopPlay(manager.playId);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }
                    manager.sendPlayerMessage(123, e1.getErrorCode(), 0, (int) manager.cachedPosition, "", null);
                } catch (Exception e1) {
                    Logger.logThrowable("MediaPlayerMgr", e1);
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ContinueLastPlay error: " + e1.toString());
                    if (manager.playId > 0) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(manager.playId));
                        FactoryManager.getPlayManager().stopPlay(manager.playId);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }
                    manager.sendPlayerMessage(123, 102, 0, (int) manager.cachedPosition, "", null);
                }
            }
        }
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing MediaPlayerManager. It
     * carries an error code that continueLastPlay forwards in its error message.
     */
    public class InternException extends RuntimeException {
        private int errorCode = 0;
        private String errorMsg;

        public InternException(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }

    class IntOpsHelper {
        int count;
        int bufferCount;
        int angle;
    }

    class OffsetPair {
        public int first;
        public int second;
    }

    class AdBreakPoint {
        public int first;
        public int end;
    }

    /**
     * stopPlayDanmu sets PAUSE from any state, including INIT.
     */
    public enum danmuState {
        STATE_RUNNING,
        STATE_PAUSE,
        STATE_INIT,
    }

    IPlayListener playListener = new IPlayListener() {
        @Override
        public int OnWillPlayInfo(int nWidth, int nHeight, int nDuration, String strFormat) {
            Logger.printLog("MediaPlayerManager.java", 0, 30, "MediaPlayerMgr",
                    "top cgi.OnWillPlayInfo, strFormat: " + strFormat + ", width: " + nWidth + ", height: " + nHeight + ", duration: " + nDuration);
            if (videoInfo != null) {
                videoInfo.setTotlaDuration(nDuration);
            }
            return 0;
        }

        public void OnVideoConfigInfo(String bitrate_map, int drm_flag){
            Logger.printLog("MediaPlayerManager.java", 0, 30, "MediaPlayerMgr",
                                "top cgi.OnVideoConfigInfo,bitrate_map == "+bitrate_map+" drm_flag =="+drm_flag);
             if (playerListener != null) {
                           playerListener.OnVideoConfigInfo(bitrate_map,drm_flag);
                       }
        }

        @Override
        public int OnDtReportInfo(int nErrorRetType, String strReportStr) {
            if (playerListener != null) {
                playerListener.OnDtReportInfo(nErrorRetType, strReportStr);
            }
            return 0;
        }

        @Override
        public int OnTryFormat(int nDefinition, String strFormat) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "top cgi.OnTryFormat, nDefinition: " + nDefinition + ", strFormat: " + strFormat);

            if (videoInfo != null) {
                // strFormat is stored first. In auto format mode it is overwritten by the
                // definition mapped from nDefinition.
                videoInfo.setCurrentDefinition(strFormat);

                // The definition is only remapped and saved to config when the format is auto.
                // Otherwise only the current format number is updated.
                if (formatType == Integer.parseInt(MediaPlayerConstants.FormatId.TVK_PLAYER_VIDEO_INFO_FORMAT_AUTO)) {
                    if (nDefinition == 4) {
                        definition = MediaPlayerConstants.DefnInfo.TVK_PLAYER_VIDEO_INFO_FLUENT;
                        videoInfo.setCurrentDefinition(definition);
                    } else if (nDefinition == 2) {
                        definition = MediaPlayerConstants.DefnInfo.TVK_PLAYER_VIDEO_INFO_HD;
                        videoInfo.setCurrentDefinition(definition);
                    } else if (nDefinition == 3) {
                        definition = MediaPlayerConstants.DefnInfo.TVK_PLAYER_VIDEO_INFO_SD;
                        videoInfo.setCurrentDefinition(definition);
                    } else if (nDefinition == 5) {
                        definition = MediaPlayerConstants.DefnInfo.TVK_PLAYER_VIDEO_INFO_SHD;
                        videoInfo.setCurrentDefinition(definition);
                    } else if (nDefinition == 6) {
                        definition = MediaPlayerConstants.DefnInfo.TVK_PLAYER_VIDEO_INFO_FHD;
                        videoInfo.setCurrentDefinition(definition);
                    } else if (nDefinition == 7) {
                        definition = MediaPlayerConstants.DefnInfo.TVK_PLAYER_VIDEO_INFO_4K;
                        videoInfo.setCurrentDefinition(definition);
                    } else if (nDefinition == 9) {
                        definition = MediaPlayerConstants.DefnInfo.TVK_PLAYER_VIDEO_INFO_1080_60;
                        videoInfo.setCurrentDefinition(definition);
                    } else {
                        definition = MediaPlayerConstants.DefnInfo.TVK_PLAYER_VIDEO_INFO_SD;
                        videoInfo.setCurrentDefinition(definition);
                    }

                    saveDefinition2Config(definition);
                }
                videoInfo.setCurrentFormat(nDefinition);
            }

            if (playerListener != null) {
                return playerListener.onFormatTried(MediaPlayerManager.this, nDefinition, videoInfo);
            }

            // -10002 is returned when there is no listener to decide on the tried format.
            return -10002;
        }

        @Override
        public String OnGetLiveInfo(int opType, int definition, boolean is30Fps, String extraInfo) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "top cgi.OnGetLiveInfo??");

            // With no liveController, null is returned as the live info, and no speed report is
            // sent.
            if (liveController != null) {
                // 直播cgi成功,测速
                if (qualityReport != null) {
                    qualityReport.sendDownloadSpeedReport(MediaPlayerManager.this, "0", videoInfo.getVid(),  playUrl, backupUrls, isHardwareDecode);
                }
                return liveController.getLiveInfo(opType, definition, is30Fps, extraInfo);
            } else {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "error: cache not inited!");
            }

            return null;
        }

        @Override
        public int refreshViewPoint(int nTotalTime, String strViewPoint) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "top cgi.refresh, nTotalTime: " + nTotalTime + ", viewpoint: " + strViewPoint);

            if (playerListener != null) {
                playerListener.onViewPointRefresh(nTotalTime, strViewPoint);
            }
            return 0;
        }

        @Override
        public int stopPlayByVKey(long nErrorCode, int extraInfo) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "top cgi.stopPlayByVKey callback funcion, extraInfo=" + extraInfo);

            // This always returns 1, whatever the error code is.
            return 1; //0,continue playing;1,go on
        }

        @Override
        public boolean preDealError(long nErrorCode, String strErrorMas, String strNewUrl, boolean bPlayerAction, String strErrorInfo) {
            return false;
        }

        @Override
        public int OnDSUrlUse(String strDSUrl) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "top cgi.OnDSUrlUse, strDSUrl: " + strDSUrl);
            return 0;
        }

        @Override
        public void info(int infoType, int infoStatus, int currentPos, long totalPos, int errCode) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "top cgi.info, infoType: " + infoType);
            switch (infoType) {

                case IPlayListener.kTHTTPProxyInfoCacheDownloadStart:
                case IPlayListener.kTHTTPProxyInfoDataDownloadStart:
                case IPlayListener.kTHTTPProxyInfoAudioDownloadStart:
                case IPlayListener.kTHTTPProxyInfoIndexDownloadStart:
                    // A download start is reported once, as status 1. It is skipped when
                    // infoStatus is non-zero, when currentPos is 1, or when the player is already
                    // prepared or stopped.
                    if (playerListener == null || infoStatus != 0 || currentPos == 1
                            || playerState2 == PlayerMgrState.STATE_PREPARED
                            || playerState2 == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                        return;
                    }
                    playerListener.onDownloadStatus(MediaPlayerManager.this, 1, currentPos);

                    break;
                case IPlayListener.kTHTTPProxyInfoCacheDownloadStatus:
                    break;
                case IPlayListener.kTHTTPProxyInfoDataDownloadStatus:
                    if (playerListener != null) {
                        playerListener.onDownloadStatus(MediaPlayerManager.this, infoStatus, currentPos);
                    }

                    break;
                case IPlayListener.kTHTTPProxyInfoIndexDownloadStatus:
                    break;
                case IPlayListener.KTHTTPProxyInfoAdvFlv:
                {
                    if (playerListener != null) {
                        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "ms KTHTTPProxyInfoAdvFlv errcode:" + errCode);
                        playerListener.onAdvFlvInfo(MediaPlayerManager.this, errCode, infoStatus, currentPos, (int) totalPos);
                    }

                    break;
                }

                // The moov and clip events fall through to the default case and are only logged.
                case IPlayListener.kTHTTPProxyInfoMoovDownloadStart:
                case IPlayListener.kTHTTPProxyInfoMoovDownloadStatus:
                case IPlayListener.kTHTTPProxyInfoClipDownloadStart:
                case IPlayListener.kTHTTPProxyInfoClipDownloadStatus:

                default:
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "top cgi.info, info: " + infoType + ", status: " + infoStatus
                                    + ", value1: " + currentPos + ", value2: " + totalPos);
                    break;
            }
        }

        @Override
        public void onPlayUrlChange(String path) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "onDavbChange, path-" + path);
            videoInfo.setOutForTs(path);
            // The url setter is chosen by playId. Values other than 0, 1 and 2 only update
            // setOutForTs.
            switch (playId) {
                case 0:
                    videoInfo.setPlayUrl(path);
                    break;
                case 1:
                    videoInfo.setBullUrl(path);
                    break;
                case 2:
                    videoInfo.setAdvUrl(path);
                    break;
                default:
            }
        }

        @Override
        public void onVIDChange(String path) {
            videoInfo.setVid(path);
            if (null != qualityReport) {
                qualityReport.setVid(path);
            }

            if (playerListener != null) {
                playerListener.onVideoInfoChanged(MediaPlayerManager.this, 0, videoInfo);
            }

        }

        @Override
        public void onTitleChange(String path) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "onTitleChange, title-" + path);
            videoInfo.setTitle(path);
            if (playerListener != null) {
                playerListener.onVideoInfoChanged(MediaPlayerManager.this, 0, videoInfo);
            }
        }

        @Override
        public void onDurationChange(int path, int count) {
            videoInfo.setTotlaDuration(path);

            // A pending cachedPosition is handed to mediaPlayControl once the duration is known.
            // It is then cleared so the next duration change does not seek again.
            if (cachedPosition > 0) {
                mediaPlayControl(cachedPosition, continuePending, 0);
                cachedPosition = 0;
            }

        }


        @Override
        public int OnStatStart(String mid, boolean b) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnStatStart");
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnStatStart vip_flag:" + b);
            // Stat events for an unknown mid are ignored.
            VideoStat stat = VideoStatManager.getVideo(mid);
            if (stat != null)
                stat.OnPlayStart(b);
            return 0;
        }

        @Override
        public void OnStatDownloadSpeed(String mid, int bytes, int duration) {
            VideoStat stat = VideoStatManager.getVideo(mid);
            if (stat == null)
                return;
            stat.OnDownloadSpeedMsec(bytes, duration);
        }

        @Override
        public void OnStatDecodeSpeed(String mid, int frames, int duration) {
            VideoStat stat = VideoStatManager.getVideo(mid);
            if (stat == null)
                return;
            stat.OnDecodeSpeedMsec(frames, duration);
        }

        @Override
        public void OnStatSeek(String mid, int position) {
            VideoStat stat = VideoStatManager.getVideo(mid);

            if (stat == null)
                return;
            stat.OnSeek2NullBuffer(position);
        }

        @Override
        public void OnStatCurrentDuration(String mid, int millisecond) {
            VideoStat stat = VideoStatManager.getVideo(mid);

            if (stat == null)
                return;
            stat.OnUpdateCurrentDuration(millisecond);
        }
    };

    class AdEventData {
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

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

    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

}
