/*
 * Each host event is handed on through its own typed listener field, and an event is dropped when
 * that field is null. Prepared, completion, error and info events also go first to every entry of
 * playerEventListeners, even when the typed listener is null. onInfo renumbers the manager's info
 * codes into 001's codes. One piece of state is shared between two calls: onAudioTrackSwitchStart
 * records the track, and the later done and failed infos from onInfo carry that name. So a switch
 * start has to be reported before its result. release empties every listener, after which every
 * event is dropped.
 */
package com.tencent.qqlive.multimedia.tvkplayer.logic;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener.PlayerEvent;
import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the host's listeners for one player manager and hands each event to the listener that
 * takes it. An event whose listener is not set is dropped.
 */
public class PlayerListener {

    /**
     * Each field holds at most one listener. Its setter replaces any earlier one, and null is
     * allowed and silences the matching events.
     */
    private ITVKMediaPlayer.OnPreAdListener preAdListener;
    private ITVKMediaPlayer.OnMidAdListener midAdListener;
    private ITVKMediaPlayer.OnPostRollAdListener postRollAdListener;
    private ITVKMediaPlayer.OnVideoPreparingListener videoPreparingListener;
    private ITVKMediaPlayer.OnVideoPreparedListener videoPreparedListener;
    private ITVKMediaPlayer.OnCompletionListener completionListener;
    private ITVKMediaPlayer.OnLoopBackChangedListener loopBackChangedListener;
    private ITVKMediaPlayer.OnPermissionTimeoutListener permissionTimeoutListener;
    private ITVKMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private ITVKMediaPlayer.OnErrorListener errorListener;
    private ITVKMediaPlayer.OnInfoListener infoListener;
    private ITVKMediaPlayer.OnCaptureImageListener captureImageListener;
    private ITVKMediaPlayer.OnNetVideoInfoListener netVideoInfoListener;
    private ITVKMediaPlayer.OnAdClickedListener adClickedListener;
    private ITVKMediaPlayer.OnAdCustomCommandListener adCustomCommandListener;
    private ITVKMediaPlayer.OnLogoPositionListener logoPositionListener;
    private ITVKMediaPlayer.OnScrollAdListener scrollAdListener;
    private ITVKMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private ITVKMediaPlayer.OnVideoOutputFrameListener videoOutputFrameListener;
    private ITVKMediaPlayer.OnAudioPcmDataListener audioPcmDataListener;
    /** The audio track a switch asked through 001 is for. */
    private String switchingAudioTrack = "";
    /** The host's player-event listeners (addPlayerEventListener), told of each event below too. */
    public final List<ITVKPlayerEventListener> playerEventListeners = new CopyOnWriteArrayList<>();

