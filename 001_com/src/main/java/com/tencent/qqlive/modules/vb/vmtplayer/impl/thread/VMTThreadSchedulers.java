/*
 * Sends work to the main thread, either synchronously or asynchronously, or delays it on that
 * thread through one Handler bound to the main Looper, and forwards background work to
 * CachedExecutor. When a caller is already on the main thread, the main-thread methods run the
 * task inline rather than posting it. The synchronous path wraps the task in SyncTask, which posts
 * itself and blocks the caller on its own monitor until the task has finished.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Keep;

/**
 * UI线程调度
 */
@Keep
public class VMTThreadSchedulers {
    private final Handler mHandler;

    private VMTThreadSchedulers() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 将传入的任务发送到MainThread中运行并阻塞等待
     */
    public static boolean runInMainThreadSync(Runnable runnable) {
        // A null task counts as done, so callers see success.
        if (runnable == null) {
            return true;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return true;
        }

        final SyncTask syncTask = new SyncTask(runnable);
        // A timeout of -1 falls into the branch that waits with no time limit.
        return syncTask.postAndWait(SingletonHolder.INSTANCE.mHandler, -1);
    }

    /**
     * 将传入的任务发送到MainThread中运行
     */
    public static void runInMainThreadASync(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posts the task to the main thread and returns at once without waiting for it to run.
            SingletonHolder.INSTANCE.mHandler.post(runnable);
        }
    }

    /**
     * 在缓存线程中执行任务
     * @param runnable 待执行Task
     */
    public static void runInCachedThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        CachedExecutor.execute(runnable);
    }

    /**
     * 在MainThread延迟执行任务
     */
    public static void postDelayed(Runnable runnable, int delayTime) {
        if (runnable == null) {
            return;
        }
        // delayTime is in milliseconds and is counted on the uptime clock that Handler uses.
        SingletonHolder.INSTANCE.mHandler.postDelayed(runnable, delayTime);
    }

    private static final class SyncTask implements Runnable {
        private boolean done;
        private final Runnable runnable;

        public SyncTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } finally {
                // The finally block sets done and wakes the waiter even if the task throws, so
                // postAndWait cannot hang because of a failed task.
                synchronized (this) {
                    done = true;
                    this.notifyAll();
                }
            }
        }

        public boolean postAndWait(Handler handler, long timeout) {
            // Handler.post returns false when the main looper is quitting, and the caller then
            // gets false without waiting.
            if (!handler.post(this)) {
                return false;
            }

            synchronized (this) {
                if (timeout > 0) {
                    final long expirationTime = SystemClock.uptimeMillis() + timeout;
                    // The loop re-checks done after every wake-up, so a spurious wake-up does not
                    // end the wait early.
                    while (!done) {
                        // The remaining time is recomputed after each wake-up. Example: with
                        // timeout 500, a wake-up at 200 ms leaves 300 ms for the next wait.
                        long delay = expirationTime - SystemClock.uptimeMillis();
                        if (delay <= 0) {
                            return false; // timeout
                        }
                        try {
                            this.wait(delay);
                        } catch (InterruptedException ex) {
                            // An interrupt ends the wait and reports false, even though the posted
                            // task may still run later.
                            return false;
                        }
                    }
                } else {
                    while (!done) {
                        try {
                            this.wait();
                        } catch (InterruptedException ex) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    }

    private static final class SingletonHolder {
        private static final VMTThreadSchedulers INSTANCE = new VMTThreadSchedulers();

        private SingletonHolder() {
        }
    }
}
