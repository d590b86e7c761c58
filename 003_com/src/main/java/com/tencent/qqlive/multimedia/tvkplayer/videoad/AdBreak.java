package com.tencent.qqlive.multimedia.tvkplayer.videoad;

/**
 * One mid-roll ad break of the playing video, copied from the ad module's break data: where it
 * falls (breakTime), its index and ad type, its duration and the ad's own info.
 */
public class AdBreak {
    public Object adInfo;
    public long breakTime;
    public int index;
    public int type;
    public int duration;
}
