/*
 * Runs Monet work on one Handler, bound either to a caller's looper or to a thread borrowed from a
 * shared pool, and drops work once released.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import threads.HandlerThreadPool;

public class MonetProcessorHandler {

    private HandlerThread handlerThread;
    private Handler handler;

    public MonetProcessorHandler(final Looper looper) {
        // Without a looper, a pooled thread is borrowed; release returns it.
        if (looper == null) {
            handlerThread =
                    HandlerThreadPool.getInstance().obtainHandlerThread(
                            "TVKPlayer[TVKMonetProcessorHandler]");
            handler = new Handler(handlerThread.getLooper());
        } else {
            handler = new Handler(looper);
        }
    }

    public synchronized void post(@NonNull Runnable runnable) {
        // Null only after release, so later posts are dropped.
        if (handler == null) {
            return;
        }
        handler.post(runnable);
    }

    public synchronized void release() {
        HandlerThreadPool.getInstance().recycle(handlerThread, handler);
        handler = null;
        handlerThread = null;
    }
}
