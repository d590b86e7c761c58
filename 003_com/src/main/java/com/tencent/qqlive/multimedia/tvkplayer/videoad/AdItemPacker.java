package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.content.Context;

import com.tencent.mid.storage.MidManager;
import com.tencent.mid.storage.MidValue;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

/** Packs ad items for the player: the video the ads are for, and the device id sent with ad requests. */
public class AdItemPacker {

    private static TVKPlayerVideoInfo videoInfo;

    /** The video the next ad request is for. */
    public static synchronized void setVideoInfo(TVKPlayerVideoInfo info) {
        videoInfo = info;
    }

    public static synchronized TVKPlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** The device MID, or "" while the device has none. */
    public static String getMid(Context context) {
        if (context == null) {
            return "";
        }
        MidValue mid = MidManager.getInstance(context).getMid();
        return mid == null || mid.getMid() == null ? "" : mid.getMid();
    }
}
