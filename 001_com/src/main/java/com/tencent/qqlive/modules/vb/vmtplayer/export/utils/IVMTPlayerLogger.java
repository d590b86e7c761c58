package com.tencent.qqlive.modules.vb.vmtplayer.export.utils;

/**
 * Log sink of the player framework; the host may set its own through VMTPlayerInitConfig.
 */
public interface IVMTPlayerLogger {
    void d(String tag, String message);

    void w(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);
}
