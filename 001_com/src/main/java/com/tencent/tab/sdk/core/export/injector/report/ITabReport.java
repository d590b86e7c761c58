package com.tencent.tab.sdk.core.export.injector.report;

import androidx.annotation.NonNull;

/**
 * Desc: TAB 数据上报
 */
public interface ITabReport {

    /**
     * 上报一个事件
     *
     * @return 是否上报成功
     */
    boolean reportBeaconEvent(@NonNull TabBeaconReportInfo info);
}
