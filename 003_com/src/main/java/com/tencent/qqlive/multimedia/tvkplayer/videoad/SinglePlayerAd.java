/*
 * Contract for an ad that plays on a single player. It covers loading, playback control, surface
 * and back-key handling, and state queries. A caller sets the callback, user info and video view,
 * then calls loadAd, prepare and start. SinglePlayerAdCallback reports buffering, progress, size,
 * time and result events.
 */
package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.view.KeyEvent;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.Map;

public interface SinglePlayerAd {

    void closeAd();

    void release();

    void closeAdVideoBySurfaceDestroy();

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    boolean isPausing();

    boolean isAdMidPagePresent();

    long getDuration();

    boolean isLoading();

    void reset();

    boolean isPlayerPlaying();

    long getPosition();

    void prepare();

    void start();

    /**
     * pauseAd returns nothing, while pause further down reports a boolean result.
     */
    void pauseAd();

    boolean isPlaying();

    void handleBack();

    void setFullScreen(boolean isFullScreen);

    boolean isWarnerVideo();

    boolean pause();

    void removeAdMidPage();

    boolean isNotStarted();

    void informVideoFinished();

    void cancelAd();

    void setVideoView(ITVKVideoViewBase videoView);

    void loadAd(TVKPlayerVideoInfo playVideoInfo, String currFmt, TVKUserInfo userInfo);

    void setCallback(SinglePlayerAdCallback callback);

    void setUserInfo(TVKUserInfo userInfo);

    void setExtra(Object obj);

    void setVolume(float volume);

    boolean setEnabled(boolean enabled);

    void triggerInstantUi(Map<String, Object> map);

    /**
     * Declared to throw IllegalAccessException, so callers must catch or propagate it.
     */
    int getParam(int key, int interValue) throws IllegalAccessException;

    /**
     * None of its fourteen methods has a default body, so an implementer must supply every one.
     */
    public interface SinglePlayerAdCallback {

        void onBuffer(int percents);

        void onCode(int code);

        void onComplete();

        Object onCustomCommand(String str, Object obj);

        void onError(int errCode);

        void onPause();

        void onPrepared();

        void onProgress(int progress);

        void onRelease();

        void onResult(int errCode, boolean xCodeSuccess, boolean xCodeErrCode);

        void onSizeChanged(int width, int height);

        void onStart();

        void onStop();

        void onTime(long curTime);
    }
}
