/*
 * Shares one background looper thread for asynchronous stop work: callers post runnables to run
 * off their own thread and can cancel ones not yet run, matched by the same Runnable object.
 */
package selnolin;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 异步stop的handler定义
 *
 */
public class AsyncStopHandler {
    private static volatile AsyncStopHandler instance;

    public static AsyncStopHandler getInstance() {
        if (instance == null) {
            synchronized (AsyncStopHandler.class) {
                // The volatile field plus this second null check under the lock keep concurrent
                // first callers from creating two threads and handlers.
                if (instance == null) {
                    instance = new AsyncStopHandler();
                }
            }
        }
        return instance;
    }

    private AsyncStopHandler() {
        HandlerThread thread = new HandlerThread("ASYNC_STOP_THREAD_NAME");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    private final Handler handler;
}
