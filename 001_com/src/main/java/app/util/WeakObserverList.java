/*
 * Thread-safe observer registry that holds listeners through weak references, so registering does
 * not keep them alive. Mutations and snapshots synchronize on the queue; dispatch copies it under
 * the lock and then calls each live listener outside the lock, so callbacks may add or remove
 * listeners without deadlock and such changes apply only to later dispatches.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WeakObserverList<T> {
    private final ConcurrentLinkedQueue<WeakReference<T>> listeners = new ConcurrentLinkedQueue <WeakReference<T>>();

    /**
     * 通过接口实现分发
     */
    public interface Observer2<T> {
        void onNotify(T observer);
    }

    public void add(T observable) {
        if (observable == null) {
            return;
        }

        synchronized (listeners) {

            // Check if the observer already exists before adding it.
            boolean found = false;
            // The whole queue is walked even after a match, so every cleared reference is pruned
            // while checking for an identical entry.
            Iterator<WeakReference<T>> iterator = listeners.iterator();

            while (iterator.hasNext()) {
                WeakReference<T> reference = iterator.next();
                T obj = reference.get();
                if (obj == null) {
                    iterator.remove();
                    continue;
                }

                // Found both a valid reference and an equality match.
                if (obj == observable) {
                    found = true;
                }
            }

            if (!found) {
                WeakReference<T> reference = new WeakReference<T>(observable);
                listeners.add(reference);
            }
        }
    }

    public void remove(T observable) {
        if (observable == null) {
            return;
        }

        synchronized (listeners) {
            Iterator<WeakReference<T>> iterator = listeners.iterator();

            // Only the first identical entry is removed; cleared references are left for add to
            // prune.
            while (iterator.hasNext()) {
                T listener = iterator.next().get();

                if (listener == observable) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void dispatch(Observer2<T> listener) {
        ConcurrentLinkedQueue<WeakReference<T>> listenerCopy = null;

        synchronized (listeners) {
            // An empty list skips the copy, so dispatch then does nothing.
            if (listeners.size() > 0) {
                listenerCopy = new ConcurrentLinkedQueue<WeakReference<T>>(listeners);
            }
        }

        if (listenerCopy != null) {
            Iterator<WeakReference<T>> iterator = listenerCopy.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> reference = iterator.next();
                final T obj = reference.get();
                // Listeners already collected are skipped here but not removed from the list.
                if (obj == null) continue;

                // A throwing listener is logged and the loop moves on; with crashOnError set, the
                // error is rethrown on the main thread so it surfaces there rather than on the
                // caller's thread.
                try {
                    listener.onNotify(obj);
                } catch (final Throwable e) {
                    e.printStackTrace();
                    Log.e("crash",e.toString(),e);
                    if(crashOnError) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                throw new RuntimeException(e);
                            }
                        });
                    }

                }
            }
        }
    }

    public void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * The count includes references whose listeners were already collected.
     */
    public int size() {
        synchronized (listeners) {
            return listeners.size();
        }
    }

    private static boolean crashOnError=false;
}
