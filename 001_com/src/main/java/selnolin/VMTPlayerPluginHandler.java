/*
 * Connects a TVK media player, held by the base class as player, to the plugin framework. It opens
 * videos, drives play, pause and stop, and turns player callbacks into plugin events and
 * playerInfo updates. An open first clears pause tags, drops pending handler work and stops any
 * earlier video. It then records user info and definition, picks a descriptor, XML asset, VOD or
 * URL path, and moves the state to loading. Playback is gated by a set of pause tags, the preload
 * flag, autoplay settings and the current state, while stopGuard and isOpened decide whether a
 * controller stop runs inline or on a worker handler.
 */
package selnolin;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import app.audioswitch.AudioSwitchHandler;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTAsset;
import com.tencent.qqlive.modules.vb.playerplugin.impl.AudioTrackWrapper;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnNetVideoInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnReleasePlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnVideoWHPrepareEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import app.util.EmptyUtils;
import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;
import tvkadapter.UserInfoProvider;
import tvkadapter.VideoInfoConverter;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers itself for seven TVK listener types through setPlayerListeners. Several callbacks
 * capture their timestamp on the calling thread and do the rest of their work through
 * runOnMainThread.
 */
public class VMTPlayerPluginHandler extends PlayerPluginBase<PlayerController> implements ITVKMediaPlayer.OnCompletionListener, ITVKMediaPlayer.OnVideoPreparingListener, ITVKMediaPlayer.OnVideoPreparedListener, ITVKMediaPlayer.OnPermissionTimeoutListener, ITVKMediaPlayer.OnGetUserInfoListener, ITVKMediaPlayer.OnNetVideoInfoListener, ITVKMediaPlayer.OnInfoListener {
    /**
     * Passed to onClickPause when a pause asks for an ad, and attached as the extra object of TVK
     * video info in openMediaPlayer; both uses tolerate it being unset, since pause checks for
     * null first.
     */
    private ViewGroup playerContainer;
    /**
     * Saved by setLoopback so that onSeekComplete can reapply the range and handleCompletion can
     * pass both values to open as the skip start and end.
     */
    private int loopbackStart;
    private int loopbackEnd;
    private AudioSwitchHandler audioSwitchHandler;
    /**
     * Starts true and is read only by playWhenVideoPrepared; clearing it blocks that prepared-time
     * start but not play().
     */
    private final AtomicBoolean autoPlayWhenOpen = new AtomicBoolean(true);
    /**
     * Holds the non-empty tags of pause requests; while any tag remains, onRequestPlay and
     * playWhenVideoPrepared do not start playback. The synchronized wrapper makes each single add,
     * remove, clear or size call synchronized.
     */
    private final Set<String> playOrPauseTags = Collections.synchronizedSet(new HashSet<>());
    /**
     * Set to 1 when an open starts, checked with (0, 0) in invokeStopMutex and with (2, 2) in
     * callOperatorStopAsync, and also used as the lock object in invokeStopMutex.
     */
    private final IntStateHolder stopGuard = new IntStateHolder(0);
    /**
     * Set in onOpenStarted and cleared only in callOperatorStop; stopIfNeeded and stop read it to
     * decide whether a controller stop is needed.
     */
    private boolean isOpened;

    @Override
    protected void onBind() {
        setPlayerListeners(this);
    }

    @Override
    public void onUnbind() {
        // Passing null to the same seven setters detaches this handler from the player.
        setPlayerListeners(null);
        // Dropping the tags means a later bind does not inherit pauses that were never released.
        playOrPauseTags.clear();
    }

    public void setPlayerContainer(ViewGroup container) {
        this.playerContainer = container;
    }

    /**
     * Only IllegalArgumentException from the player is logged and swallowed; any other exception
     * reaches the caller.
     */
    public void notifyRealTimeInfo(int type, Object arg) {
        try {
            player.onRealTimeInfoChange(type, arg);
        } catch (IllegalArgumentException e) {
            logError("VMTPlayerPluginHandler", "onRealTimeInfoChange caught Exception", e);
        }
    }

    public void setAudioMode(boolean isAudio) {
        // The audio switch handler is created lazily on first use.
        if (null == audioSwitchHandler) {
            // The handler is built from pluginContext and playerInfo as they are at first use.
            audioSwitchHandler = new AudioSwitchHandler(this.pluginContext, this.playerInfo);
        }
        audioSwitchHandler.setAudioMode(isAudio);
    }

