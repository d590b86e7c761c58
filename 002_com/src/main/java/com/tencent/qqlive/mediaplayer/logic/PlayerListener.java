/*
 * Keeps one host listener of each kind for a manager, set and replaced by the setters, and turns
 * the manager's own event names into calls on those listeners. Several methods forward under
 * another name: onPreAdLoading reaches onPreAdPreparing, onMidAdPrepared reaches
 * onMidAdStartCountdown, and onLogoPositionChanged reaches onOriginalLogoPosition. Some are
 * aliases that route through another method of this class, so changing the target changes both;
 * for instance onAdTimeout goes through onNoPreAd and onLastPlayInfo through
 * onLogoPositionChanged. After release() every listener is null, so every dispatch does nothing
 * until the setters run again.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

/**
 * Holds the host's listeners for one manager and hands each event to the listener that takes
 * it. An event whose listener is not set is dropped.
 */
class PlayerListener {

    /**
     * Each kind has one slot. A second setter call replaces the first listener rather than adding
     * to it, so only the latest host listener gets that kind of event.
     */
    private TVK_IMediaPlayer.OnPreAdListener preAdListener;
    private TVK_IMediaPlayer.OnMidAdListener midAdListener;
    private TVK_IMediaPlayer.OnPostrollAdListener postrollAdListener;
    private TVK_IMediaPlayer.OnVideoPreparingListener videoPreparingListener;
    private TVK_IMediaPlayer.OnVideoPreparedListener videoPreparedListener;
    private TVK_IMediaPlayer.OnCompletionListener completionListener;
    private TVK_IMediaPlayer.OnPermissionTimeoutListener permissionTimeoutListener;
    private TVK_IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private TVK_IMediaPlayer.OnErrorListener errorListener;
    private TVK_IMediaPlayer.OnInfoListener infoListener;
    private TVK_IMediaPlayer.OnGetVideoPlayUrlListener videoPlayUrlListener;
    private TVK_IMediaPlayer.OnCaptureImageListener captureImageListener;
    private TVK_IMediaPlayer.OnNetVideoInfoListener netVideoInfoListener;
    private TVK_IMediaPlayer.OnAdClickedListener adClickedListener;
    private TVK_IMediaPlayer.OnLogoPositonlistener logoPositionListener;
    private TVK_IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    /**
     * Setters assign the value as given. Passing null is allowed and silences that kind of event,
     * because every dispatch below checks its field for null first.
     */
    void setOnPreAdListener(TVK_IMediaPlayer.OnPreAdListener l) { preAdListener = l; }
    void setOnMidAdListener(TVK_IMediaPlayer.OnMidAdListener l) { midAdListener = l; }
    void setOnPostrollAdListener(TVK_IMediaPlayer.OnPostrollAdListener l) { postrollAdListener = l; }
    void setOnVideoPreparingListener(TVK_IMediaPlayer.OnVideoPreparingListener l) { videoPreparingListener = l; }
    void setOnVideoPreparedListener(TVK_IMediaPlayer.OnVideoPreparedListener l) { videoPreparedListener = l; }
    void setOnCompletionListener(TVK_IMediaPlayer.OnCompletionListener l) { completionListener = l; }
    void setOnPermissionTimeoutListener(TVK_IMediaPlayer.OnPermissionTimeoutListener l) { permissionTimeoutListener = l; }
    void setOnSeekCompleteListener(TVK_IMediaPlayer.OnSeekCompleteListener l) { seekCompleteListener = l; }
    void setOnErrorListener(TVK_IMediaPlayer.OnErrorListener l) { errorListener = l; }
    void setOnInfoListener(TVK_IMediaPlayer.OnInfoListener l) { infoListener = l; }
    void setOnGetVideoPlayUrlListener(TVK_IMediaPlayer.OnGetVideoPlayUrlListener l) { videoPlayUrlListener = l; }
    void setOnCaptureImageListener(TVK_IMediaPlayer.OnCaptureImageListener l) { captureImageListener = l; }
    void setOnNetVideoInfoListener(TVK_IMediaPlayer.OnNetVideoInfoListener l) { netVideoInfoListener = l; }
    void setOnAdClickedListener(TVK_IMediaPlayer.OnAdClickedListener l) { adClickedListener = l; }
    void setOnLogoPositonlistener(TVK_IMediaPlayer.OnLogoPositonlistener l) { logoPositionListener = l; }
    void setOnVideoSizeChangedListener(TVK_IMediaPlayer.OnVideoSizeChangedListener l) { videoSizeChangedListener = l; }

    /** A video can be opened only when the host hears both that it is prepared and that it ended. */
    boolean hasRequiredListeners() {
        // With either field null, as after release(), this gives false; the other fourteen
        // listeners do not affect the answer.
        return videoPreparedListener != null && completionListener != null;
    }

