// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.capability;

/**
 * A range of Android API levels, both ends included.
 */
public class TPHDRVersionRange {
    public final int lowerVersion;
    public final int upperVersion;

    public TPHDRVersionRange(int lowerVersion, int upperVersion) {
        this.lowerVersion = lowerVersion;
        this.upperVersion = upperVersion;
    }
}
