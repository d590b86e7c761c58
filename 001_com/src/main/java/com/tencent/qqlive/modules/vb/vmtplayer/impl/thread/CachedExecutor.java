/*
 * Keeps one process-wide Executor in a lazily created holder singleton. setExecutor swaps in a
 * caller-supplied executor, and execute runs each task on whichever executor is current at that
 * moment.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.thread;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 缓存线程池
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CachedExecutor {
    private Executor executor;

    private static class InstanceHolder {
        private static CachedExecutor INSTANCE = new CachedExecutor();
    }

    private static CachedExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void setExecutor(Executor executor) {
        CachedExecutor cache = getInstance();
        cache.executor = executor;
    }


    private CachedExecutor() {

    }

    /**
     * 运行在缓存线程中
     */
    public static void execute(Runnable runnable) {
        // With no executor set beforehand, the first execute call creates an unbounded cached pool
        // whose threads come from VMTThreadFactory.
        if (getInstance().executor == null) {
            getInstance().executor = Executors.newCachedThreadPool(new VMTThreadFactory());
        }
        getInstance().executor.execute(runnable);
    }
}
