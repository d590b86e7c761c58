/*
 * Keeps one lazily created instance whose single-thread executor runs report pings one at a time,
 * in the order they were submitted, off the caller's thread. addEvent first makes sure an executor
 * exists and is not shut down. Each task then stores the ping result and marks the event reported.
 */
package com.tencent.ads.service;

import com.tencent.ads.network.InternetService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends report events (pings) one after another on a background thread. */
public class PingService {

    private static PingService instance;

    private ExecutorService executor;

    public static synchronized PingService getInstance() {
        if (instance == null) {
            instance = new PingService();
        }
        return instance;
    }

    public synchronized void start() {
        // A shut-down executor is replaced because execute on it would throw
        // RejectedExecutionException.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void addEvent(final ReportEvent event) {
        start();
        executor.execute(new Runnable() {
            public void run() {
                // Success is stored before the event is marked reported, so reported means the
                // ping has finished, whether or not it succeeded.
                event.setSuccess(InternetService.doPing(event));
                event.setReported(true);
            }
        });
    }
}
