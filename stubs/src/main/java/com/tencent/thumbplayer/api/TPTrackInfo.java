// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

/**
 * One track the player knows: its media type (0 unknown, 1 video, 2 audio, 3 subtitle), name and
 * whether it is selected.
 */
public class TPTrackInfo {
    public int trackType;
    public String name;
    public boolean isSelected;
    public boolean isExclusive;
    public boolean isInternal;
}
