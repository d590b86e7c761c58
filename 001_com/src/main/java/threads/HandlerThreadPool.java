package threads;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;

/**
 * Lends started HandlerThreads and takes them back, so short-lived workers reuse threads. At most
 * MAX_IDLE idle threads are kept; others are quit when returned.
 */
public class HandlerThreadPool {

    private static final int MAX_IDLE = 4;
    private static final HandlerThreadPool INSTANCE = new HandlerThreadPool();

    private final ArrayDeque<HandlerThread> idle = new ArrayDeque<>();

    public static HandlerThreadPool getInstance() {
        return INSTANCE;
    }

    public synchronized HandlerThread obtainHandlerThread(String name) {
        HandlerThread thread = idle.poll();
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
        } else {
            thread.setName(name);
        }
        return thread;
    }

    /**
     * Drops the handler's pending work and takes the thread back; either may be null.
     */
    public synchronized void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thread == null) {
            return;
        }
        if (idle.size() < MAX_IDLE && thread.isAlive()) {
            idle.push(thread);
        } else {
            thread.quit();
        }
    }
}
