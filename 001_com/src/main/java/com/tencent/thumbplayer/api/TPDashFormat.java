/*
 * Plain holder of one media format's description; strings start null and numbers zero until the
 * caller assigns them.
 */
package com.tencent.thumbplayer.api;

public class TPDashFormat {
    public String representationId;
    public String codecs;
    public String mimeType;
    public String language;

    public int width = 0;
    public int height = 0;
    public int bandwidth = 0;
    public int audioChannels = 0;
    public int audioSamplingRate = 0;
    public float frameRate = 0;
}
