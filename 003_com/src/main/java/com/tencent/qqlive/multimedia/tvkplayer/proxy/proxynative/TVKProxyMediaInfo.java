/*
 * Plain data holder for one input of a proxy task: a URL or inline content, plus int codes for its
 * media kind and container format, both starting at -1 (unknown).
 */
package com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative;

public class TVKProxyMediaInfo {
    public static final int MEDIA_TYPE_UNKNOWN = -1;
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_SUBTITLE = 2;

    public static final int FORMAT_TYPE_UNKNOWN = -1;
    public static final int FORMAT_TYPE_HLS = 0;
    public static final int FORMAT_TYPE_MPEGTS = 1;
    public static final int FORMAT_TYPE_MP4 = 2;
    public static final int FROMAT_TYPE_FMP4 = 3;

    public String mUrl = null;
    public String mContent = null;
    public int mMediaType = MEDIA_TYPE_UNKNOWN;
    public int mMediaFormat = FORMAT_TYPE_UNKNOWN;
}