    boolean hasCaptureImageListener() {
        // Capture outcomes, both success and failure, reach the host only through this one field,
        // so false here means any capture result would be dropped.
        return captureImageListener != null;
    }

    /**
     * Clears all sixteen slots, the same set the setters fill. Afterwards hasRequiredListeners()
     * gives false and every on-method does nothing.
     */
    void release() {
        preAdListener = null;
        midAdListener = null;
        postrollAdListener = null;
        videoPreparingListener = null;
        videoPreparedListener = null;
        completionListener = null;
        permissionTimeoutListener = null;
        seekCompleteListener = null;
        errorListener = null;
        infoListener = null;
        videoPlayUrlListener = null;
        captureImageListener = null;
        netVideoInfoListener = null;
        adClickedListener = null;
        logoPositionListener = null;
        videoSizeChangedListener = null;
    }

    /**
     * The manager calls this loading; the host hears it as onPreAdPreparing.
     */
    void onPreAdLoading(TVK_IMediaPlayer mp) {
        if (preAdListener != null) preAdListener.onPreAdPreparing(mp);
    }

    /**
     * adDuration is passed through unchanged; no unit conversion happens here.
     */
    void onPreAdPrepared(TVK_IMediaPlayer mp, long adDuration) {
        if (preAdListener != null) preAdListener.onPreAdPrepared(mp, adDuration);
    }

    void onNoPreAd(TVK_IMediaPlayer mp) {
        if (preAdListener != null) preAdListener.onNoPreAd(mp);
    }

    void onPreAdFinished(TVK_IMediaPlayer mp) {
        if (preAdListener != null) preAdListener.onPreAdFinished(mp);
    }

    /** The pre-roll ad did not come in time: the main video plays without it. */
    void onAdTimeout(TVK_IMediaPlayer mp) {
        onNoPreAd(mp);
    }

    /**
     * The manager's prepared event becomes the host's countdown start, carrying both the ad length
     * and the countdown value as received.
     */
    void onMidAdPrepared(TVK_IMediaPlayer mp, long adDuration, long countDown) {
        if (midAdListener != null) midAdListener.onMidAdStartCountdown(mp, adDuration, countDown);
    }

    void onMidAdContinuePlaying(TVK_IMediaPlayer mp) {
        if (midAdListener != null) midAdListener.onMidAdContinuePlaying(mp);
    }

    void onMidAdStartPlaying(TVK_IMediaPlayer mp, long adDuration) {
        if (midAdListener != null) midAdListener.onMidAdStartPlaying(mp, adDuration);
    }

    void onMidAdPlayCompleted(TVK_IMediaPlayer mp) {
        if (midAdListener != null) midAdListener.onMidAdPlayCompleted(mp);
    }

    void onMidAdExtraEvent(TVK_IMediaPlayer mp) {
        if (midAdListener != null) midAdListener.onMidAdExtraEvent(mp);
    }

    /**
     * The three post-roll events below all use postrollAdListener, separate from the pre-roll and
     * mid-roll slots, so a host may listen to only one kind of ad.
     */
    void onPostAdPreparing(TVK_IMediaPlayer mp) {
        if (postrollAdListener != null) postrollAdListener.onPostrollAdPreparing(mp);
    }

    void onPostAdPrepared(TVK_IMediaPlayer mp, long adDuration) {
        if (postrollAdListener != null) postrollAdListener.onPostrollAdPrepared(mp, adDuration);
    }

    void onPostAdComplete(TVK_IMediaPlayer mp) {
        if (postrollAdListener != null) postrollAdListener.onPostrollAdComplete(mp);
    }

    /**
     * All ad click events from here through onPostAdPageClosed share adClickedListener, so setting
     * it to null mutes every one of them at once.
     */
    void onAdSkipClick(TVK_IMediaPlayer mp, boolean isWarnerVideo) {
        if (adClickedListener != null) adClickedListener.onAdSkipClick(mp, isWarnerVideo);
    }

    void onAdReturnClick(TVK_IMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdReturnClick(mp);
    }

    void onAdFullScreenClick(TVK_IMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdFullScreenClick(mp);
    }

    void onAdExitFullScreenClick(TVK_IMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdExitFullScreenClick(mp);
    }

    void onAdWarnerTipClick(TVK_IMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdWarnerTipClick(mp);
    }

    void onAdDetailOpen(TVK_IMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onAdDetailOpen(mp);
    }

    /**
     * Pre-roll and post-roll landing page closes both end in onLandingViewClosed, so the host
     * cannot tell from this call alone which ad's page closed.
     */
    void onPreAdPageClosed(TVK_IMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onLandingViewClosed(mp);
    }

