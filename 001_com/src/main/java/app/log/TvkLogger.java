/*
 * Sends tagged log messages at four levels to one shared outlet. A registered listener is used if
 * present, otherwise Android logcat if enabled, otherwise the message is dropped. Both settings
 * are static, so they apply to every caller in the process.
 */
package app.log;

import android.util.Log;

import com.tencent.qqlive.tvkplayer.api.ITVKLogListener;

/**
 * @description 统一透传视频云的日志出口
 */
public class TvkLogger {

    private static boolean logcatEnabled = false;
    private static ITVKLogListener logListener;

    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    public static void setLogListener(ITVKLogListener logListener) {
        TvkLogger.logListener = logListener;
    }

    public static void info(String tag, String detail) {
        // A set listener wins even when logcat is enabled, so each message goes to at most one
        // place.
        if (logListener != null) {
            logListener.i(tag, detail);
        } else if (logcatEnabled) {
            Log.i(tag, detail);
        }
    }

    public static void warn(String tag, String detail) {
        if (logListener != null) {
            logListener.w(tag, detail);
        } else if (logcatEnabled) {
            Log.w(tag, detail);
        }
    }

    public static void error(String tag, String detail) {
        if (logListener != null) {
            logListener.e(tag, detail);
        } else if (logcatEnabled) {
            Log.e(tag, detail);
        }
    }

    public static void debug(String tag, String detail) {
        if (logListener != null) {
            logListener.d(tag, detail);
        } else if (logcatEnabled) {
            Log.d(tag, detail);
        }
    }

    public static void printException(String tag, Throwable throwable) {
        // Turns the throwable and its cause chain into text and logs it at error level, so it is
        // routed like any other error.
        error(tag, Log.getStackTraceString(throwable));
    }

}
