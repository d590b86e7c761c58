/*
 * Holds the player's process-wide threading helpers as statics: an unbounded cached pool for
 * background work, a two-thread scheduler for delayed or periodic tasks, and a Handler on the main
 * looper for UI work. The getters and post names are aliases over these same three objects.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The player's shared worker pool, scheduler and main-thread poster, under the names its callers use. */
public class ThreadPool {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    /**
     * Created on first use by mainHandler(), under the class lock.
     */
    private static Handler mainHandler;

    public static ExecutorService getExecutor() { return executor; }
    public static ExecutorService getInstance() { return executor; }
    public static ScheduledExecutorService getScheduler() { return scheduler; }
    public static ScheduledExecutorService getScheduledExecutor() { return scheduler; }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void postToMainThread(Runnable r) {
        mainHandler().post(r);
    }
    public static void postToMain(Runnable r) { postToMainThread(r); }
    public static void post(Runnable r) { postToMainThread(r); }

    /** Runs at once when already on the main thread, else posts. */
    public static void runOnMainThread(Runnable r) {
        // On the main thread the runnable runs synchronously before this returns; elsewhere it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            postToMainThread(r);
        }
    }
    public static void runOnUiThread(Runnable r) { runOnMainThread(r); }

    public static boolean sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        return sendMessageDelayed(handler, what, arg1, arg2, obj, 0);
    }

    public static boolean sendMessage(Handler handler, int what, int arg1, int arg2, Object obj, long delayMs) {
        return sendMessageDelayed(handler, what, arg1, arg2, obj, delayMs);
    }

    public static boolean sendMessageDelayed(Handler handler, int what, int arg1, int arg2, Object obj, long delayMs) {
        // A null handler sends nothing and reports false instead of throwing.
        if (handler == null) {
            return false;
        }
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        // Returns the Handler's own result, which is false when its looper is quitting; a delay of
        // 0 queues the message without waiting.
        return handler.sendMessageDelayed(msg, delayMs);
    }
}
