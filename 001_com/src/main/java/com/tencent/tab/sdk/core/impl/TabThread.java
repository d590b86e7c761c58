/*
 * Gives the SDK four background threads, all created and started when the object is built. Three
 * are single-thread executors whose tasks run one at a time in the order they were submitted. The
 * fourth is a HandlerThread whose Looper lets timers post delayed work. Each is a daemon thread
 * and none is shut down here, so they last as long as the process without keeping it alive.
 */
package com.tencent.tab.sdk.core.impl;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Default ITabThread: one ordered worker thread each for work, notify and report tasks, and a
 * looper thread for the data roll timer. All are daemon threads.
 */
final class TabThread implements ITabThread {
    private final ExecutorService workExecutor = newExecutor("TabWorkThread");
    private final ExecutorService notifyExecutor = newExecutor("TabNotifyThread");
    private final ExecutorService reportExecutor = newExecutor("TabReportThread");
    private final HandlerThread dataRollThread;

    TabThread() {
        dataRollThread = new HandlerThread("TabDataRollThread");
        dataRollThread.setDaemon(true);
        // The thread is started here because HandlerThread.getLooper returns null for a thread
        // that was never started; starting it in the constructor lets getDataRollLooper be called
        // right away.
        dataRollThread.start();
    }

    private static ExecutorService newExecutor(final String name) {
        // The factory names each thread and marks it as a daemon; one executor creates at most one
        // thread, so this lambda runs once per executor unless that thread dies.
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void execWorkTask(@NonNull Runnable runnable) {
        workExecutor.execute(runnable);
    }

    @Override
    public void execNotifyTask(@NonNull Runnable runnable) {
        notifyExecutor.execute(runnable);
    }

    @Override
    public void execReportTask(@NonNull Runnable runnable) {
        reportExecutor.execute(runnable);
    }

    @Override
    public Looper getDataRollLooper() {
        return dataRollThread.getLooper();
    }
}
