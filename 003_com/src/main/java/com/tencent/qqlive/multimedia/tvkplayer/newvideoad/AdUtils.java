package com.tencent.qqlive.multimedia.tvkplayer.newvideoad;

import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItemPacker;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

/** Ad helpers of the frame ads. */
public class AdUtils {

    /** Before each ad request: the video the ad is for becomes the current one of the ad packer. */
    public static void onAdRequest(TVKPlayerVideoInfo videoInfo) {
        AdItemPacker.setVideoInfo(videoInfo);
    }
}
