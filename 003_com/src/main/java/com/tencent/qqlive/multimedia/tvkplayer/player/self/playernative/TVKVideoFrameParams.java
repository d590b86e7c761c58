/*
 * Plain mutable holder for one video track's planes, id, sizes and rotation.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative;

public class TVKVideoFrameParams {
    public byte[] yData;
    public byte[] uData;
    public byte[] vData;
    public int trackID;
    public int srcWidth;
    public int srcHeight;
    public int dstWidth;
    public int dstHeight;
    public int rotation;
}
