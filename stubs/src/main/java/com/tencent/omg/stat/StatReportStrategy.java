// Stand-in for the closed statistics library's com.tencent.omg.stat.StatReportStrategy (send policy).
package com.tencent.omg.stat;

public enum StatReportStrategy {
    INSTANT, APP_LAUNCH
}
