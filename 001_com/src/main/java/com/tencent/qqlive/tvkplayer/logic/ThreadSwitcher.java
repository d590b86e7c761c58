/*
 * Marshals reflective calls onto one Looper's thread through a Handler. invokeAsync and invokeSync
 * both resolve the method by name with MethodLookup inside invoke. The call runs directly when the
 * caller is already on the looper thread, otherwise it is posted. The target object is only
 * touched from that thread.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.log.TvkLogger;

/**
 * Runs a target's methods, by name, on the thread of a looper: asynchronously for void methods,
 * synchronously (the caller waits, at most SYNC_TIMEOUT_MS) for the others. A call made on the
 * looper's own thread runs at once.
 */
class ThreadSwitcher {

    /**
     * Upper bound on how long invokeSync blocks the caller. Past it, task.get throws
     * TimeoutException to the caller.
     */
    static final long SYNC_TIMEOUT_MS = 5000;

    private final String tag;
    private final Handler handler;
    private final Object target;

    ThreadSwitcher(String tag, Looper looper, Object target) {
        this.tag = tag;
        this.handler = new Handler(looper);
        this.target = target;
    }

    void invokeAsync(final String methodName, final Object[] args) {
        // Failures are logged and not thrown, because a posted runnable has no caller left to
        // receive them.
        Runnable call = () -> {
            try {
                invoke(methodName, args);
            } catch (Throwable t) {
                TvkLogger.error(tag, "invokeAsync " + methodName + " failed: " + t);
            }
        };
        // Running inline on the looper thread means the call executes before any calls already
        // queued on the handler. This changes their order relative to posted ones.
        if (Looper.myLooper() == handler.getLooper()) {
            call.run();
        } else {
            handler.post(call);
        }
    }

    Object invokeSync(final String methodName, final Object[] args) throws Throwable {
        // Running inline here avoids posting to the caller's own thread and then waiting on it,
        // which would block until the timeout.
        if (Looper.myLooper() == handler.getLooper()) {
            return invoke(methodName, args);
        }
        FutureTask<Object> task = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    return invoke(methodName, args);
                } catch (Exception e) {
                    throw e;
                } catch (Throwable t) {
                    // call() may only throw Exception, so an Error from the target is wrapped. It
                    // reaches the caller as an InvocationTargetException, whereas the inline path
                    // throws the Error itself.
                    throw new InvocationTargetException(t);
                }
            }
        });
        handler.post(task);
        try {
            // On timeout the posted task is not cancelled, so the method may still run on the
            // looper thread after the caller has given up.
            return task.get(SYNC_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // The target's own exception, already unwrapped by invoke, is rethrown in place of the
            // ExecutionException around it.
            throw e.getCause();
        }
    }

    /**
     * Throws NoSuchMethodException when no public method matches. It unwraps
     * InvocationTargetException so callers see the exception the target method threw.
     */
    private Object invoke(String methodName, Object[] args) throws Throwable {
        Method method = MethodLookup.findMethod(target.getClass(), methodName, args);
        if (method == null) {
            throw new NoSuchMethodException(methodName);
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
