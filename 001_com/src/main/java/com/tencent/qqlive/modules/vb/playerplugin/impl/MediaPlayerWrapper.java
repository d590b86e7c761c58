/*
 * Builds one TVK media player through TVKSDKMgr's proxy factory and lets many narrow host
 * interfaces drive that same player, among them seeking, tracks, definition switching and audio
 * output. The constructor chooses among three build paths: a plain player, a player bound to a new
 * worker thread's looper, or a plain player hidden behind a java.lang.reflect.Proxy whose handler
 * also gets a worker thread. After that the player reference never changes, and most lifecycle
 * calls are bracketed by VMTPlayerTraceUtils sections. The video view is also held here for the
 * surface-texture calls, and release is where the player is released and any worker thread is
 * quit.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.content.Context;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener;
import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKPostProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;

import java.lang.reflect.Proxy;

import app.audiofx.PostProcessorHost;
import app.audiotrack.AudioTrackHost;
import app.player.error.ErrorListenerHolder;
import app.volume.AudioOutputControl;
import definition.DefinitionSwitcher;
import effect.AlvoMexHost;
import interact.NextVideoReceiver;
import player.PlayerControl;
import player.proxy.AsyncInvocationHandler;
import player.proxy.DelegatingMediaPlayer;
import player.proxy.MediaPlayerApi;
import report.PlayerReportTarget;
import seek.Seekable;
import selnolin.PlayerController;
import track.TrackController;

/**
 * Wraps one ITVKMediaPlayer and serves every handler host interface plus PlayerStatus by
 * forwarding to it. No call is caught or retried, so exceptions from the player reach the caller
 * unchanged.
 */
public class MediaPlayerWrapper implements PlayerController, PlayerStatus, Seekable, TrackController, DefinitionSwitcher, PostProcessorHost, AudioTrackHost, AudioOutputControl, ErrorListenerHolder, PlayerReportTarget, AlvoMexHost, NextVideoReceiver, PlayerControl {

    /**
     * Kept apart from the player for the surface-texture methods, which fall back to fixed results
     * when it is null; setVideoView replaces it and informs the player at the same time.
     */
    private ITVKVideoViewBase videoView;
    /**
     * Set once in the constructor by whichever build path runs; every forwarding method below uses
     * it.
     */
    private final ITVKMediaPlayer player;
    /**
     * Non-null only after a build path started a worker thread, and cleared by release; volatile
     * so a release on another thread sees the value written during construction.
     */
    private volatile HandlerThread workerThread;

    /**
     * The createMediaPlayer trace section spans the whole build, so the nested sections opened by
     * createWorkerThread and createProxiedPlayer appear inside it.
     */
    public MediaPlayerWrapper(Context context, ITVKVideoViewBase videoView, boolean needWorkerThread, boolean needProxyClass) {
        this.videoView = videoView;
        VMTPlayerTraceUtils.beginSection("createMediaPlayer");
        player = createPlayer(context, videoView, needWorkerThread, needProxyClass);
        VMTPlayerTraceUtils.endSection();
    }

    /**
     * needProxyClass takes precedence, and needWorkerThread is then ignored because the proxied
     * path always starts its own thread; for example (needWorkerThread=false, needProxyClass=true)
     * still starts a worker thread.
     */
    private ITVKMediaPlayer createPlayer(Context context, ITVKVideoViewBase videoView, boolean needWorkerThread, boolean needProxyClass) {
        return needProxyClass ? createProxiedPlayer(context, videoView) : createPlayerWithThread(context, videoView, needWorkerThread);
    }

    /**
     * With needWorkerThread the player gets the worker thread's Looper, which
     * HandlerThread.getLooper waits for once the thread has started. Without it the factory's
     * looper-less overload is used and workerThread stays null. Both calls pass the application
     * context, not the caller's context.
     */
    private ITVKMediaPlayer createPlayerWithThread(Context context, ITVKVideoViewBase videoView, boolean needWorkerThread) {
        ITVKMediaPlayer newPlayer;
        if (needWorkerThread) {
            workerThread = createWorkerThread();
            newPlayer = TVKSDKMgr.getProxyFactory().createMediaPlayer(context.getApplicationContext(), videoView, workerThread.getLooper());
        } else {
            newPlayer = TVKSDKMgr.getProxyFactory().createMediaPlayer(context.getApplicationContext(), videoView);
        }
        return newPlayer;
    }

