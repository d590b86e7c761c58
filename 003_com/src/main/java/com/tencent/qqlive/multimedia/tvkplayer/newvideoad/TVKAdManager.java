/*
 * Owns a pause frame ad and an IVB frame ad, both built on the video view's middle layout, and is
 * the listener of both, turning their callbacks into AdEvents for one AdMgrListener. Every player
 * event reaches both ads; a pause (104) also requests the pause ad, and a start (103) or resume
 * (105) closes it. The video, definition and user info are only stored until a pause uses them, so
 * init or the setters have to run before that pause for the request to carry them. Touches, keys
 * and landing-page queries go to the pause ad first.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame.FrameAd;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame.IvbFrameAd;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame.PauseFrameAd;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.Map;

/**
 * The frame-ad manager the player registers as a plugin: a pause ad loaded when playback pauses
 * (player event 104) and an IVB ad, both on the video view's middle layer; a click pause hands on
 * the host's ViewGroup (event 116), where the pause ad then shows. Their events go to the player's
 * AdMgrListener.
 */
public class TVKAdManager implements ITVKAdMgr, PlayerEventListener, FrameAd.Listener {

    private static final int EVENT_START = 103;
    private static final int EVENT_PAUSE = 104;
    private static final int EVENT_RESUME = 105;

    private final FrameAd pauseAd;
    private final FrameAd ivbAd;
    /**
     * The single listener that setCallback, setListener and setAdListener all replace; release
     * sets it to null, and from then on ad callbacks are dropped and positions read as 0.
     */
    private AdMgrListener listener;
    private TVKPlayerVideoInfo videoInfo;
    private TVKUserInfo userInfo;
    private String definition;

    public TVKAdManager(Context context, ITVKVideoViewBase videoView) {
        pauseAd = new PauseFrameAd(context, videoView.getMidLayout());
        ivbAd = new IvbFrameAd(context, videoView.getMidLayout());
        pauseAd.setListener(this);
        ivbAd.setListener(this);
        // Only the IVB ad gets the view as its container here; the pause ad receives one through
        // updateVideoView.
        ivbAd.setContainer(videoView);
    }

    @Override
    public void init(TVKPlayerVideoInfo videoInfo, String definition, TVKUserInfo userInfo) {
        this.videoInfo = videoInfo;
        this.definition = definition;
        this.userInfo = userInfo;
    }

    @Override
    public void setCallback(AdMgrListener listener) {
        this.listener = listener;
    }

    @Override
    public void setListener(AdMgrListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdListener(AdMgrListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoInfo(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public void updateVideoInfo(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public void setUserInfo(TVKUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void setDefinition(String definition) {
        this.definition = definition;
    }

    @Override
    public void setPlayerParams(Map<String, Object> params) {
        pauseAd.triggerInstantUi(params);
        ivbAd.triggerInstantUi(params);
    }

    @Override
    public void updateVideoView(ITVKVideoViewBase videoView) {
        pauseAd.setContainer(videoView);
        ivbAd.setContainer(videoView);
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        // The check stops at the first true: when the pause ad consumes a touch, the IVB ad never
        // sees it, and the same holds for keys below.
        return pauseAd.handleTouchEvent(view, event) || ivbAd.handleTouchEvent(view, event);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return pauseAd.handleKeyEvent(event) || ivbAd.handleKeyEvent(event);
    }

    @Override
    public boolean isAdMidPagePresent() {
        return pauseAd.isLandingViewPresent() || ivbAd.isLandingViewPresent();
    }

    @Override
    public void removeAdMidPagePresent() {
        // Both landing pages are closed, whichever of them is showing.
        pauseAd.closeLandingView();
        ivbAd.closeLandingView();
    }

    @Override
    public void stop() {
        pauseAd.closeAd();
        ivbAd.closeAd();
    }

    @Override
    public void release() {
        pauseAd.release();
        ivbAd.release();
        // The listener is cleared last, so a callback the ads make while releasing still reaches
        // it.
        listener = null;
    }

    /** Player events: the pause ad is requested when playback pauses and closed when it goes on. */
    @Override
    public void onEvent(int eventId, int arg1, int arg2, String description, Object params) {
        // Both ads see each event before the pause-ad handling below runs.
        pauseAd.onPlayerStateChange(eventId, arg1, arg2, description, params);
        ivbAd.onPlayerStateChange(eventId, arg1, arg2, description, params);
        // With no video info a pause requests nothing; for example, a pause before init loads no
        // ad.
        if (eventId == EVENT_PAUSE && videoInfo != null) {
            pauseAd.loadPauseAd(videoInfo, definition, userInfo);
        } else if (eventId == EVENT_START || eventId == EVENT_RESUME) {
            pauseAd.closeAd();
        }
    }

    private void event(AdEvent event, AdType adType, int code, Object arg) {
        if (listener != null) {
            // errCodeExt is always passed as 0; arg is the ad object, the error message or null,
            // depending on the caller.
            listener.onEvent(event, adType, code, 0, arg);
        }
    }

    @Override
    public void onAdReady(AdType adType, Object obj) {
        event(AdEvent.AD_EVENT_RECEIVE_AD, adType, 0, obj);
    }

    @Override
    public void onAdError(AdType adType, int code, String msg) {
        event(AdEvent.AD_EVENT_ERROR, adType, code, msg);
    }

    /** A frame ad never holds back the content, so it is never skipped for it. */
    @Override
    public boolean isSkippable(AdType adType) {
        return false;
    }

    @Override
    public long getPlayPosition(AdType adType) {
        // Reads as 0 when no listener is set, for example after release.
        return listener == null ? 0 : listener.getCurrentPosition(adType);
    }

    @Override
    public void onLandingViewWillPresent(AdType adType) {
        event(AdEvent.AD_EVENT_LANDING_VIEW_PRESENT, adType, 0, null);
    }

    @Override
    public void onLandingViewClosed(AdType adType) {
        event(AdEvent.AD_EVENT_LANDING_VIEW_CLOSED, adType, 0, null);
    }

    @Override
    public void onPauseApplied(AdType adType) {
    }

    /** The user resumes from the ad (e.g. its play button): the content goes on. */
    @Override
    public void onResumeApplied(AdType adType) {
        if (listener != null) {
            // Only a resume is forwarded to the player; onPauseApplied passes nothing on.
            listener.resume(adType);
        }
    }

    @Override
    public void onAdEnded(AdType adType) {
        event(AdEvent.AD_EVENT_FINISH, adType, 0, null);
    }

    @Override
    public Object onCustomCommand(AdType adType, String cmd, Object obj) {
        // Custom commands go to the player as they are; the result is null when no listener is
        // set.
        return listener == null ? null : listener.onCustomCommand(adType, cmd, obj);
    }
}
