/*
 * Collects tasks posted on the main thread and runs them as a batch when runPending is called.
 * Tasks posted from other threads run at once, on the posting thread.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gl;

import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class RunnableQueue {

    private boolean released;
    private Queue<Runnable> pendingTasks = new LinkedBlockingQueue<Runnable>(); // 阻塞对列 用来排队执行task
    private Queue<Runnable> drainedTasks = new LinkedBlockingQueue<Runnable>();
    private final Object lock = new Object(); // 锁

    public void post(Runnable runnable) {

        if (released) return;
        if (runnable == null) return;

        if (Looper.getMainLooper() == Looper.myLooper()) { // 当前线程为主线程
            synchronized (lock) {
                // XXX: 为了去除重复的队列task
                pendingTasks.remove(runnable);
                pendingTasks.offer(runnable); // 添加
            }
        } else {
            // running outside the queue
            runnable.run();
        }

    }

    public void runPending(){
        synchronized (lock){
            // Tasks are moved out under the lock but run outside it, so a task can post again;
            // such posts join the next batch.
            drainedTasks.addAll(pendingTasks);
            pendingTasks.clear();
        }

        // do the runnables
        while (drainedTasks.size() > 0) {
            Runnable runnable = drainedTasks.poll();
            if (runnable != null) runnable.run();
        }
    }
}