    /**
     * Starts a worker thread, builds a looper-less player and wraps it in DelegatingMediaPlayer.
     * It then returns a dynamic proxy that routes every MediaPlayerApi call to
     * AsyncInvocationHandler, which holds that target and the thread. Callers receive the proxy,
     * never the raw player, and workerThread is stored so release can quit it.
     */
    @NonNull
    private ITVKMediaPlayer createProxiedPlayer(Context context, ITVKVideoViewBase videoView) {
        workerThread = createWorkerThread();
        // Unlike the worker-thread path, the thread's looper is not given to the player here; the
        // thread goes only to the invocation handler.
        ITVKMediaPlayer newPlayer = TVKSDKMgr.getProxyFactory().createMediaPlayer(context.getApplicationContext(), videoView);
        VMTPlayerTraceUtils.beginSection("createMediaPlayerProxy");
        final DelegatingMediaPlayer proxyPlayerTarget = new DelegatingMediaPlayer(newPlayer);
        // The proxy implements only MediaPlayerApi. The cast to ITVKMediaPlayer holds only while
        // MediaPlayerApi is a subtype of it, otherwise it throws ClassCastException here.
        final ITVKMediaPlayer proxyPlayer = (ITVKMediaPlayer) Proxy.newProxyInstance(
                DelegatingMediaPlayer.class.getClassLoader(),
                new Class<?>[]{MediaPlayerApi.class},
                new AsyncInvocationHandler(proxyPlayerTarget, workerThread));
        // Closes createMediaPlayerProxy before returning; the enclosing createMediaPlayer section
        // is closed by the constructor.
        VMTPlayerTraceUtils.endSection();
        return proxyPlayer;
    }

    /**
     * Public and static, and each call starts a fresh thread named TVKMediaPlayerWorkerThread. The
     * thread keeps running until quit or quitSafely is called on it, as release does for the
     * thread stored in workerThread. start() runs before returning so getLooper on the result can
     * succeed.
     */
    public static HandlerThread createWorkerThread() {
        VMTPlayerTraceUtils.beginSection("create_TVKMediaPlayerWorkerThread");
        HandlerThread newWorkerThread = new HandlerThread("TVKMediaPlayerWorkerThread");
        newWorkerThread.start();
        VMTPlayerTraceUtils.endSection();
        return newWorkerThread;
    }

    /**
     * Not part of any implemented interface, so only code holding a MediaPlayerWrapper can swap
     * views. Field and player are updated together so the surface-texture methods act on the view
     * handed to the player; passing null makes those methods return their fallback values.
     */
    public void setVideoView(ITVKVideoViewBase videoView) {
        this.videoView = videoView;
        player.updatePlayerVideoView(videoView);
    }

    @Override
    public void openMediaPlayer(Context context, TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo iTVKPlayerVideoInfo, String fmt, long startPositionMs, long nextStartPositionMs) {
        VMTPlayerTraceUtils.beginSection("openMediaPlayer");
        player.openMediaPlayer(context, tvkUserInfo, iTVKPlayerVideoInfo, fmt, startPositionMs, nextStartPositionMs);
        VMTPlayerTraceUtils.endSection();
    }