    /**
     * These setters only fill the typed fields. A player-event listener is added to
     * playerEventListeners directly and is not affected by them.
     */
    public void setOnPreAdListener(ITVKMediaPlayer.OnPreAdListener l) { preAdListener = l; }
    public void setOnMidAdListener(ITVKMediaPlayer.OnMidAdListener l) { midAdListener = l; }
    public void setOnPostRollAdListener(ITVKMediaPlayer.OnPostRollAdListener l) { postRollAdListener = l; }
    public void setOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener l) { videoPreparingListener = l; }
    public void setOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener l) { videoPreparedListener = l; }
    public void setOnCompletionListener(ITVKMediaPlayer.OnCompletionListener l) { completionListener = l; }
    public void setOnLoopbackChangedListener(ITVKMediaPlayer.OnLoopBackChangedListener l) { loopBackChangedListener = l; }
    public void setOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener l) { permissionTimeoutListener = l; }
    public void setOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener l) { seekCompleteListener = l; }
    public void setOnErrorListener(ITVKMediaPlayer.OnErrorListener l) { errorListener = l; }
    public void setOnInfoListener(ITVKMediaPlayer.OnInfoListener l) { infoListener = l; }
    public void setOnCaptureImageListener(ITVKMediaPlayer.OnCaptureImageListener l) { captureImageListener = l; }
    public void setOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener l) { netVideoInfoListener = l; }
    public void setOnAdClickedListener(ITVKMediaPlayer.OnAdClickedListener l) { adClickedListener = l; }
    public void setOnAdCustomCommandListener(ITVKMediaPlayer.OnAdCustomCommandListener l) { adCustomCommandListener = l; }
    public void setOnLogoPositionListener(ITVKMediaPlayer.OnLogoPositionListener l) { logoPositionListener = l; }
    public void setOnScrollAdListener(ITVKMediaPlayer.OnScrollAdListener l) { scrollAdListener = l; }
    public void setOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener l) { videoSizeChangedListener = l; }
    public void setOnVideoOutputFrameListener(ITVKMediaPlayer.OnVideoOutputFrameListener l) { videoOutputFrameListener = l; }
    public void setOnAudioPcmDataListener(ITVKMediaPlayer.OnAudioPcmDataListener l) { audioPcmDataListener = l; }

    /** A video can be opened only when the host hears both that it is prepared and that it ended. */
    public boolean hasListener() {
        return videoPreparedListener != null && completionListener != null;
    }

    /**
     * This is the same test as hasListener. For example, a host that set only the prepared
     * listener gets false.
     */
    public boolean isAvailable() {
        return hasListener();
    }

    public boolean hasCaptureImageListener() { return captureImageListener != null; }
    public boolean hasPermissionTimeoutListener() { return permissionTimeoutListener != null; }
    public boolean hasPostrollAdListener() { return postRollAdListener != null; }

    /** An ad is shown only to a host that listens for it. */
    public boolean shouldShowPreAd() { return preAdListener != null; }
    /**
     * This is the same condition as hasPostrollAdListener.
     */
    public boolean shouldShowPostrollAd() { return postRollAdListener != null; }

    /**
     * Every typed listener and every player-event listener is cleared, so hasListener turns false.
     * switchingAudioTrack is left as it was, so a later done or failed info still carries the last
     * recorded track.
     */
    public void release() {
        preAdListener = null;
        midAdListener = null;
        postRollAdListener = null;
        videoPreparingListener = null;
        videoPreparedListener = null;
        completionListener = null;
        loopBackChangedListener = null;
        permissionTimeoutListener = null;
        seekCompleteListener = null;
        errorListener = null;
        infoListener = null;
        captureImageListener = null;
        netVideoInfoListener = null;
        adClickedListener = null;
        adCustomCommandListener = null;
        logoPositionListener = null;
        scrollAdListener = null;
        videoSizeChangedListener = null;
        videoOutputFrameListener = null;
        audioPcmDataListener = null;
        playerEventListeners.clear();
    }

    public void onPreAdPreparing(ITVKMediaPlayer mp) {
        if (preAdListener != null) preAdListener.onPreAdPreparing(mp);
    }

    public void onPreAdPrepared(ITVKMediaPlayer mp, long adDuration) {
        if (preAdListener != null) preAdListener.onPreAdPrepared(mp, adDuration);
    }

    public void onMidAdStartCountdown(ITVKMediaPlayer mp, long countDown, long adDuration) {
        if (midAdListener != null) midAdListener.onMidAdStartCountdown(mp, countDown, adDuration);
    }

    /** A running mid-roll countdown reports the time left before the ad. */
    public void onMidAdCountdown(ITVKMediaPlayer mp, long remain) {
        // The remaining time goes to onMidAdEndCountdown unchanged, so the host receives a running
        // countdown through the same call as the end of the countdown.
        onMidAdEndCountdown(mp, remain);
    }

    public void onMidAdEndCountdown(ITVKMediaPlayer mp, long remain) {
        if (midAdListener != null) midAdListener.onMidAdEndCountdown(mp, remain);
    }

    public void onMidAdPlayCompleted(ITVKMediaPlayer mp) {
        if (midAdListener != null) midAdListener.onMidAdPlayCompleted(mp);
    }

    public void onPostrollAdPreparing(ITVKMediaPlayer mp) {
        if (postRollAdListener != null) postRollAdListener.onPostrollAdPreparing(mp);
    }

    public void onPostrollAdPrepared(ITVKMediaPlayer mp, long adDuration) {
        if (postRollAdListener != null) postRollAdListener.onPostrollAdPrepared(mp, adDuration);
    }

    public void onAdSkipClick(ITVKMediaPlayer mp, boolean isWarnerVideo) {
        if (adClickedListener != null) adClickedListener.onAdSkipClick(mp, isWarnerVideo);
    }

    public void onAdReturnClick(ITVKMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdReturnClick(mp);
    }

    public void onAdFullScreenClick(ITVKMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdFullScreenClick(mp);
    }

    public void onAdExitFullScreenClick(ITVKMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdExitFullScreenClick(mp);
    }

    public void onAdWarnerTipClick(ITVKMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdWarnerTipClick(mp);
    }

    public void onLandingViewClosed(ITVKMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onLandingViewClosed(mp);
    }

    /**
     * This returns null when no custom-command listener is set. The caller therefore cannot tell a
     * missing listener from a listener that answered null.
     */
    public Object onAdCustonCommand(ITVKMediaPlayer mp, String cmd, Object params) {
        return adCustomCommandListener == null ? null : adCustomCommandListener.onAdCustomCommand(mp, cmd, params);
    }

    /** The API has no listener for these ad events: they are dropped. */
    public void onFinishAd(ITVKMediaPlayer mp, int actionType) {
    }

    public void onSwitchAd(ITVKMediaPlayer mp, int adType, Object lastData, Object currData) {
    }

    public void onVideoPreparing(ITVKMediaPlayer mp) {
        if (videoPreparingListener != null) videoPreparingListener.onVideoPreparing(mp);
    }

    /**
     * Iteration runs over the list's snapshot, so a listener may add or remove listeners during
     * the loop. Each listener gets its own EventParams. An exception thrown by one listener ends
     * the loop and the caller's method.
     */
    private void onPlayerEvent(ITVKMediaPlayer mp, PlayerEvent event, int what, Object extra) {
        for (ITVKPlayerEventListener listener : playerEventListeners) {
            listener.onPlayerEvent(mp, event, new ITVKPlayerEventListener.EventParams(what, extra));
        }
    }

    public void onVideoPrepared(ITVKMediaPlayer mp) {
        // Player-event listeners hear of the preparation before the typed prepared listener does.
        // The same order holds for completion, error and info.
        onPlayerEvent(mp, PlayerEvent.TVK_PLAYER_EVENT_PREPARED, 0, null);
        if (videoPreparedListener != null) videoPreparedListener.onVideoPrepared(mp);
    }

    public void onNetVideoInfo(ITVKMediaPlayer mp, TVKNetVideoInfo info) {
        if (netVideoInfoListener != null) netVideoInfoListener.onNetVideoInfo(mp, info);
    }

    public void onCompletion(ITVKMediaPlayer mp) {
        onPlayerEvent(mp, PlayerEvent.TVK_PLAYER_EVENT_COMPLETION, 0, null);
        if (completionListener != null) completionListener.onCompletion(mp);
    }

    public void onLoopBackChanged(ITVKMediaPlayer mp) {
        if (loopBackChangedListener != null) loopBackChangedListener.onLoopBackChanged(mp);
    }

    public void onPermissionTimeout(ITVKMediaPlayer mp) {
        if (permissionTimeoutListener != null) permissionTimeoutListener.onPermissionTimeout(mp);
    }

    public void onSeekComplete(ITVKMediaPlayer mp) {
        if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(mp);
    }

    /**
     * The manager reports (module, code, extra, position, detail, data); the host gets one
     * TVKError whose full code is "module.code".
     */
    public void onError(ITVKMediaPlayer mp, int model, int what, int positionMs, String detail, Object data) {
        // The event carries what as its code and the text "model.what" as its extra. For example,
        // model 101 with what 5 gives "101.5". The event is sent even when errorListener is null.
        onPlayerEvent(mp, PlayerEvent.TVK_PLAYER_EVENT_ERROR, what, model + "." + what);
        if (errorListener == null) return;
        TVKError error = new TVKError(model, what, model + "." + what, positionMs);
        // Detail is attached only when it is not null. Data is attached only when it is a
        // TVKNetVideoInfo, and any other object is not passed on.
        if (detail != null) error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, detail);
        if (data instanceof TVKNetVideoInfo) error.addExtraInfo(TVKError.ExtraInfoKey.NET_VIDEO_INFO, data);
        errorListener.onError(mp, error);
    }

    /**
     * The manager's infos in the codes of 001's listeners, where the two differ: its audio-track
     * switch done (59) is 001's 60, its track without a URL (60) is 001's failed switch 61, its first
     * video frame (61) is 001's first frame 62; its first audio frame (62) has no 001 code and is not
     * handed on. 001's switch begun (59) comes from onAudioTrackSwitchStart; its done and failed
     * switches carry that track's name, as 001 reads them.
     */
    public boolean onInfo(ITVKMediaPlayer mp, int what, Object extra) {
        // Worked through, manager 59 becomes 60 and manager 60 becomes 61, and both carry
        // switchingAudioTrack in place of their extra. Manager 61 becomes 62 and keeps its extra.
        // Any other code, such as 100, passes through unchanged. A manager info 59 therefore never
        // reaches the host as 59.
        extra = what == 59 || what == 60 ? switchingAudioTrack : extra;
        // For what 62 the && short-circuits, so onApiInfo is never called. The player-event
        // listeners don't hear it either, and the result is false.
        return what != 62 && onApiInfo(mp, what == 59 ? 60 : what == 60 ? 61 : what == 61 ? 62 : what, extra);
    }

    public boolean onAudioTrackSwitchStart(ITVKMediaPlayer mp, String track) {
        // The track is stored before the start info is sent, so the following done or failed info
        // is named after this track. The name is kept until the next switch start.
        switchingAudioTrack = track;
        return onApiInfo(mp, 59, track);
    }

    private boolean onApiInfo(ITVKMediaPlayer mp, int what, Object extra) {
        onPlayerEvent(mp, PlayerEvent.TVK_PLAYER_EVENT_INFO, what, extra);
        // The player-event listeners are told first in every case. The result is false when no
        // info listener is set, and otherwise it is that listener's answer.
        return infoListener != null && infoListener.onInfo(mp, what, extra);
    }

    public void onCaptureImageSucceed(ITVKMediaPlayer mp, int id, int width, int height, Bitmap bitmap) {
        if (captureImageListener != null) captureImageListener.onCaptureImageSucceed(mp, id, width, height, bitmap);
    }

    public void onCaptureImageFailed(ITVKMediaPlayer mp, int id, int errCode) {
        if (captureImageListener != null) captureImageListener.onCaptureImageFailed(mp, id, errCode);
    }

    /**
     * The logo's place, size and show flag are handed on exactly as the caller gives them.
     */
    public void onOriginalLogoPosition(ITVKMediaPlayer mp, int x, int y, int width, int height, boolean show) {
        if (logoPositionListener != null) logoPositionListener.onOriginalLogoPosition(mp, x, y, width, height, show);
    }

    public void onVideoSizeChanged(ITVKMediaPlayer mp, int width, int height) {
        if (videoSizeChangedListener != null) videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
    }
}
