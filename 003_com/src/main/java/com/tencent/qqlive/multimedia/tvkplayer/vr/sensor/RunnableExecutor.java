package com.tencent.qqlive.multimedia.tvkplayer.vr.sensor;

/**
 * Runs the sensor's updates where the owner wants them, e.g. queued for the GL thread.
 */
public interface RunnableExecutor {
    void execute(Runnable runnable);
}
