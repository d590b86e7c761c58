package com.tencent.qqlive.moduleupdate;

/**
 * Host log sink for the module updater, set with ModuleLog.setLogger.
 */
public interface LogPrinter {
    void printLog(String sourceFile, int line, int level, String tag, String msg);
}
