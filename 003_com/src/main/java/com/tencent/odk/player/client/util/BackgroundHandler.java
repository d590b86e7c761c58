package com.tencent.odk.player.client.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One named worker thread that runs the posted jobs in order. A daemon worker does not keep the
 * process alive.
 */
public class BackgroundHandler {
    private final ExecutorService executor;

    public BackgroundHandler(final String name, final boolean daemon) {
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread thread = new Thread(r, name);
                    thread.setDaemon(daemon);
                    return thread;
                });
    }

    public boolean post(Runnable job) {
        try {
            executor.execute(job);
            return true;
        } catch (Throwable t) {
            Logger.error("post to handler", t);
            return false;
        }
    }
}
