// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.capability;

/**
 * Limits of an audio codec: sample rate, channels and bit rate.
 */
public class TPACodecCapabilityForSet {
    public final int maxSampleRate;
    public final int maxChannels;
    public final int maxBitRate;

    public TPACodecCapabilityForSet(int maxSampleRate, int maxChannels, int maxBitRate) {
        this.maxSampleRate = maxSampleRate;
        this.maxChannels = maxChannels;
        this.maxBitRate = maxBitRate;
    }
}
