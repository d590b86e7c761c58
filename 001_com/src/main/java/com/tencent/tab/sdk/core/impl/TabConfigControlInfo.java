/*
 * Holds the remote control settings that accompany configuration data: the raw ControlData, the
 * report switch, the polling interval and the report interval. A new instance, initDefaults and
 * resetDefaults all install the same defaults: the static defaultData, reporting off, 600 and 60.
 * setAll and resetDefaults write all four fields under the instance lock.
 */
package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.pbdata.ControlData;

/**
 *  配置信息的控制参数类
 */
final class TabConfigControlInfo {

    // 控制信息原始数据
    private ControlData data;

    /**
     * Read each time defaults are applied, so assigning it affects later constructions and resets
     * but not instances whose fields are already set.
     */
    public static ControlData defaultData;

    // 是否开启上报 (默认为关)
    private boolean enableReport;

    // 缓存轮询时间间隔
    private int rollInterval;

    // 定时上报间隔
    private int reportInterval;

    TabConfigControlInfo() {
        initDefaults();
    }

    /**
     * 返回控制信息原始数据
     */
    ControlData getData() {
        return data;
    }

    /**
     * 是否允许上报
     */
    boolean isEnableReport() {
        return enableReport;
    }

    /**
     * 定时获取数据的时间间隔
     */
    int getRollInterval() {
        return rollInterval;
    }

    /**
     * 定时上报的时间间隔
     */
    int getReportInterval() {
        return reportInterval;
    }

    /**
     * 赋默认值
     */
    void initDefaults() {
        // Same values as resetDefaults, but written through setAll so the lock is taken; for
        // example, a new instance reports getRollInterval() as 600 and getReportInterval() as 60.
        setAll(defaultData, false, 600, 60);
    }

    /**
     * 赋值
     */
    synchronized void setAll(ControlData data, boolean enableReport,
                             int rollInterval, int reportInterval) {
        this.data           = data;
        this.enableReport   = enableReport;
        this.rollInterval   = rollInterval;
        this.reportInterval = reportInterval;
    }

    /**
     * 赋默认值
     */
    synchronized void resetDefaults() {
        this.data              = defaultData;
        this.enableReport      = false;
        this.rollInterval      = 600;
        this.reportInterval    = 60;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TabConfigControlInfo other = (TabConfigControlInfo) obj;

        // Value equality over all four fields, with the raw data compared through
        // ByteUtils.isEqual; hashCode hashes the same four fields, so equal objects get equal
        // hashes.
        return enableReport == other.enableReport &&
                rollInterval == other.rollInterval &&
                reportInterval == other.reportInterval &&
                ByteUtils.isEqual(data, other.data);

    }

    @Override
    public int hashCode() {
        return ByteUtils.hash(new Object[]{data, enableReport, rollInterval, reportInterval});
    }

    @Override
    public String toString() {
        // Shows only whether the raw data is present, never its contents.
        return "TabConfigControlInfo {" +
                "  mData = " + ((data == null) ? "null" : "value") +
                ", mEnableReport = " + enableReport +
                ", mRollInterval = " + rollInterval +
                ", mReportInterval = " + reportInterval + "  }";
    }
}
