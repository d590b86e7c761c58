/*
 * Media is opened by one of the open methods: by video info with user info, by URL, or by file
 * descriptor. Playback is driven by start, pause, stop, the seeks, and the track and definition
 * switches. State is read through the getters, and release is declared as well. Results come back
 * through nested listener interfaces, each registered by its own set method, while player and
 * report events use add and remove pairs. Every declared callback method takes the player itself
 * as its first argument.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKPostProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;

/**
 * The TVK player: open a vid, URL or file descriptor, control playback, and report through the
 * nested listeners.
 */
public interface ITVKMediaPlayer {

    void updateVideoUrl(String m3u8Data);

    /**
     * Opens by video info and user info. fmt is a string format, and the two long positions are
     * the start offsets for this play and for the next, as their names give.
     */
    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String fmt,
            long startPositionMs, long nextStartPositionMs);

    void openMediaPlayerByUrl(Context context, String url, String fmt, long startPositionMs, long nextStartPositionMs);

    /**
     * This second URL overload takes the same five parameters as the first, then adds user info
     * and video info.
     */
    void openMediaPlayerByUrl(Context context, String url, String fmt, long startPositionMs, long nextStartPositionMs,
            TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo);

    /**
     * The file-descriptor form takes no fmt string, only the two start positions.
     */
    void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMs, long nextStartPositionMs);

    void refreshPlayerWithReopen();

    void refreshPlayer();

    void updatePlayerVideoView(ITVKDrawableContainer container);

    void updateUserInfo(TVKUserInfo userInfo);

    void updateReportParam(TVKProperties property);

    void updateVrReportParam(TVKProperties property);

    void setVideoScaleParam(float scaleParam);

    void setXYaxis(int xyaxis);

    void setAlignment(int alignment);

    void setPlaySpeedRatio(float speedRatio);

    /**
     * This returns the ITVKDrawableContainer that updatePlayerVideoView accepts, while
     * getVideoView returns an ITVKVideoViewBase instead.
     */
    ITVKDrawableContainer getTVKVideoView();

    void onClickPause();

    void onClickPause(ViewGroup viewGroup);

    void start();

    void pause();

    void stop();

    /**
     * A new track comes from a URL or from a TVKPlayerVideoInfo. removeTrack and the deprecated
     * select and deselect overloads take a TVKTrackInfo, such as one from getTrackInfo.
     */
    void addTrack(int trackType, String trackName, String url);

    void addTrack(int trackType, String trackName, TVKPlayerVideoInfo tvkPlayerVideoInfo);

    void removeTrack(TVKTrackInfo tvkTrackInfo);

    TVKTrackInfo[] getTrackInfo();

    /**
     * selectTrack and deselectTrack take an int track id. getSelectedTrack takes an int track
     * type, the same kind of value passed to addTrack as trackType.
     */
    void selectTrack(int trackId);

    /**
     * This overload is deprecated; the int-id overload above is the non-deprecated way to select a
     * track.
     */
    @Deprecated
    void selectTrack(TVKTrackInfo tvkTrackInfo);

    int getSelectedTrack(int trackType);

    void deselectTrack(int trackId);

    @Deprecated
    void deselectTrack(TVKTrackInfo tvkTrackInfo);

    /**
     * Three definition switches: by name alone, with new user and video info, or with those and a
     * reopen, as named.
     */
    void switchDefinition(String definition);

    void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition);

    void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition);

    void release();

    void skipAd();

    /**
     * There are four seeks. seekTo and the two accurate forms take an int position, and
     * seekForLive takes a long.
     */
    void seekTo(int ms);

    void seekToAccuratePos(int ms);

    void seekToAccuratePosFast(int ms);

    void seekForLive(long ms);

    /**
     * Unlike most setters here it returns a boolean, and getOutputMute reads the flag back.
     */
    boolean setOutputMute(boolean isOutputMute);

    boolean getOutputMute();

    void setLoopback(boolean isLoopback);

    /**
     * This overload also takes a start and an end position bounding the loop.
     */
    void setLoopback(boolean isLoopBack, long startPositionMs, long endPositionMs);

    boolean isLoopBack();

    void setAudioGainRatio(float ratio);

    void onSkipAdResult(boolean success);

    /**
     * It is declared to throw the checked IllegalAccessException, so callers must catch or rethrow
     * it. It returns an int, and OnCaptureImageListener declares success and failure callbacks
     * that each carry an int id.
     */
    int captureImageInTime(int imageSaveMode, int imageNum) throws IllegalAccessException;

    void pauseDownload();

    void resumeDownload();

    int getBufferPercent();

    long getDuration();

    int getDownloadSpeed(int timeIntervalMs);

    long getCurrentPosition();

    String getHlsTagInfo(String tagName);

    long getAdCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoRotation();

    long getPlayedTime();

    TVKNetVideoInfo getCurNetVideoInfo();

    ITVKVideoViewBase getVideoView();

    Object getAdStatus();

    boolean isPlaying();

    boolean isPausing();

    String getStreamDumpInfo();

    ITVKRichMediaSynchronizer getRichMediaSynchronizer();

    void saveReport();

    boolean onTouchEvent(View view, MotionEvent motionEvent);

    boolean onKeyEvent(KeyEvent keyEvent);

    /**
     * Each set method takes one listener of a nested type declared below. Player events and report
     * events use add and remove pairs instead.
     */
    void setOnPreAdListener(OnPreAdListener onPreAdListener);

    void setOnMidAdListener(OnMidAdListener onMidAdListener);

    void setOnPostRollAdListener(OnPostRollAdListener onPostRollAdListener);

    void setOnAdClickedListener(OnAdClickedListener onAdClickedListener);

    void setOnVideoPreparingListener(OnVideoPreparingListener onVideoPreparingListener);

    void setOnVideoPreparedListener(OnVideoPreparedListener onVideoPreparedListener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener onNetVideoInfoListener);

    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    void setOnLoopbackChangedListener(OnLoopBackChangedListener onLoopBackChangedListener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener onPermissionTimeoutListener);

    void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    void setOnCaptureImageListener(OnCaptureImageListener onCaptureImageListener);

    void setOnErrorListener(OnErrorListener onErrorListener);

    void setOnInfoListener(OnInfoListener onInfoListener);

    void setOnGetUserInfoListener(OnGetUserInfoListener onGetUserInfoListener);

    void setOnLogoPositionListener(OnLogoPositionListener onLogoPositionListener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener);

    void setOnScrollAdListener(OnScrollAdListener onScrollAdListener);

    void setOnAdCustomCommandListener(OnAdCustomCommandListener onAdCustomCommandListener);

    void setOnVideoOutputFrameListener(OnVideoOutputFrameListener onVideoOutputFrameListener);

    void setOnAudioPcmDataListener(OnAudioPcmDataListener onAudioPcmDataListener);

    void addPlayerEventListener(ITVKPlayerEventListener listener);

    void removePlayerEventListener(ITVKPlayerEventListener listener);

    void addReportEventListener(ITVKReportEventListener listener);

    void removeReportEventListener(ITVKReportEventListener listener);

    /**
     * Two setters give the video to play next; the loop form also takes a definition string.
     */
    void setNextLoopVideoInfo(TVKPlayerVideoInfo tvkPlayerVideoInfo, String definition);

    void onRealTimeInfoChange(int key, Object value);

    void setNextPlayerVideoInfo(TVKPlayerVideoInfo tvkPlayerVideoInfo);

    ITVKAudioFxProcessor getAudioFxProcessor();

    ITVKVideoFxProcessor getAlvoMexProcessor();

    /**
     * connectPostProcessor and disconnectPostProcessor form a pair taking the same
     * ITVKPostProcessor type.
     */
    void connectPostProcessor(ITVKPostProcessor postProcessor);

    void disconnectPostProcessor(ITVKPostProcessor postProcessor);

    /**
     * Every method of the nested listeners takes the player as its first argument, so one listener
     * object can tell which player called it.
     */
    interface OnPreAdListener {
        void onPreAdPreparing(ITVKMediaPlayer player);

        void onPreAdPrepared(ITVKMediaPlayer player, long adDurationMs);
    }

    interface OnMidAdListener {
        void onMidAdStartCountdown(ITVKMediaPlayer player, long countDownMs, long adDurationMs);

        void onMidAdEndCountdown(ITVKMediaPlayer player, long remainMs);

        void onMidAdPlayCompleted(ITVKMediaPlayer player);
    }

    interface OnPostRollAdListener {
        void onPostrollAdPreparing(ITVKMediaPlayer player);

        void onPostrollAdPrepared(ITVKMediaPlayer player, long adDurationMs);
    }

    interface OnAdClickedListener {
        void onAdExitFullScreenClick(ITVKMediaPlayer player);

        void onAdFullScreenClick(ITVKMediaPlayer player);

        void onAdReturnClick(ITVKMediaPlayer player);

        void onAdSkipClick(ITVKMediaPlayer player, boolean isWarnerVideo);

        void onAdWarnerTipClick(ITVKMediaPlayer player);

        void onLandingViewClosed(ITVKMediaPlayer player);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(ITVKMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(ITVKMediaPlayer player);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo netVideoInfo);
    }

    interface OnCompletionListener {
        void onCompletion(ITVKMediaPlayer player);
    }

    interface OnLoopBackChangedListener {
        void onLoopBackChanged(ITVKMediaPlayer player);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(ITVKMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ITVKMediaPlayer player);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(ITVKMediaPlayer player, int id, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(ITVKMediaPlayer player, int id, int errCode);
    }

    /**
     * onError and onInfo both hand a boolean result back to the player.
     */
    interface OnErrorListener {
        boolean onError(ITVKMediaPlayer player, TVKError error);
    }

    interface OnInfoListener {
        boolean onInfo(ITVKMediaPlayer player, int what, Object extra);
    }

    /**
     * The player pulls a TVKUserInfo from this listener rather than pushing data to it.
     */
    interface OnGetUserInfoListener {
        TVKUserInfo onGetUserInfo(ITVKMediaPlayer player);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(ITVKMediaPlayer player, int x, int y, int width, int height, boolean show);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height);
    }

    /**
     * It declares no methods, like OnVideoOutputFrameListener and OnAudioPcmDataListener, so
     * implementing it needs no code.
     */
    interface OnScrollAdListener {
    }

    interface OnAdCustomCommandListener {
        Object onAdCustomCommand(ITVKMediaPlayer player, String cmd, Object params);
    }

    interface OnVideoOutputFrameListener {
    }

    interface OnAudioPcmDataListener {
    }
}
