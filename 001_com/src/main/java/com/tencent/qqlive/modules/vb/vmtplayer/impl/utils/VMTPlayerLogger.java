/*
 * Static logging front end that forwards each call to one swappable IVMTPlayerLogger, which is a
 * DefaultLogger until setInstance replaces it. The overloads that take a player context prefix the
 * message with that player's name before forwarding it.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.utils.IVMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPlayerContext;

@Keep
public class VMTPlayerLogger {
    private static IVMTPlayerLogger INSTANCE = new DefaultLogger();

    public static void d(@NonNull String tag, String msg) {
        INSTANCE.d(tag, msg);
    }

    public static void d(@NonNull String tag, String msg, IVMTPlayerContext context) {
        INSTANCE.d(tag, getMessage(msg, context));
    }

    public static void w(@NonNull String tag, String msg) {
        INSTANCE.w(tag, msg);
    }

    public static void w(@NonNull String tag, String msg, IVMTPlayerContext context) {
        INSTANCE.w(tag, getMessage(msg, context));
    }

    public static void i(@NonNull String tag, String msg) {
        INSTANCE.i(tag, msg);
    }

    public static void i(@NonNull String tag, String msg, IVMTPlayerContext context) {
        INSTANCE.i(tag, getMessage(msg, context));
    }

    public static void e(@NonNull String tag, String msg) {
        INSTANCE.e(tag, msg);
    }

    public static void e(@NonNull String tag, String msg, IVMTPlayerContext context) {
        INSTANCE.e(tag, getMessage(msg, context));
    }

    public static void e(@NonNull String tag, String msg, Throwable throwable) {
        INSTANCE.e(tag, msg, throwable);
    }

    public static void e(@NonNull String tag, String msg, Throwable throwable, IVMTPlayerContext context) {
        INSTANCE.e(tag, getMessage(msg, context), throwable);
    }

    private static String getMessage(String msg, IVMTPlayerContext context) {
        String message = msg;
        if (context != null) {
            // Example: for a context whose getPlayerName returns "main", "start" becomes
            // "[VMTPlayer$$main] start". A null context leaves the message unchanged.
            message = "[VMTPlayer$$" + context.getPlayerName() + "] " + msg;
        }
        return message;
    }

    /**
     * Affects every later call in the process. No null check is made, so a null instance makes
     * later logging calls fail with a NullPointerException.
     */
    public static void setInstance(IVMTPlayerLogger instance) {
        INSTANCE = instance;
    }

}
