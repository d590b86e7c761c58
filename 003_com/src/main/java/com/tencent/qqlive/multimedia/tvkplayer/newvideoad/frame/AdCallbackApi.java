/*
 * Declares the control surface between the player and its ad layer: the player hands in the video
 * view, video and user info and format, asks for a pause ad, and forwards touch and key input, ad
 * break lists, landing info and player state. It also closes or releases the ads. The nested
 * Callback runs the other way: it carries ad events and start, pause, resume and stop notices back
 * to the player, and lets the ad side query play position or run custom commands. Every Callback
 * method takes an AdType, so one callback can serve several ad kinds.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr.AdEvent;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr.AdType;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data.AdBreakData;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data.AdLandingInfo;

import java.util.List;
import java.util.Map;

/**
 * 广告回调给实际播放器逻辑控制
 */
public interface AdCallbackApi
{
    /* 内部接口：被调用的广告接口 */
    void setCallback(Callback callback);

    void setVideoView(ITVKVideoViewBase videoView);

    void setVideoInfo(TVKPlayerVideoInfo videoInfo);

    void setFormat(String format);

    void setUserInfo(TVKUserInfo userInfo);

    void loadPauseAd(TVKPlayerVideoInfo videoInfo, String format, TVKUserInfo userInfo);

    void closeAd();

    void release();

    void triggerInstantUi(Map<String, Object> map);

    boolean handleTouchEvent(View view, MotionEvent motionEvent);

    boolean handleKeyEvent(KeyEvent keyEvent);

    void setAdItems(List<AdBreakData> breakDataList);

    void appendAdItems(List<AdBreakData> breakDataList);

    void setAdDetail(AdLandingInfo adLandingInfo);

    boolean isLandingViewPresent();

    void closeLandingView();

    /**
     * Same parameters as FrameAd.onPlayerStateChange, whose implementations in IvbFrameAd and
     * PauseFrameAd read only state and, in PauseFrameAd, arg4.
     */
    void onPlayerStateChange(int state, int arg1, int arg2, String arg3, Object arg4);

    /**
     * 内部接口：CallbackApi的内部实现接口，向播放器抛事件
     */
    interface Callback
    {
        void onAdEvent(AdEvent event, AdType adType, int arg1, int arg2, Object arg3);

        long getPlayPosition(AdType adType);

        Object onCustomCommand(AdType adType, String cmd, Object arg);

        void onAdStarted(AdType adType);

        void onAdPaused(AdType adType);

        void onAdResumed(AdType adType);

        void onAdStopped(AdType adType);
    }
}