    /**
     * Argument order differs from openMediaPlayer: url, format and positions come first and the
     * user and video info come last, matching the player's method, to which they pass unchanged.
     */
    @Override
    public void openMediaPlayerByUrl(Context context, String url, String fmt, long startPositionMs, long nextStartPositionMs, TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo iTVKPlayerVideoInfo) {
        VMTPlayerTraceUtils.beginSection("openMediaPlayerByUrl2");
        player.openMediaPlayerByUrl(context, url, fmt, startPositionMs, nextStartPositionMs, tvkUserInfo, iTVKPlayerVideoInfo);
        VMTPlayerTraceUtils.endSection();
    }

    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor parcelFileDescriptor, long startPositionMs, long nextStartPositionMs) {
        VMTPlayerTraceUtils.beginSection("openMediaPlayerByPfd");
        player.openMediaPlayerByPfd(context, parcelFileDescriptor, startPositionMs, nextStartPositionMs);
        VMTPlayerTraceUtils.endSection();
    }

    @Override
    public void start() {
        VMTPlayerTraceUtils.beginSection("player_start");
        player.start();
        VMTPlayerTraceUtils.endSection();
    }

    @Override
    public void pause() {
        VMTPlayerTraceUtils.beginSection("player_pause");
        player.pause();
        VMTPlayerTraceUtils.endSection();
    }

    @Override
    public void stop() {
        VMTPlayerTraceUtils.beginSection("player_stop");
        player.stop();
        VMTPlayerTraceUtils.endSection();
    }

    /**
     * The player is released before the thread is quit; quitSafely lets messages that are already
     * due run but drops delayed ones. Nulling the field means a second release skips the quit
     * step.
     */
    @Override
    public void release() {
        VMTPlayerTraceUtils.beginSection("player-release");
        player.release();
        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread = null;
        }
        VMTPlayerTraceUtils.endSection();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Returns false when no view is set; otherwise it returns the view's own result.
     */
    @Override
    public boolean storeSurfaceTexture() {
        if (videoView != null) {
            return videoView.storeSurfaceTexture();
        }
        return false;
    }

    /**
     * Defaults the other way from storeSurfaceTexture: with no view this returns true, not false.
     */
    @Override
    public boolean resumeSurfaceTexture() {
        if (videoView != null) {
            return videoView.resumeSurfaceTexture();
        }
        return true;
    }

    /**
     * Does nothing when no view is set.
     */
    @Override
    public void releaseSurfaceTexture() {
        if (videoView != null) {
            videoView.releaseSurfaceTexture();
        }
    }

    @Override
    public boolean isPausing() {
        return player.isPausing();
    }

    /**
     * May return null, as PlayerStatus declares, and the player's IllegalStateException passes
     * straight through.
     */
    @Nullable
    @Override
    public ITVKRichMediaSynchronizer getRichMediaSynchronizer() throws IllegalStateException {
        return player.getRichMediaSynchronizer();
    }

    @Override
    public void onClickPause(ViewGroup viewGroup) {
        VMTPlayerTraceUtils.beginSection("player_onClickPause");
        player.onClickPause(viewGroup);
        VMTPlayerTraceUtils.endSection();
    }

    @Override
    public void setOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener onVideoPreparingListener) {
        player.setOnVideoPreparingListener(onVideoPreparingListener);
    }

    @Override
    public void setOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener onVideoPreparedListener) {
        player.setOnVideoPreparedListener(onVideoPreparedListener);
    }

    @Override
    public void setOnCompletionListener(ITVKMediaPlayer.OnCompletionListener onCompletionListener) {
        player.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener onNetVideoInfoListener) {
        player.setOnNetVideoInfoListener(onNetVideoInfoListener);
    }

    @Override
    public void setOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener onPermissionTimeoutListener) {
        player.setOnPermissionTimeoutListener(onPermissionTimeoutListener);
    }

    /**
     * Reads the view from the player rather than from the videoView field, so it reflects what the
     * player currently holds.
     */
    @Nullable
    @Override
    public ITVKVideoViewBase getTVKVideoView() {
        return player.getVideoView();
    }

    @Override
    public void setOnGetUserInfoListener(ITVKMediaPlayer.OnGetUserInfoListener onGetUserInfoListener) {
        player.setOnGetUserInfoListener(onGetUserInfoListener);
    }

    /**
     * The position is an int of milliseconds, so the largest reachable target is 2147483647 ms,
     * about 24.8 days, although getDuration and getCurrentPosition report long values.
     */
    @Override
    public void seekTo(int ms) {
        player.seekTo(ms);
    }

    /**
     * Same int millisecond range as seekTo; how the accurate variant differs is up to the player.
     */
    @Override
    public void seekToAccuratePos(int ms) {
        player.seekToAccuratePos(ms);
    }

    @Override
    public void setLoopback(boolean isLoopback) {
        player.setLoopback(isLoopback);
    }

    /**
     * The start and end positions are long milliseconds and go to the player without any range
     * check here.
     */
    @Override
    public void setLoopback(boolean isLoopback, long startPositionMs, long endPositionMs) {
        player.setLoopback(isLoopback, startPositionMs, endPositionMs);
    }

    @Override
    public void setOnInfoListener(ITVKMediaPlayer.OnInfoListener onInfoListener) {
        player.setOnInfoListener(onInfoListener);
    }

    @Override
    public void updateVideoUrl(String m3u8Data) {
        player.updateVideoUrl(m3u8Data);
    }

    /**
     * key and value are not validated here; an IllegalArgumentException from the player reaches
     * the caller unchanged.
     */
    @Override
    public void onRealTimeInfoChange(int key, Object value) throws IllegalArgumentException {
        player.onRealTimeInfoChange(key, value);
    }

    @Override
    public void setOnErrorListener(ITVKMediaPlayer.OnErrorListener onErrorListener) {
        player.setOnErrorListener(onErrorListener);
    }

    @Override
    public void switchDefinition(TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo iTVKPlayerVideoInfo, String definition) throws IllegalStateException, IllegalArgumentException {
        player.switchDefinition(tvkUserInfo, iTVKPlayerVideoInfo, definition);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo iTVKPlayerVideoInfo, String definition) throws IllegalStateException, IllegalArgumentException {
        player.switchDefinitionWithReopen(tvkUserInfo, iTVKPlayerVideoInfo, definition);
    }

    @Override
    public ITVKVideoFxProcessor getAlvoMexProcessor() {
        return player.getAlvoMexProcessor();
    }

    @Override
    public ITVKAudioFxProcessor getAudioFxProcessor() {
        return player.getAudioFxProcessor();
    }

    @Override
    public void connectPostProcessor(ITVKPostProcessor iTVKPostProcessor) throws IllegalStateException {
        player.connectPostProcessor(iTVKPostProcessor);
    }

    @Override
    public void disconnectPostProcessor(ITVKPostProcessor iTVKPostProcessor) throws IllegalStateException {
        player.disconnectPostProcessor(iTVKPostProcessor);
    }

    public void setXYaxis(int xyaxis) {
        player.setXYaxis(xyaxis);
    }

    @Override
    public void setNextPlayerVideoInfo(TVKPlayerVideoInfo iTVKPlayerVideoInfo) {
        player.setNextPlayerVideoInfo(iTVKPlayerVideoInfo);
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        player.setAudioGainRatio(ratio);
    }

    @Override
    public boolean setOutputMute(boolean isOutputMute) {
        return player.setOutputMute(isOutputMute);
    }

    @Override
    public void refreshPlayer() {
        player.refreshPlayer();
    }

    /**
     * Takes a long position, unlike seekTo, so it is not bound by the int millisecond range.
     */
    @Override
    public void seekForLive(long ms) {
        player.seekForLive(ms);
    }

    @Override
    public void setOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        player.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public int getBufferPercent() {
        return player.getBufferPercent();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public TVKTrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }

    @Override
    public void addTrack(int trackType, String trackName, TVKPlayerVideoInfo iTVKPlayerVideoInfo) throws IllegalArgumentException {
        player.addTrack(trackType, trackName, iTVKPlayerVideoInfo);
    }

    @Override
    public void removeTrack(TVKTrackInfo tvkTrackInfo) throws IllegalArgumentException {
        player.removeTrack(tvkTrackInfo);
    }

    @Override
    public void selectTrack(TVKTrackInfo tvkTrackInfo) throws IllegalArgumentException {
        player.selectTrack(tvkTrackInfo);
    }

    /**
     * Overload by numeric track id; it also declares IllegalStateException, which the TVKTrackInfo
     * overload does not.
     */
    @Override
    public void selectTrack(int trackId) throws IllegalStateException, IllegalArgumentException {
        player.selectTrack(trackId);
    }

    @Override
    public void deselectTrack(TVKTrackInfo tvkTrackInfo) throws IllegalArgumentException {
        player.deselectTrack(tvkTrackInfo);
    }

    @Override
    public void updateReportParam(TVKProperties tvkProperties) {
        player.updateReportParam(tvkProperties);
    }

    @Override
    public void updateVrReportParam(TVKProperties tvkProperties) {
        player.updateVrReportParam(tvkProperties);
    }

    @Override
    public void addPlayerEventListener(ITVKPlayerEventListener iTVKPlayerEventListener) {
        player.addPlayerEventListener(iTVKPlayerEventListener);
    }

    @Override
    public void removePlayerEventListener(ITVKPlayerEventListener iTVKPlayerEventListener) {
        player.removePlayerEventListener(iTVKPlayerEventListener);
    }

    @Override
    public void addReportEventListener(ITVKReportEventListener iTVKReportEventListener) {
        player.addReportEventListener(iTVKReportEventListener);
    }

    @Override
    public void removeReportEventListener(ITVKReportEventListener iTVKReportEventListener) {
        player.removeReportEventListener(iTVKReportEventListener);
    }

    public void saveReport() {
        player.saveReport();
    }

    @Override
    public long getPlayedTime() {
        return player.getPlayedTime();
    }

    /**
     * Declares the checked IllegalAccessException, so callers must catch or rethrow it; the int
     * result is the player's own.
     */
    public int captureImageInTime(int imageSaveMode, int imageNum) throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        return player.captureImageInTime(imageSaveMode, imageNum);
    }

    public void setOnCaptureImageListener(ITVKMediaPlayer.OnCaptureImageListener onCaptureImageListener) {
        player.setOnCaptureImageListener(onCaptureImageListener);
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        player.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public void pauseDownload() {
        player.pauseDownload();
    }

    @Override
    public void resumeDownload() {
        player.resumeDownload();
    }

    @Override
    public void updateUserInfo(TVKUserInfo tvkUserInfo) {
        player.updateUserInfo(tvkUserInfo);
    }

    @Override
    public void setOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }

    @Override
    public void setAlignment(int alignment) {
        player.setAlignment(alignment);
    }
}