    public void setPreload(boolean isPreload) {
        logInfo("VMTPlayerPluginHandler", "setPreload isPreload:" + isPreload);
        // The flag is stored before the player is told. While it is set, play and
        // playWhenVideoPrepared return without starting. Example: true sends real-time info type 1
        // with value 1, and false sends type 1 with value 0.
        playerInfo.setPreload(isPreload);
        notifyRealTimeInfo(1, isPreload ? 1 : 0);
    }

    public void setAutoPlayWhenOpen(boolean isAutoPlay) {
        autoPlayWhenOpen.set(isAutoPlay);
    }

    /**
     * A null video info is logged and returns before any state changes.
     */
    public void open(VMTVideoInfo videoInfo, long finalSkipStartMs, long finalSkipEndMs) {
        if (null == videoInfo) {
            logError("VMTPlayerPluginHandler", "open videoInfo is null");
            return;
        }
        // Tags from the previous video's pause requests are dropped so they cannot block the new
        // one.
        this.playOrPauseTags.clear();
        logInfo("VMTPlayerPluginHandler", "open");
        // Removing queued handler work first keeps posts meant for the earlier video from running
        // after the new open.
        removePendingCallbacks();
        stopIfNeeded();
        // The same user info object is stored in playerInfo and handed to the open path.
        TVKUserInfo userInfo = UserInfoProvider.getUserInfo();
        playerInfo.setUserInfo(userInfo);
        playerInfo.setDefinition(videoInfo.definition);
        // Captured before openInternal, so the LOADING_VIDEO state carries the time the open
        // began, not the time it finished.
        long mediaPlayOpenStartTime = System.currentTimeMillis();
        boolean openResult = openInternal(videoInfo, userInfo, finalSkipStartMs, finalSkipEndMs);
        if (openResult) {
            this.onOpenStarted(videoInfo, mediaPlayOpenStartTime);
        } else {
            // When openInternal returns false, the event 0, -999 goes to the player callback and
            // the state is not moved to loading.
            getPlayerCallback().notifyEvent(0, -999, 0, null, null);
        }
    }

    /**
     * Runs after a successful openInternal. Setting the current video info here is what later lets
     * handleNetVideoInfo and handleCompletion find the video.
     */
    private void onOpenStarted(VMTVideoInfo videoInfo, long startTime) {
        this.isOpened = true;
        // Puts stopGuard back to 1 for the newly opened video, after stopIfNeeded has already
        // dealt with the previous one.
        stopGuard.setValue(1);
        playerInfo.onOpen();
        playerInfo.setPlayType(videoInfo.getPlayType());
        playerInfo.setCurrentVideoInfo(videoInfo);
        updatePlayerState(VMTPlayerState.LOADING_VIDEO, startTime);
    }

    /**
     * Real-time info is pushed to the callback before any open call. Then exactly one path opens
     * the player: descriptor, XML asset, VOD info, or URL.
     */
    private boolean openInternal(VMTVideoInfo videoInfo, TVKUserInfo userInfo, long finalSkipStartMs, long finalSkipEndMs) {
        logInfo("VMTPlayerPluginHandler", "openInternal, finalSkipStart=" + finalSkipStartMs + ", finalSkipEnd=" + finalSkipEndMs);
        boolean videoInfoValid = true;
        boolean isLocalMedia = VMTVideoInfoUtils.isLocalVideo(videoInfo);
        // A video counts as external when isExternalUrl or isGaoTieMode says so, and either one
        // sends it down the URL branch.
        boolean isExternalUrl = VMTVideoInfoUtils.isExternalUrl(videoInfo) || VMTVideoInfoUtils.isGaoTieMode(videoInfo);
        // Runs before the open branch so the player callback already holds this video's real-time
        // values when the player opens.
        updateVideoRealTimeInfo(videoInfo);
        // For a non-video player the definition is forced to AUDIO, and that value then supplies
        // the definition name in openMediaPlayer.
        if (!VMTPlayerInfoUtils.isVideoPlayer(playerInfo)) {
            videoInfo.definition = VMTDefinition.AUDIO;
        }
        VMTAsset vmtAsset = videoInfo.vmtAsset;
        // The vmtAsset.isPfd check comes before the local and external checks, so it takes priority
        // over them.
        if (vmtAsset.isPfd) {
            openMediaPlayerByPfd(videoInfo.getFilePath(), finalSkipStartMs, finalSkipEndMs);
        } else if (!isLocalMedia && !isExternalUrl) {
            if (null != vmtAsset.xmlAsset) {
                logInfo("VMTPlayerPluginHandler", "openMediaPlayer use xmlAsset");
                TVKPlayerVideoInfo ret = VideoInfoConverter.createXmlVideoInfo(videoInfo);
                playerInfo.setPlayerVideoInfo(ret);
                openMediaPlayer(ret, finalSkipStartMs, finalSkipEndMs, videoInfo.definition, userInfo);
            } else {
                logInfo("VMTPlayerPluginHandler", "openMediaPlayer use vod");
                // The VR flag is read from playerInfo at open time, so a later change to VR mode
                // does not affect the video info already built here.
                TVKPlayerVideoInfo ret = VideoInfoConverter.createVodVideoInfo(playerInfo.isVRMode().get(), videoInfo, false);
                playerInfo.setPlayerVideoInfo(ret);
                openMediaPlayer(ret, finalSkipStartMs, finalSkipEndMs, videoInfo.definition, userInfo);
            }
        } else {
            // Local media opens by its file path; external media uses the vid field as the URL.
            String filePath = isLocalMedia ? videoInfo.getFilePath() : videoInfo.getVid();
            openMediaPlayerByUrl(filePath, finalSkipStartMs, finalSkipEndMs, videoInfo, userInfo);
        }
        return videoInfoValid;
    }

