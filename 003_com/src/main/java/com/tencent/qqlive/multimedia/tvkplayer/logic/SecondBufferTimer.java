package com.tencent.qqlive.multimedia.tvkplayer.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Times one buffer against a check time: from start() it tells its listener, ten times over the
 * check time, how much of it (percent, up to 100) has passed, until stop().
 */
public class SecondBufferTimer {

    public interface Listener {
        void onProgress(int percent);
    }

    private static final int STEPS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Listener listener;
    private long startTime;
    private long checkTimeMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int percent = (int) Math.min(100, (SystemClock.uptimeMillis() - startTime) * 100 / checkTimeMs);
            Listener l = listener;
            if (l != null) {
                l.onProgress(percent);
            }
            if (percent < 100) {
                handler.postDelayed(this, checkTimeMs / STEPS);
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(long checkTimeMs) {
        stop();
        if (checkTimeMs <= 0) {
            return;
        }
        this.checkTimeMs = checkTimeMs;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(tick, checkTimeMs / STEPS);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
