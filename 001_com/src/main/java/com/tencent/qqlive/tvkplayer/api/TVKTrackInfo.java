package com.tencent.qqlive.tvkplayer.api;

/**
 * One track of the playing media, as the player lists it in getTrackInfo. trackType 1 is video.
 */
public class TVKTrackInfo {

    public int trackType;

    public String name;

    public boolean isSelected;

    @Override
    public String toString() {
        return "TVKTrackInfo{trackType=" + trackType + ", name=" + name + ", isSelected=" + isSelected + "}";
    }
}
