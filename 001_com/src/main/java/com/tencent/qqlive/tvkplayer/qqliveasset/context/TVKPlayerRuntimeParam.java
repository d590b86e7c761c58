package com.tencent.qqlive.tvkplayer.qqliveasset.context;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * What the player learned while opening: the video info, where to resume and where to skip the
 * end credits.
 */
public class TVKPlayerRuntimeParam {

    private TVKNetVideoInfo netVideoInfo;
    private long lastPositionMs;
    private long skipEndPositionMs;

    public TVKNetVideoInfo getNetVideoInfo() {
        return netVideoInfo;
    }

    public void setNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
        this.netVideoInfo = netVideoInfo;
    }

    /**
     * The current definition is a Dolby Vision one.
     */
    public boolean isDolbyVision() {
        return netVideoInfo != null && netVideoInfo.getCurDefinition() != null
                && "dolby".equalsIgnoreCase(netVideoInfo.getCurDefinition().getDefn());
    }

    public long getLastPositionMs() {
        return lastPositionMs;
    }

    public void setLastPositionMs(long lastPositionMs) {
        this.lastPositionMs = lastPositionMs;
    }

    public long getSkipEndPositionMs() {
        return skipEndPositionMs;
    }

    public void setSkipEndPositionMs(long skipEndPositionMs) {
        this.skipEndPositionMs = skipEndPositionMs;
    }
}
