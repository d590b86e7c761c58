/*
 * Routes log messages either to a listener installed with setLogListener or, when none is
 * installed and TVK_SDKMgr reports debug mode, to Android's Log.println; otherwise they are
 * dropped. printLog formats the text, prefixes the file name and maps a numeric level to a
 * severity. The throwable helpers build a message plus stack trace and send it through printLog at
 * level 20, which is warn.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.MissingFormatArgumentException;

public class Logger
{
    /**
     * Shared by every caller; while it is null, output falls back to Android logging, and only in
     * debug mode.
     */
    private static TVK_SDKMgr.OnLogListener logListener = null;

    public static void setLogListener(TVK_SDKMgr.OnLogListener listener) {
        logListener = listener;
    }

    /**
     * Levels map 10 to error, 20 to warn, 30 and 40 to info, 50 to debug and 60 to verbose;
     * lineNumber is ignored. Formatting errors are caught and printed, so a bad format string
     * never reaches the caller.
     */
    public static void printLog(String fileName, int lineNumber, int logLevel, String tag, String eventInfo, Object... formats) {
        try {
            String logFormat;
            // Format only when arguments are given, so a message with a literal '%' and no
            // arguments passes through unchanged.
            if(formats != null && formats.length >0){
                logFormat = String.format(eventInfo, formats);
            }else{
                logFormat = eventInfo;
            }

            // Example: fileName "NetUtils.java" with message "ok" gives "[NetUtils.java]ok"; a
            // null fileName gives "[null]ok".
            String finalString = "[" + fileName + "]" + logFormat;
            if(null != logListener){
                switch(logLevel){
                case 10:
                    logListener.e(tag, finalString);
                    break;
                case 20:
                    logListener.w(tag, finalString);
                    break;
                case 30:
                case 40:
                    logListener.i(tag, finalString);
                    break;
                case 50:
                    logListener.d(tag, finalString);
                    break;
                case 60:
                    logListener.v(tag, finalString);
                    break;
                // A level outside the mapped values is silently dropped on the listener path.
                default:
                    break;
                }
            }else if( TVK_SDKMgr.isDebugMode()){
                int level = 0;
                switch(logLevel){
                case 10:
                    level = Log.ERROR;
                    break;
                case 20:
                    level = Log.WARN;
                    break;
                case 30:
                case 40:
                    level = Log.INFO;
                    break;
                case 50:
                    level = Log.DEBUG;
                    break;
                case 60:
                    level = Log.VERBOSE;
                    break;
                default:
                    break;
                }
                Log.println(level, tag, finalString);
            }
        } catch (MissingFormatArgumentException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int logThrowable(String TAG, Throwable aThrowable) {
        return logThrowableWithMessage(TAG, aThrowable, "");
    }

    public static int logThrowableWithMessage(String tag, Throwable e, String message)
    {
        String finalString = "";
       
        // A non-empty message becomes the first line, followed by the stack trace when e is
        // non-null; if both are absent, an empty string is logged.
        if (!TextUtils.isEmpty(message))
            finalString = message + "\n";

        if (e != null) {
            finalString += Log.getStackTraceString(e);
        }

        // No format arguments are passed, so '%' characters in a stack trace are not read as
        // format specifiers; the null file name shows as the "[null]" prefix.
        Logger.printLog(null, 0, 20, tag, finalString);

        return 0;
    };
}
