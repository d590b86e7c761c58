/*
 * Holds four control values for toggles: a ControlData, a report flag, and roll and report
 * intervals in seconds. The constructor and reset both put the same defaults in place:
 * DEFAULT_CONTROL_DATA, reporting off, a roll interval of 600 (10 * 60) and a report interval of
 * 60. Writes are synchronized and getters are not. Equality compares all four fields, with
 * ByteUtils comparing the ControlData.
 */
package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.pbdata.ControlData;

final class ToggleControlInfo {
    /**
     * Public, static and mutable; setDefaults and reset read it at call time, so a later
     * assignment affects only objects defaulted afterwards.
     */
    public static ControlData DEFAULT_CONTROL_DATA;

    private ControlData controlData;
    private boolean enableReport;
    private int rollInterval;
    private int reportInterval;

    ToggleControlInfo() {
        setDefaults();
    }

    ControlData getData() {
        return controlData;
    }

    boolean isEnableReport() {
        return enableReport;
    }

    int getRollInterval() {
        return rollInterval;
    }

    int getReportInterval() {
        return reportInterval;
    }

    /**
     * Goes through the synchronized set, yielding the same values that reset writes directly.
     */
    void setDefaults() {
        set(DEFAULT_CONTROL_DATA, false, 10 * 60, 60);
    }

    synchronized void set(ControlData data, boolean reportable, int rollIntervalSec, int reportIntervalSec) {
        controlData = data;
        enableReport = reportable;
        rollInterval = rollIntervalSec;
        reportInterval = reportIntervalSec;
    }

    synchronized void reset() {
        controlData = DEFAULT_CONTROL_DATA;
        enableReport = false;
        rollInterval = 10 * 60;
        reportInterval = 60;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ToggleControlInfo.class != o.getClass()) return false;
        ToggleControlInfo info = (ToggleControlInfo) o;
        return enableReport == info.enableReport
                && rollInterval == info.rollInterval
                && reportInterval == info.reportInterval
                && ByteUtils.isEqual(controlData, info.controlData);
    }

    @Override
    public int hashCode() {
        return ByteUtils.hash(new Object[]{controlData, enableReport, rollInterval, reportInterval});
    }

    @Override
    public String toString() {
        // Prints only whether control data is present, never its contents.
        return "TabToggleControlInfo { " +
                " mData = " + (controlData == null ? "null" : "value") +
                ", mEnableReport = " + enableReport +
                ", mRollInterval = " + rollInterval +
                ", mReportInterval = " + reportInterval +
                "  }";
    }
}
