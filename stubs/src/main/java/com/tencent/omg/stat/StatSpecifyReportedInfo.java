// Stand-in for the closed statistics library's com.tencent.omg.stat.StatSpecifyReportedInfo (per-report app key).
package com.tencent.omg.stat;

public class StatSpecifyReportedInfo {
    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
