/*
 * Declares the contract between the player and its ad manager: the player hands over the video,
 * user and definition through init and the setters, forwards touches, keys and view changes, and
 * hears back through AdMgrListener, whose calls each name the AdType concerned and, for onEvent,
 * an AdEvent with two codes and a payload.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data.AdBreakData;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.List;
import java.util.Map;

/** The player's ad manager: loads and shows the ads of the playing video, and tells the player. */
public interface ITVKAdMgr {

    enum AdType {
        VIDEO_AD_TYPE_PRE, VIDEO_AD_TYPE_MID, VIDEO_AD_TYPE_POST, VIDEO_AD_TYPE_PAUSE, VIDEO_AD_TYPE_IVB
    }

    enum AdEvent {
        AD_EVENT_RECEIVE_AD, AD_EVENT_ERROR, AD_EVENT_FINISH, AD_EVENT_LANDING_VIEW_PRESENT, AD_EVENT_LANDING_VIEW_CLOSED
    }

    /** What the ad manager asks of, and tells, the player. */
    interface AdMgrListener {
        /**
         * arg is the event's payload and its type depends on the event, so a handler has to check
         * what it received before using it.
         */
        void onEvent(AdEvent event, AdType adType, int errCode, int errCodeExt, Object arg);

        void resume(AdType adType);

        void startContent(AdType adType);

        void resumeContent(AdType adType);

        void start(AdType adType);

        long getCurrentPosition(AdType adType);

        Object onCustomCommand(AdType adType, String cmd, Object params);

        void onReceivedMidAdBreakTime(List<AdBreakData> list);
    }

    void init(TVKPlayerVideoInfo videoInfo, String definition, TVKUserInfo userInfo);

    /**
     * setCallback, setListener and setAdListener all take the same AdMgrListener type.
     */
    void setCallback(AdMgrListener listener);

    void setListener(AdMgrListener listener);

    void setAdListener(AdMgrListener listener);

    void setVideoInfo(TVKPlayerVideoInfo videoInfo);

    void updateVideoInfo(TVKPlayerVideoInfo videoInfo);

    void setUserInfo(TVKUserInfo userInfo);

    void setDefinition(String definition);

    void setPlayerParams(Map<String, Object> params);

    void updateVideoView(ITVKVideoViewBase videoView);

    /**
     * Returns true when an ad consumed the touch, so the caller can leave it unhandled.
     */
    boolean onTouchEvent(View view, MotionEvent event);

    boolean onKeyEvent(KeyEvent event);

    /**
     * Tells whether an ad's landing page is on screen; removeAdMidPagePresent is the call that
     * closes it.
     */
    boolean isAdMidPagePresent();

    void removeAdMidPagePresent();

    void stop();

    void release();
}
