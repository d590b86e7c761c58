// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

/**
 * A detail event of the player: its type (11 decoder creation starts, 14 decoder ready) and when.
 */
public class TPPlayerDetailInfo {
    public int type;
    public long timeSince1970Ms;

    public TPPlayerDetailInfo(int type) {
        this.type = type;
        this.timeSince1970Ms = System.currentTimeMillis();
    }
}
