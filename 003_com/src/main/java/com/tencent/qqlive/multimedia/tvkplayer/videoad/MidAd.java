/*
 * Contract for a mid-roll ad player. VideoAdFactory returns either TVKVideoMidAdImpl or
 * VideoMidAdPlayImpl behind it, so callers work only through this interface. A caller wires it
 * with setCallback, setUserInfo and setVideoView. It then drives it with loadAd, playback controls
 * and skip or close calls, and polls the is* state queries. Progress, state and UI events come
 * back through MidAdCallback.
 */
package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.view.KeyEvent;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.List;
import java.util.Map;

public interface MidAd {
    void setCallback(MidAdCallback callback);
    void setUserInfo(TVKUserInfo userInfo);

    void setVideoView(ITVKVideoViewBase videoView);

    /**
     * Takes the user info directly, in addition to the value stored by setUserInfo.
     */
    void loadAd(int zcIndex, TVKPlayerVideoInfo playVideoInfo, String currFmt, TVKUserInfo userInfo, Object obj);

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    void finish();

    long getDuration3();

    /**
     * Declared to throw IllegalAccessException, so every caller must catch or propagate it.
     */
    int getParam(int width, int height) throws IllegalAccessException;

    long getPosition();

    boolean isCompleted();

    boolean isEnded();

    boolean isLoading();

    boolean isPaused();

    boolean isPlaying();

    boolean isWarnerVideo();

    void pause();

    void closeAd();

    void skipAd();

    void release();

    void resume();

    void removeAdMidPage();

    void setExtra(Object obj);

    void setFullScreen(boolean isFullScreen);

    /**
     * Returns a boolean result, unlike the other setters, which return nothing.
     */
    boolean setEnabled(boolean enabled);

    void setVolume(float volume);

    void start();

    void stop();

    void triggerInstantUi(Map<String, Object> map);

    /**
     * Only the methods declared with default bodies may be left out by an implementer; every other
     * method must be implemented.
     */
    public interface MidAdCallback {
        void onComplete();

        Object onCustomCommand(String str, Object obj);

        void onError(int errorCode);

        void onFinished(int index, boolean isOk);

        void onPause();

        void onPrepared();

        void onProgress(int position, int midCount);

        void onRelease();

        void onResult(int eventId, boolean next, boolean isOk);

        void onResume();

        void onSeek(long position);

        void onStart();

        void onState(int state);

        void onStop();

        void onTickerReady(List<String> list, long currTime, long mAdTotalTime);

        void onTimeUpdate(long position, long tickerIndex);

        /** UI events of a mid-roll played on its own player (VideoMidAdPlayImpl). */
        default void onPlayStarted() {
        }

        /**
         * Like the other defaults below, this does nothing unless it is overridden, so listeners
         * that ignore these UI events need no code.
         */
        default void onWarnerTipClick() {
        }

        default void onReturnClicked(int playedDuration) {
        }

        default void onFullScreenClicked() {
        }

        default void onExitFullScreen() {
        }

        default void onLandingViewWillPresent() {
        }

        default void onLandingViewClosed() {
        }
    }
}
