package com.tencent.odk.player.client.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for network jobs, so posts do not block the handlers.
 */
public class TaskExecutor {
    private static final ExecutorService pool = Executors.newFixedThreadPool(4,
            new NamedThreadFactory("odk_player_task"));

    public static void execute(Runnable job) {
        pool.execute(job);
    }
}
