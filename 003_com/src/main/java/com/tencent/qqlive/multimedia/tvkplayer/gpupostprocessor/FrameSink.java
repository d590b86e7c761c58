/*
 * Receiver for processed output: raw frame bytes with orientation and mirror values, a GL texture,
 * RGBA pixels with stride and format, or an onEnd call.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor;

public interface FrameSink {

    void onFrame(byte[] data, int width, int height,
                 int orientation,
                 int mirror, long pts);

    void onTexture(int texture, int width, int height, long pts);

    void onPixels(byte[] rgba, int width, int height, int stride, int pix_format);

    void onEnd();
}
