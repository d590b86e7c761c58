/*
 * Collects runnables posted from any thread in a concurrent queue and runs them in FIFO order on
 * whichever thread calls runAll. After release, new posts and null tasks are dropped silently,
 * while tasks already queued can still run.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RunnableQueue {
    private Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
    private boolean released;

    public void post(Runnable task) {
        if (released) {
            return;
        }

        if (task == null) {
            return;
        }

        tasks.offer(task);
    }

    public void runAll() {
        Runnable task;
        while (!tasks.isEmpty()) {
            task = tasks.poll();
            if (task != null) {
                task.run();
            }
        }
    }

    public void release() {
        released = true;
    }
}
