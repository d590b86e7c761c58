/*
 * Static entry points that build the ad players behind MidAd and LoopAd and push app-wide settings
 * into the ad SDK's AppAdConfig singleton. The mid-ad builders return null when the context or the
 * video view is missing. The loop-ad builder needs only a context, because TVKVideoLoopAdImpl
 * works with a null view.
 */
package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.content.Context;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;

public class VideoAdFactory {
    private static String TAG = "MediaPlayerMgr";

    /**
     * Only the null-context case is logged; a null view returns null silently.
     */
    public static MidAd createVideoMidAdBase(Context context, ITVKVideoViewBase playerVideoView) {
        if (context == null) {
            Logger.e(TAG, "createVideoMidAdBase, context is null " );
            return null;
        }
        if (playerVideoView == null) {
            return null;
        }
        return new TVKVideoMidAdImpl(context, playerVideoView);
    }

    public static MidAd createVideoMidAdSinglePlayerBase(Context context, ITVKVideoViewBase playerVideoView) {
        if (context == null) {
            Logger.e(TAG, "createVideoMidAdSinglePlayerBase, context is null " );
            return null;
        }
        if (playerVideoView == null) {
            return null;
        }
        return new VideoMidAdPlayImpl(context, playerVideoView);
    }


    /**
     * Copies the chid from AppInfo into the SDK config.
     */
    public static void initChid(){
        AppAdConfig.getInstance().setChid(AppInfo.getChid());
    }

    public static void setAssetsPath(String path){
        AppAdConfig.getInstance().setAssetsPath(path);
    }


    /**
     * The view may be null here; the AdView then uses the application context.
     */
    public static LoopAd createVideoLoopAdBase(Context context, ITVKVideoViewBase playerVideoView) {
        if (context == null) {
            Logger.e(TAG, "createVideoLoopAdBase, context is null " );
            return null;
        }
        return new TVKVideoLoopAdImpl(context, playerVideoView);
    }
}