    void onPostAdPageClosed(TVK_IMediaPlayer mp) {
        if (adClickedListener != null) adClickedListener.onLandingViewClosed(mp);
    }

    void onVideoPreparing(TVK_IMediaPlayer mp) {
        if (videoPreparingListener != null) videoPreparingListener.onVideoPreparing(mp);
    }

    void onVideoPrepared(TVK_IMediaPlayer mp) {
        if (videoPreparedListener != null) videoPreparedListener.onVideoPrepared(mp);
    }

    /**
     * completionListener is one of the two slots that hasRequiredListeners() demands.
     */
    void onCompletion(TVK_IMediaPlayer mp) {
        if (completionListener != null) completionListener.onCompletion(mp);
    }

    void onPermissionTimeout(TVK_IMediaPlayer mp) {
        if (permissionTimeoutListener != null) permissionTimeoutListener.onPermissionTimeout(mp);
    }

    /** A live preview's allowed time is over: told as a permission timeout. */
    void onLiveTimeExpired(TVK_IMediaPlayer mp) {
        onPermissionTimeout(mp);
    }

    void onSeekComplete(TVK_IMediaPlayer mp) {
        if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(mp);
    }

    /**
     * All six values pass through untouched; model, what and extra are not checked or mapped here.
     */
    void onError(TVK_IMediaPlayer mp, int model, int what, int extra, String detail, Object info) {
        if (errorListener != null) errorListener.onError(mp, model, what, extra, detail, info);
    }

    /** An error held back while an ad played, handed on once the ad is over. */
    void onAdEvent(TVK_IMediaPlayer mp, int model, int what, int extra, String detail, Object info) {
        onError(mp, model, what, extra, detail, info);
    }

    /**
     * onMediaPlayerOpen and onContinueLastPlay below also come through here, so infoListener
     * receives codes 23 and 24 as well as whatever the manager sends directly.
     */
    void onInfo(TVK_IMediaPlayer mp, int what, Object extra) {
        if (infoListener != null) infoListener.onInfo(mp, what, extra);
    }

    /** The player is opened on its surface: told as info 23. */
    void onMediaPlayerOpen(TVK_IMediaPlayer mp) {
        onInfo(mp, 23, null);
    }

    /** The host's last-play record is picked up again: told as info 24. */
    void onContinueLastPlay(TVK_IMediaPlayer mp) {
        onInfo(mp, 24, null);
    }

    void onGetVideoPlayUrl(TVK_IMediaPlayer mp, String url) {
        if (videoPlayUrlListener != null) videoPlayUrlListener.onGetVideoPlayUrl(mp, url);
    }

    void onCaptureImageSucceed(TVK_IMediaPlayer mp, int id, int width, int height, Bitmap bitmap) {
        // id, width, height and the bitmap reach the host in the same order they arrive.
        if (captureImageListener != null) captureImageListener.onCaptureImageSucceed(mp, id, width, height, bitmap);
    }

    void onCaptureSucceed(TVK_IMediaPlayer mp, int id, int width, int height, Bitmap bitmap) {
        // Alias of onCaptureImageSucceed with the same arguments, so both names end at the same
        // host call.
        onCaptureImageSucceed(mp, id, width, height, bitmap);
    }

    void onCaptureFailed(TVK_IMediaPlayer mp, int id, int errCode) {
        // The failure goes to the same captureImageListener as success, under
        // onCaptureImageFailed, with the request id and error code unchanged.
        if (captureImageListener != null) captureImageListener.onCaptureImageFailed(mp, id, errCode);
    }

    void onNetVideoInfo(TVK_IMediaPlayer mp, TVK_NetVideoInfo info) {
        if (netVideoInfoListener != null) netVideoInfoListener.onNetVideoInfo(mp, info);
    }

    void onLogoPositionChanged(TVK_IMediaPlayer mp, int x, int y, int width, int height, boolean isShow) {
        // The host method has a different name: the manager's position change is delivered as
        // onOriginalLogoPosition with all five values unchanged.
        if (logoPositionListener != null) logoPositionListener.onOriginalLogoPosition(mp, x, y, width, height, isShow);
    }

    void onLastPlayInfo(TVK_IMediaPlayer mp, int x, int y, int width, int height, boolean isShow) {
        // Last-play info is delivered through the logo position path, so the host sees it as
        // onOriginalLogoPosition with the same rectangle and show flag.
        onLogoPositionChanged(mp, x, y, width, height, isShow);
    }

    void onVideoSizeChanged(TVK_IMediaPlayer mp, int width, int height) {
        if (videoSizeChangedListener != null) videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
    }
}
