package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data;

import java.util.Map;

/** One ad break of the video: where (time, index) and what kind of ad is requested there. */
public class AdBreakData {
    /** The ad request type (1 pre-roll, 2 pause, 3 mid-roll...). */
    public int requestType;
    /** The ad key of the break, handed to the ad request when it is a non-empty string. */
    public Object key;
    public int index = -1;
    /** Break time in the video. */
    public int time;
    public int breakTime;
    public int type;
    public int duration;
    public Object adInfo;
    public Map<String, String> extra;
}
