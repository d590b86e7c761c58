/*
 * Frame ad of the IVB type that keeps the SDK view in step with the main player: each known player
 * state is translated into an informPlayerStatus code, and the stop states also close the ad.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr.AdType;

public class IvbFrameAd extends FrameAdBase
{

    public IvbFrameAd(Context context, ViewGroup container)
    {
        super(context, container);
        // Set after super(), which has already built the AdView; adType is read only in later
        // callbacks, so they see it set.
        this.adType = AdType.VIDEO_AD_TYPE_IVB;
    }

    @Override
    public void onPlayerStateChange(int state, int arg1, int arg2, String arg3, Object arg4)
    {
        // With no ad view, for instance after a stop state has closed it, every state is ignored
        // until the next load.
        if (adView == null)
        {
            Logger.e("MediaPlayerMgr[TVKVideoIvbAdImpl.java]", "onPlayerStateChange, adView is null");
            return;
        }

        switch (state)
        {

            case 111:
                Logger.i("MediaPlayerMgr[TVKVideoIvbAdImpl.java]",
                        "onPlayerStateChange, state: PLAYER_State_StartBuffering");
                adView.informPlayerStatus(1);
                break;

            case 103:
                Logger.i("MediaPlayerMgr[TVKVideoIvbAdImpl.java]",
                        "onPlayerStateChange, state: PLAYER_State_Start_Play");
                adView.informPlayerStatus(2);
                break;

            case 104:
                Logger.i("MediaPlayerMgr[TVKVideoIvbAdImpl.java]",
                        "onPlayerStateChange, state: PLAYER_State_Pause");
                adView.informPlayerStatus(3);
                break;

            // Three player states are passed on as one status, 4.
            case 105:
            case 110:
            case 112:
                Logger.i("MediaPlayerMgr[TVKVideoIvbAdImpl.java]",
                        "onPlayerStateChange, resume, state: " + state);
                adView.informPlayerStatus(4);
                break;

            case 107:
            case 108:
            case 113:
                Logger.i("MediaPlayerMgr[TVKVideoIvbAdImpl.java]",
                        "onPlayerStateChange, stop, state: " + state);
                // Status 5 is sent before closeAd(), which nulls adView; in the reverse order the
                // call would hit a null adView.
                adView.informPlayerStatus(5);
                closeAd();
                break;

            case 109:
                Logger.i("MediaPlayerMgr[TVKVideoIvbAdImpl.java]",
                        "onPlayerStateChange, state: PLAYER_State_Start_Seek");
                adView.informPlayerStatus(6);
                break;

            // Other states, including 116, are ignored.
            default:
                break;

        }

    }

}
