/*
 * Sends SDK log lines to two places. Debug and info reach logcat only when StatConfig debug is on,
 * while warn and error always reach it. Every level is also passed to the LogCallback if one is
 * set. The other methods are aliases for these four levels.
 */
package com.tencent.odk.player.client.util;

import android.util.Log;

import com.tencent.odk.player.LogCallback;
import com.tencent.odk.player.StatConfig;

/**
 * SDK log output: to logcat when debug is on, and to the host's LogCallback when one is set.
 */
public class Logger {
    private static final String TAG = "odk_player";
    /**
     * Volatile so a callback set on one thread is seen by logging threads.
     */
    private static volatile LogCallback logCallback = null;

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void debug(String msg) {
        if (StatConfig.isDebugEnable()) {
            Log.d(TAG, msg);
        }
        // Read once into a local so clearing the callback on another thread between the check and
        // the call cannot cause a null dereference.
        LogCallback cb = logCallback;
        if (cb != null) {
            cb.onDebug(TAG, msg);
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        if (StatConfig.isDebugEnable()) {
            Log.i(TAG, msg);
        }
        LogCallback cb = logCallback;
        if (cb != null) {
            cb.onInfo(TAG, msg);
        }
    }

    public static void notice(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        // Passes a null throwable, so only the message is logged.
        warn(msg, null);
    }

    public static void warn(String msg, Throwable t) {
        Log.w(TAG, msg, t);
        LogCallback cb = logCallback;
        if (cb != null) {
            cb.onWarn(TAG, msg, t);
        }
    }

    public static void error(String msg) {
        error(msg, null);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
        LogCallback cb = logCallback;
        if (cb != null) {
            cb.onError(TAG, msg, t);
        }
    }

    /**
     * This and the next two methods are aliases that log at error level.
     */
    public static void exception(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logException(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }
}
