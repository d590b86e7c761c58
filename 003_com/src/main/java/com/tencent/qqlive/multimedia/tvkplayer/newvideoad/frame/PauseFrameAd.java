/*
 * Pause ad that shows only while the player is paused: loadPauseAd and the pause state set
 * playRequested, while start play, resume and the stop states clear it. onReceiveAd checks the
 * flag, then either attaches and announces the ad or closes it and reports its end. The container
 * is fixed at construction or replaced by a ViewGroup sent with state 116, never by setContainer.
 * Returning from the ad closes it and ends it for the listener, while a closed landing page is not
 * relayed.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdView;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr.AdType;

public class PauseFrameAd extends FrameAdBase
{
    /**
     * True when a received ad should be shown; starts false.
     */
    private boolean playRequested;

    public PauseFrameAd(Context context, ViewGroup container)
    {
        super(context, container);
        this.adType = AdType.VIDEO_AD_TYPE_PAUSE;
        this.playRequested = false;
    }

    /**
     * Keeps the container from the constructor, or the host's ViewGroup of event 116; a video view
     * passed here is ignored.
     */
    @Override
    public void setContainer(ITVKVideoViewBase container)
    {
        // nothing to do
    }

    /**
     * Left empty, so, unlike in the base class, the listener hears nothing when a landing page
     * closes.
     */
    @Override
    public void onLandingViewClosed()
    {
    }

    @Override
    public void loadPauseAd(TVKPlayerVideoInfo videoInfo, String format, TVKUserInfo userInfo)
    {
        super.loadPauseAd(videoInfo, format, userInfo);
        // Set after the request, and set even when super returned early on a null videoInfo or
        // userInfo.
        this.playRequested = true;
    }

    // /////////////////////////////////////////////////////////////////////////
    // inherit from AdListener
    @Override
    public void onReceiveAd(AdVideoItem[] adVideoItems, int requestType)
    {
        Logger.i("MediaPlayerMgr[TVKVideoPauseAdImpl.java]", "onReceiveAd, pausetype ad");
        // A cleared flag means the player moved on before the response: loadPauseAd sets it, a
        // resume (105) clears it, and the response is then closed and ended instead of shown.
        if (!playRequested)
        {
            Logger.e("MediaPlayerMgr[TVKVideoPauseAdImpl.java]",
                    "onReceiveAd, pausetype ad need not play");
            if (null != adView)
            {
                // The view is closed but stays set.
                adView.close();
            }

            if (listener != null)
            {
                listener.onAdEnded(adType);
            }

            return;
        }
        // Attaches only with a container; onAdReady follows either way.
        if (container != null)
        {
            adView.attachTo(container);
        }

        if (listener != null)
        {
            listener.onAdReady(adType, null);
        }
    }

    @Override
    public void onReturnClicked()
    {
        Logger.i("MediaPlayerMgr[TVKVideoPauseAdImpl.java]", "onReturnClicked, ");
        if (null != adView)
        {
            // Closes first, then reports the user return; the reference is kept.
            adView.close();
            adView.informAdSkipped(AdView.SkipCause.USER_RETURN);

        }
        else
        {
            Logger.i("MediaPlayerMgr[TVKVideoPauseAdImpl.java]", "mAdView is null");
        }

        // The listener is told the ad ended even when there was no view.
        if (this.listener!=null) {
            this.listener.isSkippable(adType);
            this.listener.onAdEnded(adType);
        }

    }

    @Override
    public void onPlayerStateChange(int state, int arg1, int arg2, String arg3, Object arg4)
    {
        // While there is no ad view every state is ignored, including 116, so the flag and
        // container keep their values.
        if (adView == null)
        {
            Logger.e("MediaPlayerMgr[TVKVideoPauseAdImpl.java]",
                    "onPlayerStateChange, adview is null");
            return;
        }

        switch (state)
        {

            case 107:
            case 108:
            case 113:
                Logger.i("MediaPlayerMgr[TVKVideoPauseAdImpl.java]",
                        "onPlayerStateChange, stop, state: " + state);
                playRequested = false;
                break;

            case 103:
                Logger.i("MediaPlayerMgr[TVKVideoPauseAdImpl.java]",
                        "onPlayerStateChange, state: PLAYER_State_Start_Play");
                playRequested = false;
                break;

            case 104:
                Logger.i("MediaPlayerMgr[TVKVideoPauseAdImpl.java]",
                        "onPlayerStateChange, state: PLAYER_State_Pause");
                // Only a pause arms the ad; a later onReceiveAd then shows it.
                playRequested = true;
                break;

            case 105:
                Logger.i("MediaPlayerMgr[TVKVideoPauseAdImpl.java]",
                        "onPlayerStateChange, state: PLAYER_State_Resume");
                playRequested = false;
                break;

            case 116:
                // The host's ViewGroup, handed on with a click pause: the pause ad shows in it.
                if (arg4 instanceof ViewGroup)
                {
                    // Replaces the container only for a ViewGroup; any other arg4 leaves it
                    // unchanged.
                    container = (ViewGroup) arg4;
                }
                break;

            default:
                break;
        }

    }
}
