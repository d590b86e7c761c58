/*
 * Declares the contract between a host app and a video player: the host opens a video either by
 * user and video info or by URL, then drives playback, ads, subtitles, audio tracks, capture and
 * danmaku through the methods. The player reports back through the nested listener interfaces,
 * registered with the set...Listener methods. Every listener method except DanmuCallback's
 * receives the player that raised the event, so one listener object can serve several players. Two
 * listeners run the other way and hand data to the player: OnGetUserInfoListener returns a
 * TVK_UserInfo and OnFreeNewWorkFlowListener returns a String for a given URL.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The player a host drives: open a video by vid or URL on a view, transport, ads, tracks,
 * capture, danmaku and the recommend view. Events come back through the On...Listener types.
 */
public interface TVK_IMediaPlayer {

    /**
     * Pre-roll events: preparing, then either prepared, which carries the ad length as a long, or
     * onNoPreAd, and finally finished.
     */
    public interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer mpImpl);

        void onPreAdPrepared(TVK_IMediaPlayer mpImpl, long adDuration);

        void onNoPreAd(TVK_IMediaPlayer mpImpl);

        void onPreAdFinished(TVK_IMediaPlayer mpImpl);
    }

    public interface OnMidAdListener {
        /**
         * Carries two lengths, the ad duration and a separate countdown duration, so the host can
         * show a countdown before the mid ad plays.
         */
        void onMidAdStartCountdown(TVK_IMediaPlayer mpImpl, long adDuration, long countDownDuration);

        void onMidAdContinuePlaying(TVK_IMediaPlayer mpImpl);

        void onMidAdStartPlaying(TVK_IMediaPlayer mpImpl, long adDuration);

        void onMidAdPlayCompleted(TVK_IMediaPlayer mpImpl);

        void onMidAdExtraEvent(TVK_IMediaPlayer mpImpl);
    }

    public interface OnPostrollAdListener {
        void onPostrollAdPreparing(TVK_IMediaPlayer mpImpl);

        void onPostrollAdPrepared(TVK_IMediaPlayer mpImpl, long adDuration);

        void onPostrollAdComplete(TVK_IMediaPlayer mpImpl);
    }

    public interface OnAdClickedListener {
        void onAdSkipClick(TVK_IMediaPlayer mpImpl, boolean isWarnerVideo);

        void onAdReturnClick(TVK_IMediaPlayer mpImpl);

        void onAdFullScreenClick(TVK_IMediaPlayer mpImpl);

        void onAdExitFullScreenClick(TVK_IMediaPlayer mpImpl);

        void onAdWarnerTipClick(TVK_IMediaPlayer mpImpl);

        void onAdDetailOpen(TVK_IMediaPlayer mpImpl);

        void onLandingViewClosed(TVK_IMediaPlayer mpImpl);
    }

    public interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer mpImpl);
    }

    public interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer mpImpl);
    }

    public interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer mpImpl);
    }

    public interface OnPermissionTimeoutListener {
        void onPermissionTimeout(TVK_IMediaPlayer mpImpl);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer mpImpl);
    }

    /**
     * model is the module that failed (123 the manager, 122 the video-info request...), what
     * the error code; a refused licence is model 123, what 105.
     */
    public interface OnErrorListener {
        /**
         * Returns a boolean, unlike most callbacks here. detailInfo and info carry data beyond the
         * numeric codes, and info is an untyped Object, so the listener must check its type before
         * casting.
         */
        boolean onError(TVK_IMediaPlayer mpImpl, int model, int what, int extra, String detailInfo, Object info);
    }

    public interface OnInfoListener {
        /**
         * extra is an untyped Object, so the listener must check its type for each what before
         * using it.
         */
        boolean onInfo(TVK_IMediaPlayer mpImpl, int what, Object extra);
    }

    public interface OnGetVideoPlayUrlListener {
        void onGetVideoPlayUrl(TVK_IMediaPlayer mpImpl, String url);
    }

    public interface OnCaptureImageListener {
        void onCaptureImageSucceed(TVK_IMediaPlayer mpImpl, int id, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(TVK_IMediaPlayer mpImpl, int id, int errCode);
    }

    public interface OnNetVideoInfoListener {
        void onNetVideoInfo(TVK_IMediaPlayer mpImpl, TVK_NetVideoInfo netVideoInfo);
    }

    public interface OnLogoPositonlistener {
        void onOriginalLogoPosition(TVK_IMediaPlayer mpImpl, int x, int y, int width, int height, boolean isShow);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(TVK_IMediaPlayer mpImpl, int width, int height);
    }

    public interface OnGetUserInfoListener {
        /**
         * The returned TVK_UserInfo goes back to the player, so this listener supplies data
         * instead of only being told about an event.
         */
        TVK_UserInfo onGetUserInfo(TVK_IMediaPlayer mpImpl);
    }

    public interface OnFreeNewWorkFlowListener {
        /**
         * Takes a URL and returns a String to the player, letting the host supply a replacement
         * for the URL it is given.
         */
        String onFreeNewWorkFlow(TVK_IMediaPlayer mpImpl, String url);
    }

    /** Clicks on the controls of the view shown after the video (recommend view). */
    public interface OnControllerClickListener {
        void onReplayClick(TVK_IMediaPlayer mpImpl);
    }

    /** Danmaku (bullet comment) events. */
    public interface DanmuCallback {
        /**
         * Gets only an int state and no player reference, so a callback shared by several players
         * cannot tell which one changed.
         */
        void onDanmuStateChanged(int state);
    }

    void updatePlayerVideoView(IVideoViewBase playerView);

    void setVideoScaleParam(int viewWidth, int viewHeight, float viewRatio);

    void setXYaxis(int axis);

    /**
     * Opens from user and video info rather than a URL. startPosMs and endPosMs are long
     * milliseconds, the same type that getDuration returns.
     */
    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
            long startPosMs, long endPosMs);

    void openMediaPlayerByUrl(Context context, String url, long startPosMs, long endPosMs);

    /**
     * Same as the shorter URL overload, but it also passes a TVK_PlayerVideoInfo along with the
     * URL.
     */
    void openMediaPlayerByUrl(Context context, String url, long startPosMs, long endPosMs,
            TVK_PlayerVideoInfo videoInfo);

    void start();

    void pause();

    void onClickPause();

    void stop();

    void stop(boolean bContinue);

    /**
     * Takes an int while getDuration and getCurrentPostion return long, so a seek target can reach
     * at most 2,147,483,647 ms, about 24.8 days.
     */
    void seekTo(int position);

    long getDuration();

    long getCurrentPostion();

    long getAdCurrentPosition();

    int getVideoWidth();

    long getPlayedTime();

    int getVideoHeight();

    boolean isADRunning();

    boolean isPlayingAD();

    boolean isPlaying();

    boolean isPauseing();

    boolean isContinuePlaying();

    boolean isAdMidPagePresent();

    void removeAdMidPagePresent();

    int getBufferPercent();

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnMidAdListener(OnMidAdListener listener);

    void setOnPostrollAdListener(OnPostrollAdListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnAdClickedListener(OnAdClickedListener listener);

    void setOnLogoPositonlistener(OnLogoPositonlistener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnGetUserInfoListener(OnGetUserInfoListener listener);

    String getCurrentSubText();

    boolean setExternalSubtitlePath(String path, String format);

    String[] getSubtitleList();

    boolean setCurrentSubtitle(int index);

    String[] getAudioTrackList();

    boolean setCurrentAudioTrack(int index);

    void setTcpTimeOut(int timeoutInms, int customBufferSize);

    /**
     * IllegalAccessException is a checked exception, so every caller must catch or declare it. The
     * other two exceptions are unchecked and listed only for information.
     */
    int captureImageInTime(int width, int height)
            throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

    void pauseDownload();

    void resumeDownload();

    void release();

    boolean setOutputMute(boolean isMute);

    boolean getOutputMute();

    /**
     * Takes a plain Object, so the compiler checks nothing about the handler passed in.
     */
    void setAdServerHandler(Object obj);

    void setLoopback(boolean isLoopback);

    void setOnControllerClickListener(OnControllerClickListener listener);

    void startPlayDanmu();

    void stopPlayDanmu();

    void setOnDanmuCallback(DanmuCallback callback);

    void addDanmuContent(String content, String pid);

    void addDanmuContentForLocal(String content);

    void changeDanmuConfig(int zoom, int color, float alpha);

    void setAdMinWin();

    void setAdMaxWin();

    /**
     * Only unchecked exceptions are declared, so callers are not forced to catch them, and a
     * failed switch surfaces at runtime unless handled.
     */
    void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException;

    boolean onTouchEvent(View view, MotionEvent event);

    boolean getRecommandState();

    void InformShowRecommend();
}
