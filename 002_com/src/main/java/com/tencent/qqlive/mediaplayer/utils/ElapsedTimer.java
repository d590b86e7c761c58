package com.tencent.qqlive.mediaplayer.utils;

import android.os.SystemClock;

/** Time since the last reset, in milliseconds, on the monotonic clock. */
public class ElapsedTimer {
    private long start = SystemClock.elapsedRealtime();

    public void reset() {
        start = SystemClock.elapsedRealtime();
    }

    public long getElapsed() {
        return SystemClock.elapsedRealtime() - start;
    }
}
