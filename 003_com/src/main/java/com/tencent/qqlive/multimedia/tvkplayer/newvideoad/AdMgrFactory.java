package com.tencent.qqlive.multimedia.tvkplayer.newvideoad;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.TVKVideoPostRollAdImpl;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.TVKVideoPreAdImpl;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAdFactory;

/** Creates the player's ad managers: frame ads, pre-roll, mid-roll and post-roll. */
public class AdMgrFactory {

    /** Mid-roll ads played on the one (content) player; otherwise on their own player. */
    private static final int AD_MODE_SINGLE_PLAYER = 2;

    public static ITVKAdMgr createAdMgr(Context context, ITVKVideoViewBase videoView) {
        if (context == null || videoView == null) {
            return null;
        }
        return new TVKAdManager(context, videoView);
    }

    /** The pre-roll ad; a null view or context gets none. The play type needs no other manager. */
    public static VideoAd createPreAd(Context context, ITVKVideoViewBase videoView, int playType) {
        if (context == null || videoView == null) {
            return null;
        }
        return new TVKVideoPreAdImpl(context, videoView);
    }

    public static VideoAd createPreAdManager(Context context, ITVKVideoViewBase videoView, int playType) {
        return createPreAd(context, videoView, playType);
    }

    public static MidAd createMidAdManager(Context context, ITVKVideoViewBase videoView, boolean loop, int adMode) {
        return adMode == AD_MODE_SINGLE_PLAYER ? VideoAdFactory.createVideoMidAdSinglePlayerBase(context, videoView)
                : VideoAdFactory.createVideoMidAdBase(context, videoView);
    }

    /** The post-roll ad. */
    public static SinglePlayerAd createAdManager(Context context, ITVKVideoViewBase videoView) {
        if (context == null || videoView == null) {
            return null;
        }
        return new TVKVideoPostRollAdImpl(context, videoView);
    }
}
