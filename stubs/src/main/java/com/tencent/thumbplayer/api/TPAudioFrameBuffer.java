// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

/**
 * A decoded frame the player hands out: its planes, their line sizes, and its time.
 */
public class TPAudioFrameBuffer {
    public byte[][] data;
    public int[] lineSize;
    public int width;
    public int height;
    public long ptsMs;
}