    /**
     * Copies each map entry with a non-null key into the player callback; null entries and null
     * keys are skipped, while null values are passed through.
     */
    private void updateVideoRealTimeInfo(VMTVideoInfo videoInfo) {
        Map<Integer, Object> realTimeInfoMap = videoInfo.realTimeInfoMap;
        Set<Map.Entry<Integer, Object>> entrySet = realTimeInfoMap.entrySet();
        for (Map.Entry<Integer, Object> entry : entrySet) {
            if ((entry != null) && (entry.getKey() != null)) {
                getPlayerCallback().setRealTimeInfo(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The context combines the appointed and video skip values into final skip times. The results
     * are only stored in playerInfo; the current player is not reopened or seeked here.
     */
    public void updateFinalSkip(VMTVideoInfo info) {
        long finalSkipStartMs = pluginContext.getFinalSkipStartMs(info.appointedSkipStartMs, info.videoSkipStartMs);
        long finalSkipEndMs = pluginContext.getFinalSkipEndMs(info.appointedSkipEndMs, info.videoSkipEndMs);
        playerInfo.setFinalSkipStartMs(finalSkipStartMs);
        playerInfo.setFinalSkipEndMs(finalSkipEndMs);
    }

    public void refreshPlayer() {
        player.refreshPlayer();
    }

    /**
     * The ad pause path needs three things at once: showAD set, a container, and a video player.
     * Otherwise a plain pause runs. Both paths set PAUSED and post OnPauseEvent, even when nothing
     * was playing.
     */
    public void pause(boolean showAD) {
        boolean isVideoPlayer = VMTPlayerInfoUtils.isVideoPlayer(playerInfo);
        if (showAD && playerContainer != null && isVideoPlayer) {
            player.onClickPause(playerContainer);
        } else {
            player.pause();
        }
        updatePlayerState(VMTPlayerState.PAUSED, System.currentTimeMillis());
        postEvent(new OnPauseEvent());
    }

    /**
     * Order matters: playerInfo is reset first, then pause(false) posts PAUSED and OnPauseEvent,
     * and STOPPED comes last with a null time.
     */
    public void stop() {
        resetPlayerInfo();
        pause(false);
        playerInfo.onStop();
        // The controller stop is skipped only when nothing is opened and the stop optimization is
        // enabled.
        if (isOpened||!VMTPlayerInitConfig.isStopOptimizationEnable()) {
            stopOperator();
        }
        updatePlayerState(VMTPlayerState.STOPPED, null);
    }

    /**
     * Audio mode is switched off only if setAudioMode ever created a handler.
     */
    public void release() {
        logInfo("VMTPlayerPluginHandler", "release");
        player.release();
        if (null != audioSwitchHandler) {
            audioSwitchHandler.setAudioMode(false);
        }
        postEvent(new OnReleasePlayerEvent());
    }

    /**
     * When the plugin autoplays on prepare, onVideoPrepared already calls playWhenVideoPrepared,
     * so no RequestPlayEvent is posted. Otherwise the event is posted only if the context allows
     * play when prepared.
     */
    public void requestPlay() {
        if (VMTPlayerPlugin.isAutoPlayWhenPrepared()) {
            return;
        }
        if (pluginContext.canPlayWhenPrepared()) {
            postEvent(new RequestPlayEvent());
        }
    }

    /**
     * Playback resumes only once every pause tag is gone. Example: pauses tagged a and b give {a,
     * b}. A play tagged a leaves {b}, so nothing starts. A play tagged b empties the set and calls
     * play().
     */
    public void onRequestPlay(RequestPlayEvent playEvent) {
        if (playEvent.isForcePlay()) {
            playOrPauseTags.clear();
        } else {
            String eventTag = playEvent.getTag();
            // Empty tags are never added or removed, so those requests neither block
            // nor release playback.
            if(!EmptyUtils.isEmpty(eventTag)){
                playOrPauseTags.remove(eventTag);
            }

        }
        // The set is emptied by a forced play or by the last matching tag, and playOrPause(false)
        // then routes to play().
        if (playOrPauseTags.size() == 0) {
            playOrPause(false);
        }
    }

    /**
     * The tag is recorded before the pause, so only a forced play or a play carrying the same tag
     * can release it.
     */
    public void onRequestPause(RequestPauseEvent pauseEvent) {
        String eventTag = pauseEvent.getTag();
        if(!EmptyUtils.isEmpty(eventTag)){
            playOrPauseTags.add(pauseEvent.getTag());
        }
        pause(pauseEvent.isShowAD());
    }

    /**
     * Clearing the tags matters only for playWhenVideoPrepared, because play() does not check
     * them.
     */
    public void playOrPauseForced(boolean isPause, boolean forcePlay) {
        if (forcePlay) {
            logInfo("VMTPlayerPluginHandler", "play, is forcePlay!");
            playOrPauseTags.clear();
        }
        // With isPause true the call routes to playWhenVideoPrepared and its preload, autoplay and
        // tag checks. With false it routes to play.
        if (isPause) {
            playWhenVideoPrepared();
        } else {
            play();
        }
    }

    public void playOrPause(boolean isPause) {
        playOrPauseForced(isPause, false);
    }

    /**
     * Examples: (1, 1000, 5000) loops that range; (1, 0, 0) loops the whole video; type 2 or any
     * other type turns player looping off, and handleCompletion reopens for type 2 instead.
     */
    public void setLoopback(int type, int loopStart, int loopEnd) {
        boolean isLooping = type == 1;
        if (isLooping && loopStart != loopEnd) {
            player.setLoopback(true, loopStart, loopEnd);
        } else {
            player.setLoopback(isLooping);
        }
        playerInfo.setLoopbackType(type);
        loopbackStart = loopStart;
        loopbackEnd = loopEnd;
    }

    @Override
    public void onCompletion(ITVKMediaPlayer itvkMediaPlayer) {
        // The time is taken on the callback thread, so handleCompletion records when the player
        // finished, not when the main thread ran.
        final long completeTime = System.currentTimeMillis();
        runOnMainThread(() -> handleCompletion(completeTime));
    }

    @Override
    public void onVideoPreparing(ITVKMediaPlayer mediaPlayer) {
        logInfo("VMTPlayerPluginHandler", "onVideoPreparing");
        // Unlike most callbacks here, this one updates the state directly on the calling thread.
        updatePlayerState(VMTPlayerState.VIDEO_PREPARING, System.currentTimeMillis());
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer player) {
        logInfo("VMTPlayerPluginHandler", "onVideoPrepared Callback");
        long prepareTime = System.currentTimeMillis();
        // When the state update returns false, neither the main-thread block nor the autoplay
        // below runs.
        if (!updatePlayerState(VMTPlayerState.VIDEO_PREPARED, prepareTime)) {
            return;
        }
        runOnMainThread(() -> {
            logInfo("VMTPlayerPluginHandler", "onVideoPrepared");
            playerInfo.setBuffering(false);
            notifyVideoSizePrepared(player);
            requestPlay();
        });
        // This autoplay runs outside the main-thread block, on the calling thread.
        if (VMTPlayerPlugin.isAutoPlayWhenPrepared()) {
            playWhenVideoPrepared();
        }
    }

    /**
     * Width and height are read from the player passed in, at the moment of the call.
     */
    public void notifyVideoSizePrepared(ITVKMediaPlayer mediaPlayer) {
        logInfo("VMTPlayerPluginHandler", "onVideoWHPrepared");
        OnVideoWHPrepareEvent prepareWHEvent = new OnVideoWHPrepareEvent();
        prepareWHEvent.setWidth(mediaPlayer.getVideoWidth());
        prepareWHEvent.setHeight(mediaPlayer.getVideoHeight());
        postEvent(prepareWHEvent);
    }

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer itvkMediaPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
        final long onNetVideoInfoTime = System.currentTimeMillis();
        runOnMainThread(() -> handleNetVideoInfo(tvkNetVideoInfo, onNetVideoInfoTime));
    }

    /**
     * The saved loopback type and bounds are reapplied after each seek, and only then is the
     * seeking flag cleared.
     */
    public void onSeekComplete() {
        setLoopback(playerInfo.getLoopbackType().get(), loopbackStart, loopbackEnd);
        playerInfo.setIsMediaPlayerSeeking(false);
    }

    @Override
    public void onPermissionTimeout(ITVKMediaPlayer itvkMediaPlayer) {
        // The state is updated on the callback thread with a null time.
        updatePlayerState(VMTPlayerState.PERMISSION_TIME_OUT, null);
    }

    @Override
    public TVKUserInfo onGetUserInfo(ITVKMediaPlayer itvkMediaPlayer) {
        // User info is fetched fresh on each request instead of reusing the object stored at open.
        return UserInfoProvider.getUserInfo();
    }

    @Override
    public boolean onInfo(ITVKMediaPlayer mediaPlayer, int infoType, Object infoArg) {
        // The event carries the callback time, and the method returns true once the post is
        // scheduled.
        long lastVideoInfoTime = System.currentTimeMillis();
        runOnMainThread(() -> postEvent(new OnInfoEvent(infoType, infoArg, lastVideoInfoTime)));
        return true;
    }

    /**
     * The surface texture and URL calls below pass straight to the controller and return its
     * result where there is one.
     */
    public boolean storeSurfaceTexture() {
        return player.storeSurfaceTexture();
    }

    public boolean resumeSurfaceTexture() {
        return player.resumeSurfaceTexture();
    }

    public void releaseSurfaceTexture() {
        player.releaseSurfaceTexture();
    }

    public void updateVideoUrl(String videoUrl) {
        player.updateVideoUrl(videoUrl);
    }

    private void setPlayerListeners(VMTPlayerPluginHandler listener) {
        player.setOnCompletionListener(listener);
        player.setOnVideoPreparingListener(listener);
        player.setOnVideoPreparedListener(listener);
        player.setOnPermissionTimeoutListener(listener);
        player.setOnGetUserInfoListener(listener);
        player.setOnNetVideoInfoListener(listener);
        player.setOnInfoListener(listener);
    }

    /**
     * In worker-thread mode any queued async stop is cancelled and the guarded stop runs inline.
     * Otherwise the controller stop runs only for an opened video. STOPPED is set only when a stop
     * actually ran.
     */
    private void stopIfNeeded() {
        boolean isStop = false;
        boolean invokeStopInWorkerThread = VMTPlayerPlugin.isInvokeStopInWorkerThread();
        if (invokeStopInWorkerThread) {
            isStop = invokeStopAsync();
        } else if (isOpened) {
            callOperatorStop();
            isStop = true;
        }
        if (isStop) {
            updatePlayerState(VMTPlayerState.STOPPED, null);
        }
    }

    private boolean invokeStopAsync() {
        // Cancelling first keeps a runnable already queued by callOperatorStopAsync from stopping
        // the player again after this inline stop.
        AsyncStopHandler.getInstance().cancel(this.asyncStopRunnable);
        return invokeStopMutex();
    }

    /**
     * One shared instance is both posted and cancelled, so cancel can match exactly what was
     * posted.
     */
    private final Runnable asyncStopRunnable = () -> {
        logInfo("VMTPlayerPluginHandler", "mAsyncStopRunnable call invokeStopMutex()");
        invokeStopMutex();
    };

    /**
     * The stopGuard check and player.stop happen inside the lock on stopGuard. The return value
     * tells the caller whether stop ran.
     */
    private boolean invokeStopMutex() {
        boolean isInvoke = false;
        synchronized (stopGuard) {
            // stop only once per opened video, guarded by the shared state holder
            isInvoke = stopGuard.updateIfDifferent(0, 0);
            if (isInvoke) {
                logInfo("VMTPlayerPluginHandler", "invokeStopMutex call stop()");
                player.stop();
            }
        }
        logInfo("VMTPlayerPluginHandler", "invokeStopMutex finish");
        return isInvoke;
    }

    /**
     * The plugin setting chooses between posting the guarded stop to AsyncStopHandler and stopping
     * inline.
     */
    private void stopOperator() {
        if (VMTPlayerPlugin.isInvokeStopInWorkerThread()) {
            callOperatorStopAsync();
        } else {
            callOperatorStop();
        }
    }

    /**
     * The runnable is posted only when updateIfDifferent(2, 2) returns true; otherwise nothing is
     * queued and a log line notes the earlier post.
     */
    private void callOperatorStopAsync() {
        boolean isNewTask = stopGuard.updateIfDifferent(2, 2);
        if (isNewTask) {
            logInfo("VMTPlayerPluginHandler", "callOperatorStopAsync post async stop runnable");
            AsyncStopHandler.getInstance().post(this.asyncStopRunnable);
        } else {
            logInfo("VMTPlayerPluginHandler", "callOperatorStopAsync has already post async stop runnable");
        }
    }

    /**
     * The checks run in order: invalid info, preload, already playing or ad playing, ready state,
     * and finally buffering. Example: in LOADING_VIDEO none of the early checks returns and the
     * state is not ready, so only buffering may be shown.
     */
    private void play() {
        if (isVideoInfoInvalid("play()")) {
            return;
        }
        if (playerInfo.isPreload()) {
            logInfo("VMTPlayerPluginHandler", "Player is Preloading");
            return;
        }
        logInfo("VMTPlayerPluginHandler", "play()");
        // Long.MIN_VALUE is the play time passed on whenever start is not called.
        long playTime = Long.MIN_VALUE;
        boolean isPlaying = player.isPlaying();
        boolean isMediaAdPlaying = playerInfo.isMediaAdPlaying();
        // When the player or a media ad is already playing, start is not called again, but PLAYING
        // is still reported.
        if (isPlaying || isMediaAdPlaying) {
            logInfo("VMTPlayerPluginHandler", "play() isPlaying:" + isPlaying + " isMediaAdPlaying:" + isMediaAdPlaying);
            notifyPlaying(playTime);
            return;
        }
        if (isReadyToPlay(playerInfo)) {
            playTime = System.currentTimeMillis();
            player.start();
            notifyPlaying(playTime);
        } else {
            showBufferingIfNeeded();
        }
    }

    /**
     * The stop runs on the calling thread and does not consult stopGuard.
     */
    private void callOperatorStop() {
        logInfo("VMTPlayerPluginHandler", "callOperatorStop");
        player.stop();
        // Clearing isOpened makes later stopIfNeeded and stop calls skip a second controller
        // stop.
        isOpened = false;
    }

    /**
     * Four gates must pass in order: not preloading, autoplay in playerInfo, autoPlayWhenOpen, and
     * no pause tags. PLAYING is reported even when a media ad is playing and start is skipped.
     */
    private void playWhenVideoPrepared() {
        if (playerInfo.isPreload()) {
            logInfo("VMTPlayerPluginHandler", "playWhenVideoPrepared isPreload: true");
            return;
        }
        boolean isAutoPlay = VMTPlayerInfoUtils.isAutoPlay(playerInfo);
        if (!isAutoPlay) {
            logInfo("VMTPlayerPluginHandler", "playWhenVideoPrepared isAutoPlay: false");
            return;
        }
        boolean autoPlayWhenOpen = this.autoPlayWhenOpen.get();
        if (!autoPlayWhenOpen) {
            logInfo("VMTPlayerPluginHandler", "playWhenVideoPrepared AutoPlayWhenOpen: false");
            return;
        }
        int conditionTagSetSize = playOrPauseTags.size();
        if (conditionTagSetSize != 0) {
            logInfo("VMTPlayerPluginHandler", "playWhenVideoPrepared playOrPauseConditionTagSet not empty, set=" + playOrPauseTags);
            return;
        }
        long playTime = Long.MIN_VALUE;
        boolean isMediaAdPlaying = playerInfo.isMediaAdPlaying();
        if (!isMediaAdPlaying) {
            logInfo("VMTPlayerPluginHandler", "playWhenVideoPrepared start()");
            playTime = System.currentTimeMillis();
            player.start();
        } else {
            logInfo("VMTPlayerPluginHandler", "playWhenVideoPrepared isMediaAdPlaying: true");
        }
        notifyPlaying(playTime);
    }

    /**
     * Only VIDEO_PREPARED and PAUSED count as ready, so loading, preparing and stopped states fall
     * through to the buffering path in play().
     */
    private boolean isReadyToPlay(VMTPlayerInfo playerInfo) {
        VMTPlayerState state = playerInfo.getState();
        return (state == VMTPlayerState.VIDEO_PREPARED || state == VMTPlayerState.PAUSED);
    }

    /**
     * The state changes on the calling thread; the OnPlayEvent with the same time is posted
     * through runOnMainThread.
     */
    private void notifyPlaying(long playTime) {
        updatePlayerState(VMTPlayerState.PLAYING, playTime);
        runOnMainThread(() -> postEvent(new OnPlayEvent(playTime)));
    }

    private boolean isVideoInfoInvalid(String prefix) {
        return VMTPlayerInfoUtils.isVideoInfoInvalid(playerInfo, prefix);
    }

    /**
     * Buffering is flagged only once the video counts as loaded; before that the call only logs.
     */
    private void showBufferingIfNeeded() {
        logInfo("VMTPlayerPluginHandler", "showBufferingIfNeeded()");
        boolean isVideoLoaded = VMTPlayerInfoUtils.isVideoLoaded(playerInfo);
        if (isVideoLoaded) {
            playerInfo.setBuffering(true);
        }
    }

    /**
     * Clears per-video fields to their defaults: gain ratio 1, media type 0, both skip times 0.
     * The current video info, loopback type and preload flag are left alone, which is why
     * handleCompletion can still read the video after calling this.
     */
    private void resetPlayerInfo() {
        playerInfo.setMediaAdPlaying(false);
        playerInfo.setDefinition(null);
        playerInfo.setDefinitionList(null);
        playerInfo.setAudioTrackList(null);
        playerInfo.setNetVideoInfo(null);
        playerInfo.setPlayerVideoInfo(null);
        playerInfo.setUserInfo(null);
        playerInfo.setBuffering(false);
        playerInfo.setIsRealPlaying(false);
        playerInfo.setVideoSize(null);
        playerInfo.setDRM(false);
        playerInfo.setAudioGainRatio(1);
        playerInfo.setCurrentAudioTrack(null);
        playerInfo.setCurrentAudioTrackInfo(null);
        playerInfo.setMediaVideoType(0);
        playerInfo.setFinalSkipEndMs(0);
        playerInfo.setFinalSkipStartMs(0);
    }

    /**
     * The descriptor is parsed from the file path string. NumberFormatException and IOException
     * are printed and not rethrown.
     */
    private void openMediaPlayerByPfd(String filePath, long finalSkipStartMs, long finalSkipEndMs) {
        logInfo("VMTPlayerPluginHandler", "openMediaPlayerByPfd");
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = PlayerReopenHelper.parseFd(filePath);
            player.openMediaPlayerByPfd(context, parcelFileDescriptor, finalSkipStartMs, finalSkipEndMs);
            parcelFileDescriptor.close();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openMediaPlayerByUrl(String videoUrl, long finalSkipStartMs, long finalSkipEndMs, VMTVideoInfo videoInfo, TVKUserInfo userInfo) {
        logInfo("VMTPlayerPluginHandler", "openMediaPlayerByUrl");
        // The URL video info is built from the VMT info at call time and sent together with the
        // skip times and user info.
        player.openMediaPlayerByUrl(context, videoUrl, "", finalSkipStartMs, finalSkipEndMs, userInfo, VideoInfoConverter.createUrlVideoInfo(videoInfo));
    }

    /**
     * The container rides along as the extra object. A null definition leads to an empty
     * definition name.
     */
    private void openMediaPlayer(TVKPlayerVideoInfo tvkPlayerVideoInfo, long finalSkipStartMs, long finalSkipEndMs, VMTDefinition vmtDefinition, TVKUserInfo userInfo) {
        tvkPlayerVideoInfo.setExtraObject(playerContainer);
        String definitionName = "";
        if (vmtDefinition != null) {
            definitionName = vmtDefinition.getMatchedName();
        }
        player.openMediaPlayer(context, userInfo, tvkPlayerVideoInfo, definitionName, finalSkipStartMs, finalSkipEndMs);
    }

    /**
     * Either null input is logged and returns with no playerInfo change and no event. The
     * quick-player flag is computed once and used by both the update and the event.
     */
    @MainThread
    private void handleNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo, long netVideoInfoTime) {
        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        if ((tvkNetVideoInfo == null) || (videoInfo == null)) {
            logError("VMTPlayerPluginHandler", "onNetVideoInfo error tvkNetVideoInfo:" + tvkNetVideoInfo + " videoInfo:" + videoInfo);
            return;
        }
        boolean isQuickPlayer = VMTVideoInfoUtils.isQuickPlayerJsonValid(videoInfo);
        updatePlayerInfoByNetVideoInfo(tvkNetVideoInfo, isQuickPlayer);
        postEvent(new OnNetVideoInfoEvent(netVideoInfoTime, tvkNetVideoInfo, isQuickPlayer));
    }

    /**
     * DRM counts as true only when a current definition exists and reports DRM. The current audio
     * track is stored both raw and wrapped.
     */
    private void updatePlayerInfoByNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo, boolean isQuickPlayer) {
        playerInfo.setMediaVideoType(tvkNetVideoInfo.getMediaVideoType());
        TVKNetVideoInfo.DefnInfo curDefinition = tvkNetVideoInfo.getCurDefinition();
        boolean isDrm = (curDefinition != null) && curDefinition.isDrm();
        playerInfo.setDRM(isDrm);
        playerInfo.setNetVideoInfo(tvkNetVideoInfo);
        playerInfo.setCurrentAudioTrack(tvkNetVideoInfo.getCurAudioTrack());
        playerInfo.setCurrentAudioTrackInfo(AudioTrackWrapper.fromInfo(tvkNetVideoInfo.getCurAudioTrack()));
        playerInfo.setStreamRatio(tvkNetVideoInfo.getWHRadio());
        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        if (videoInfo != null) {
            // Seconds become milliseconds as a long, for example 90 s gives 90000. These fields
            // feed updateFinalSkip through videoSkipStartMs and videoSkipEndMs.
            videoInfo.videoSkipEndMs = tvkNetVideoInfo.getSkipEndPositionSec() * 1000L;
            videoInfo.videoSkipStartMs = tvkNetVideoInfo.getStartPositionSec() * 1000L;
        }
        // For quick-player videos, the vid from net info is written into vmtAsset.vid. An empty vid
        // is only logged and leaves the asset unchanged.
        if (isQuickPlayer) {
            String vid = tvkNetVideoInfo.getVid();
            if (!TextUtils.isEmpty(vid)) {
                if (null != videoInfo) {
                    VMTAsset vmtAsset = videoInfo.vmtAsset;
                    vmtAsset.vid = vid;
                }
            } else {
                logError("VMTPlayerPluginHandler", "updatePlayerInfoByNetVideoInfo tvkNetVideoInfo vid is null!");
            }
        }
    }

    /**
     * Runs through runOnMainThread. If playerInfo is already in a completion state it returns at
     * once, so a repeated completion does not reset or reopen again.
     */
    private void handleCompletion(final long completionTime) {
        logInfo("VMTPlayerPluginHandler", "completion");
        boolean isComplete = VMTPlayerInfoUtils.isCompletionState(playerInfo);
        if (isComplete) {
            return;
        }
        resetPlayerInfo();
        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        if (videoInfo != null) {
            // Zeroing the appointed start means a later updateFinalSkip for this info sees 0 as
            // the appointed value.
            videoInfo.appointedSkipStartMs = 0;
        }
        updatePlayerState(VMTPlayerState.COMPLETION, completionTime);
        // loopback type 2 reopens the current video within the loopback range
        if (playerInfo.getLoopbackType().get() == 2) {
            if (videoInfo == null) {
                return;
            }
            open(videoInfo, loopbackStart, loopbackEnd);
        }
    }

    private void removePendingCallbacks() {
        // Passing null removes every pending callback and message on the base class handler, not
        // just this class's posts.
        handler.removeCallbacksAndMessages(null);
    }

}
