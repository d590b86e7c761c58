package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data;

/** The detail (landing page) of an ad that the host asks to show. */
public class AdLandingInfo {
    public String url;
    public String oid;
}
