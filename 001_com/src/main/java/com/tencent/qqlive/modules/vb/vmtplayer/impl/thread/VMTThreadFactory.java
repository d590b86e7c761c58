/*
 * Creates numbered, non-daemon threads for a pool and gives each one a handler that logs uncaught
 * exceptions through VMTPlayerLogger.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.thread;

import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VMTThreadFactory implements ThreadFactory {
    /**
     * Shared by every factory instance, so each new factory gets the next pool number.
     */
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    protected VMTThreadFactory() {
        // Example: the first factory built gets the prefix "VMTPlayer Thread No.1.", and its
        // threads are named "VMTPlayer Thread No.1.1", "VMTPlayer Thread No.1.2" and so on.
        namePrefix = "VMTPlayer Thread No." + POOL_NUMBER.getAndIncrement() + ".";
    }

    @Override
    public Thread newThread(Runnable r) {
        String threadName = namePrefix + this.threadNumber.getAndIncrement();
        Thread t = new Thread(null, r, threadName);
        // A new Thread takes its daemon flag from the thread that creates it, so the flag is
        // cleared explicitly.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }

        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                VMTPlayerLogger.e("Thread", "Running thread<"+ t.getName() + "> appeared exception!", e);
            }
        });
        return t;
    }
}
