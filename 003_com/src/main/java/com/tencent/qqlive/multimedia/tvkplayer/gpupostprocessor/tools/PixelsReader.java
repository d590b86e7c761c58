package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools;

import android.graphics.PixelFormat;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.FrameSink;

import java.nio.ByteBuffer;

/**
 * Hands frames read back from GL to the record listener as RGBA bytes, while started.
 */
public class PixelsReader {
    private volatile FrameSink recordListener;
    private volatile boolean started;

    public void setRecordListener(FrameSink listener) {
        recordListener = listener;
    }

    public void start() {
        started = true;
    }

    /**
     * The listener hears onEnd once.
     */
    public void stop() {
        FrameSink listener = recordListener;
        if (started && listener != null) {
            listener.onEnd();
        }
        started = false;
    }

    /**
     * Copies the rows out of the mapped buffer, which is only valid during this call.
     */
    public void onPixelsRead(ByteBuffer pixels, int width, int height, int bytesPerPixel, int rowBytes,
                             long timestamp) {
        FrameSink listener = recordListener;
        if (!started || listener == null || pixels == null) {
            return;
        }
        byte[] rgba = new byte[rowBytes * height];
        pixels.position(0);
        pixels.get(rgba, 0, Math.min(rgba.length, pixels.remaining()));
        listener.onPixels(rgba, width, height, rowBytes, PixelFormat.RGBA_8888);
    }
}
