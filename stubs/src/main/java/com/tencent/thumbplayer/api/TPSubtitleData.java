// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

/**
 * A subtitle line that becomes due at startPositionMs.
 */
public class TPSubtitleData {
    public String subtitleData;
    public long startPositionMs;
    public long durationMs;
}
