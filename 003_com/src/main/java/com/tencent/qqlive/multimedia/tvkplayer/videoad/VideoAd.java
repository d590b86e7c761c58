package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.view.KeyEvent;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Video ad contract. loadAd2 and preloadAd take the same arguments. Remaining time is queried
 * separately from position and duration.
 */
public interface VideoAd {

    void finish();

    void play();

    void prepare();

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    boolean isReady();

    long getRemainTime();

    boolean isPlaying();

    long getPosition();

    boolean isLoading();

    void reset();

    long getDuration5();

    void handleBack();

    void resume();

    void stop();

    String getAdId();

    void start();

    boolean isCompleted();

    void skipAd();

    void showWarner();

    void setFullScreen(boolean isFullScreen);

    boolean isPaused();

    void pause();

    boolean isShowing();

    void release();

    boolean isSkippable();

    void setVideoView(ITVKVideoViewBase videoView);

    void loadAd2(TVKPlayerVideoInfo playVideoInfo, String currFmt, TVKUserInfo userInfo);

    void preloadAd(TVKPlayerVideoInfo playVideoInfo, String currFmt, TVKUserInfo userInfo);

    void setCallback(VideoAdCallback callback);

    void setUserInfo(TVKUserInfo userInfo);

    void setExtra(Object obj);

    void setVolume(float volume);

    boolean setEnabled(boolean enabled);

    void triggerInstantUi(Map<String, Object> map);

    /**
     * Declares the checked IllegalAccessException, so every caller must catch or rethrow it.
     */
    int getParam(int key, int interValue) throws IllegalAccessException;

    /**
     * Events reported back to the host. isCallbackReady is the only member that returns a value to
     * the ad instead of receiving one, apart from onCustomCommand.
     */
    public interface VideoAdCallback {

        boolean isCallbackReady();

        void onBufferInfo(int percents, int code);

        void onCode(int code);

        void onComplete();

        Object onCustomCommand(String str, Object obj);

        void onDuration(long duration);

        void onEvent(int id, Object obj, Object obj2);

        void onExtraInfo(HashMap<Integer, Object> extraInfo);

        void onPause();

        void onProgress(int progress);

        void onRelease();

        void onReady();

        void onResult(int code, boolean isSucc, boolean isConnSucc);

        void onResume();

        void onRetry(int code, boolean isArg2, boolean isArg3);

        void onSeekDone(int ms);

        void onSizeChanged(int width, int height);

        void onStart();

        void onStop();

        void onTime(long time);
    }
}
