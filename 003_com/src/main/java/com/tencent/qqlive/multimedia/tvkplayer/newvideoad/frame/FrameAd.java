/*
 * Contract for a single frame ad laid over the video: the owner sets a Listener and a container,
 * loads either a pause ad or a frame ad for one ad break, routes input, landing view and player
 * state to it, then closes or releases it. The Listener is the way back. It is told when the ad is
 * ready, fails, ends, pauses, resumes, or opens and closes a landing page, and it is asked for
 * play position, skippability and custom commands, each tagged with the ad's AdType.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr.AdType;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data.AdBreakData;

import java.util.Map;

/**
 * 内部使用，帧广告的API
 */
public interface FrameAd
{
    public interface Listener
    {
        /**
         * FrameAdBase and PauseFrameAd both pass null as obj.
         */
        void onAdReady(AdType adtype, Object obj);

        void onAdError(AdType adtype, int code, String msg);

        boolean isSkippable(AdType adType);

        long getPlayPosition(AdType adType);

        void onLandingViewWillPresent(AdType adType);

        void onLandingViewClosed(AdType adType);

        void onPauseApplied(AdType adType);

        void onResumeApplied(AdType adType);

        void onAdEnded(AdType adtype);

        /**
         * 内部接口，自定义命令
         */
        Object onCustomCommand(AdType adType, String cmd, Object obj);

    }

    void setListener(Listener listener);

    void setContainer(ITVKVideoViewBase videoViewBase);

    void loadPauseAd(TVKPlayerVideoInfo videoInfo, String format, TVKUserInfo userInfo);

    void loadFrameAd(AdBreakData adBreakData, TVKPlayerVideoInfo videoInfo, String format,
            TVKUserInfo userInfo);

    void closeAd();

    void release();

    void triggerInstantUi(Map<String, Object> map);

    boolean handleTouchEvent(View view, MotionEvent motionEvent);

    boolean handleKeyEvent(KeyEvent keyEvent);

    boolean isLandingViewPresent();

    void closeLandingView();

    void onPlayerStateChange(int state, int arg1, int arg2, String arg3, Object arg4);
}
