// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

import java.util.HashMap;

/**
 * One decoded audio or video frame handed to a post processor.
 */
public class TPPostProcessFrameBuffer {
    public byte[][] data;
    public int[] size;
    public int format;
    public int sampleRate;
    public long channelLayout;
    public int channels;
    public int nbSamples;
    public long ptsMs;
    public int eventFlag;
    public int mediaType;
    public HashMap<String, Long> perfData;
}
