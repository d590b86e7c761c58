package com.tencent.qqlive.multimedia.tvkplayer.logic;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A repeating task on its own thread: start() opens the thread, schedule() runs the task after a
 * delay and then once every period, stop() cancels it and release() ends the thread.
 */
public class TaskTimer {

    private HandlerThread thread;
    private Handler handler;

    /** Returns 0 once the thread runs, -1 if it could not be started. */
    public synchronized int start(String name) {
        try {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            return 0;
        } catch (Exception e) {
            thread = null;
            handler = null;
            return -1;
        }
    }

    public synchronized void schedule(int delayMs, final int periodMs, final Runnable task) {
        if (handler == null) {
            return;
        }
        final Handler h = handler;
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
                h.postDelayed(this, periodMs);
            }
        }, delayMs);
    }

    public synchronized void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public synchronized void release() {
        stop();
        if (thread != null) {
            thread.quit();
        }
        thread = null;
        handler = null;
    }
}
