/*
 * Sends every log line to two places: the host's LogListener, if one is set, and android.util.Log.
 * Each public name funnels into print, which hands the listener every level but writes to Log only
 * WARN and ERROR unless debug output is on, which it is until setDebugEnable(false). Both settings
 * are volatile statics, so a change from any thread is seen by the next call.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.util.Log;

/**
 * The player's log: android.util.Log, and the host's log listener when one is set. The short and
 * long names (i/info/log, e/error, w/warn, printException/exception...) are one call each.
 */
public class Logger {
    public interface LogListener {
        void onLog(int level, String tag, String msg);
    }

    private static volatile LogListener listener;
    private static volatile boolean debugEnable = true;

    public static void setLogListener(LogListener l) {
        listener = l;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    private static void print(int level, String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        // Read once into a local, so a concurrent setLogListener(null) cannot empty it between the
        // check and the call.
        LogListener l = listener;
        if (l != null) {
            l.onLog(level, tag, msg);
        }
        // Log's levels rise from VERBOSE to ERROR, so this always lets WARN and ERROR through.
        if (debugEnable || level >= Log.WARN) {
            Log.println(level, tag, msg);
        }
    }

    public static void verbose(String tag, String msg) { print(Log.VERBOSE, tag, msg); }
    public static void debug(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void d(String tag, String msg) { debug(tag, msg); }
    public static void info(String tag, String msg) { print(Log.INFO, tag, msg); }
    public static void i(String tag, String msg) { info(tag, msg); }
    public static void log(String tag, String msg) { info(tag, msg); }
    public static void warn(String tag, String msg) { print(Log.WARN, tag, msg); }
    public static void w(String tag, String msg) { warn(tag, msg); }
    public static void error(String tag, String msg) { print(Log.ERROR, tag, msg); }
    public static void e(String tag, String msg) { error(tag, msg); }

    public static void printException(String tag, Throwable tr) {
        print(Log.ERROR, tag, Log.getStackTraceString(tr));
    }
    public static void exception(String tag, Throwable tr) { printException(tag, tr); }
    public static void logException(String tag, Throwable tr) { printException(tag, tr); }
    public static void printStackTrace(String tag, Throwable tr) { printException(tag, tr); }
}
