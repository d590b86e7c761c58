package com.tencent.qqlive.tvkplayer.qqliveasset.strategy;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import capability.CapabilityMgr;

/**
 * Chooses the video format to request: 4 VVC, 3 AVS3 (VOD only), 1 HEVC, else 0 H.264. A format
 * is chosen when the config allows it and the device reaches codec level 3 (720p) or more.
 */
public class TVKFormatIDChooser {

    public static final int FORMAT_H264 = 0;
    public static final int FORMAT_HEVC = 1;
    public static final int FORMAT_AVS3 = 3;
    public static final int FORMAT_VVC = 4;

    private static final int MIN_LEVEL = 3;

    public static int chooseFormatID(TVKPlayerVideoInfo videoInfo) {
        CapabilityMgr capability = CapabilityMgr.getInstance();
        boolean vod = videoInfo != null && videoInfo.getPlayType() == 2;
        if (vod && capability.getCodecLevel(4, TVKMediaPlayerConfig.PlayerConfig.is_use_vvc) >= MIN_LEVEL) {
            return FORMAT_VVC;
        }
        if (vod && capability.getCodecLevel(2, TVKMediaPlayerConfig.PlayerConfig.is_use_asv3_codec) >= MIN_LEVEL) {
            return FORMAT_AVS3;
        }
        if (capability.getCodecLevel(1, TVKMediaPlayerConfig.PlayerConfig.is_use_hevc) >= MIN_LEVEL) {
            return FORMAT_HEVC;
        }
        return FORMAT_H264;
    }
}
