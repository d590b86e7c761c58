package com.tencent.ads.service;

import android.graphics.Bitmap;

import com.tencent.ads.utility.ImageCacheManager;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that runs image loads on a small thread pool.
 */
public class BitmapLoader {
    private Queue<BitmapLoadRequest> pendingQueue;
    private ThreadPoolExecutor executor;
    private static final BitmapLoader instance = new BitmapLoader();

    private BitmapLoader() {

    }

    public static synchronized BitmapLoader getInstance() {
        return instance;
    }

    public void loadBitmap(final BitmapLoadRequest load) {
        if (pendingQueue == null) {
            pendingQueue = new ConcurrentLinkedQueue<BitmapLoadRequest>();
        }
        // Requests are removed from this queue once their task has run, so stop() cancels the pending ones.
        pendingQueue.offer(load);
        if (executor == null || executor.isShutdown()) {
            // Recreated after shutdown, so loading works again after stop(). The pool has 1 core
            // thread, up to 3 threads and 10 queued tasks. When all are busy, the oldest queued
            // load is dropped without a callback.
            executor = new ThreadPoolExecutor(1, 3, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), new ThreadPoolExecutor.DiscardOldestPolicy());
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = null;
                // Cancellation is checked again after the load, so a request cancelled mid-load
                // gets no callback.
                if (!load.isCanceled()) {
                    String url = load.getUrl();
                    bitmap = ImageCacheManager.getBitmap(url);
                }
                BitmapLoadRequest.ReceiveListener listener = load.getListener();
                if (listener != null && !load.isCanceled()) {
                    listener.onReceived(bitmap);
                }
                pendingQueue.remove(load);
            }
        });
    }

    /**
     * Flags all queued requests as cancelled and interrupts the pool. A listener whose load
     * already passed the second cancel check still fires.
     */
    public void stop() {
        if (pendingQueue != null) {
            for (BitmapLoadRequest load : pendingQueue) {
                load.cancel();
            }
            pendingQueue.clear();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
