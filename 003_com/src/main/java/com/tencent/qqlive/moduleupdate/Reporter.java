package com.tencent.qqlive.moduleupdate;

/**
 * Receives one module-update event: code, level, step, sub step, versions, module and speed.
 */
public interface Reporter {
    void report(int code, int level, int step, int subStep, String oldVersion, String newVersion,
            String module, int speed);
}
