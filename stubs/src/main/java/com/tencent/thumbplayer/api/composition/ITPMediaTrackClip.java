// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.composition;

public interface ITPMediaTrackClip {
    String getUrl();

    void setOriginalDurationMs(long durationMs);

    long getOriginalDurationMs();
}
