/*
 * Implements IVMTPlayerLogger on top of android.util.Log. Debug messages are written only when
 * VMTPlayerInitConfig reports a debug build. Warning, info and plain error messages are always
 * written, each followed by a suffix built from the caller's stack frame.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.utils;

import android.util.Log;

import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.export.utils.IVMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DefaultLogger implements IVMTPlayerLogger {
    /**
     * Nothing shown sets this to true, so buildStackInfo appends nothing and messages go out as
     * passed in.
     */
    private static boolean showStackTrace = false;

    private static String buildStackInfo(StackTraceElement stackTraceElement) {
        if (showStackTrace) {
            // When enabled, the suffix has the form "[ThreadId=.. & ThreadName=.. & FileName=.. &
            // ClassName=.. & MethodName=.. & LineNumber=.. ] ".
            StringBuilder logBuilder = new StringBuilder("[");
            String threadName = Thread.currentThread().getName();
            String fileName = stackTraceElement.getFileName();
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            long threadId = Thread.currentThread().getId();
            int lineNumber = stackTraceElement.getLineNumber();
            logBuilder.append("ThreadId=").append(threadId).append(" & ");
            logBuilder.append("ThreadName=").append(threadName).append(" & ");
            logBuilder.append("FileName=").append(fileName).append(" & ");
            logBuilder.append("ClassName=").append(className).append(" & ");
            logBuilder.append("MethodName=").append(methodName).append(" & ");
            logBuilder.append("LineNumber=").append(lineNumber);
            logBuilder.append(" ] ");
            return logBuilder.toString();
        }

        return "";
    }

    @Override
    public void d(String tag, String message) {
        if (VMTPlayerInitConfig.getIsDebug()) {
            Log.d(tag, message);
        }
    }

    @Override
    public void w(String tag, String message) {
        // Takes element 3 of the current thread's stack trace. Which caller this is depends on how
        // many wrapper frames sit above it.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        Log.w(tag, message + buildStackInfo(stackTraceElement));
    }

    @Override
    public void i(String tag, String message) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        Log.i(tag, message + buildStackInfo(stackTraceElement));
    }

    @Override
    public void e(String tag, String message) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        Log.e(tag, message + buildStackInfo(stackTraceElement));
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        // The throwable overload passes the exception to Log.e for its stack trace and adds no
        // frame suffix.
        Log.e(tag, message, throwable);
    }
}
