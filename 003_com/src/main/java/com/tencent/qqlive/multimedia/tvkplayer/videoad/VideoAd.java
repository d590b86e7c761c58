/*
 * Contract for a pre-roll video ad. It covers loading and preloading, playback control, closing
 * (async, on timeout, or on surface loss), back and key handling, and queries for position,
 * duration and remaining time. A caller sets the callback, user info and video view before loadAd
 * or preloadAd, then drives playback with start, pause and skip. VideoAdCallback carries the ad's
 * lifecycle back, from receipt and preparation through errors and clicks to completion and finish.
 */
package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.view.KeyEvent;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Video ad contract. loadAd and preloadAd take the same arguments. Remaining time is queried
 * separately from position and duration.
 */
public interface VideoAd {

    void skipAd();

    void closeAdAsync();

    void closeAdForTimeout();

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    boolean isPausing();

    long getPosition();

    boolean isAdSelected();

    long getDuration();

    boolean isLoading();

    void reset();

    /**
     * A separate query from getPosition and getDuration. Callers pair it with onUpdateRemainTime
     * to refresh a countdown.
     */
    long getRemainTime();

    void handleBack();

    void closeAdVideoBySurfaceDestroy();

    void closeAd();

    String getAdId();

    void start();

    boolean isCompleted();

    void removeAdMidPage();

    void showWarner();

    void setFullScreen(boolean isFullScreen);

    boolean isAdMidPagePresent();

    void pause();

    boolean isNotStarted();

    void release();

    boolean isPlaying();

    void setVideoView(ITVKVideoViewBase videoView);

    void loadAd(TVKPlayerVideoInfo playVideoInfo, String currFmt, TVKUserInfo userInfo);

    void preloadAd(TVKPlayerVideoInfo playVideoInfo, String currFmt, TVKUserInfo userInfo);

    void setCallback(VideoAdCallback callback);

    void setUserInfo(TVKUserInfo userInfo);

    void setExtra(Object obj);

    void setVolume(float volume);

    /**
     * Returns a boolean result, unlike the other setters.
     */
    boolean setEnabled(boolean enabled);

    void triggerInstantUi(Map<String, Object> map);

    /**
     * Declared to throw IllegalAccessException, so every caller must catch or propagate it.
     */
    int getParam(int key, int interValue) throws IllegalAccessException;

    /**
     * Events of the pre-roll ad, told to the player. isNeedPlayAd and onAdCustomCommand return
     * values to the ad.
     */
    public interface VideoAdCallback {

        boolean isNeedPlayAd();

        void onReceivedAd(long allDuration);

        void onAdPreparing();

        void onAdPrepared(long totalDuration);

        void onAdDownloadDone();

        void onAdCompletion(int adErrorCode);

        /**
         * Carries the skip-direct and warner flags alongside the code, as onClickSkip does.
         */
        void onGetAdError(int adErrorCode, boolean isSkipDirect, boolean isWarnerVideo);

        void onPlayAdError(int adErrorCode, int playAdTime);

        void onClickSkip(int errCode, boolean isSkipDirect, boolean isWarnerVideo);

        void onReturnClick(int errCode);

        void onFullScreenClick();

        void onExitFullScreenClick();

        void onUpdateRemainTime();

        void onAdInfo(int infoType, int arg1);

        void onReportAdParams(HashMap<Integer, Object> paramDatas);

        void onWarnerTipClick();

        /**
         * The only default method: implementers may omit it, but must still implement
         * onLandingViewClosed.
         */
        default void onLandingViewWillPresent() {
        }

        void onLandingViewClosed();

        void onFinishAd(int actionType);

        void onSwitchAd(int adType, Object lastData, Object currData);

        Object onAdCustomCommand(String cmd, Object params);
    }
}
