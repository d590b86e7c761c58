package com.tencent.qqlive.multimedia.tvkplayer.videoad;

/** One ad clip as the ad player plays it: its url and duration (ms). */
public class AdItem {

    private final String vid;
    private final String url;
    private final long duration;

    public AdItem(String vid, String url, long duration) {
        this.vid = vid;
        this.url = url;
        this.duration = duration;
    }

    public String getVid() {
        return vid;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
