package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.impl.TabConfigInfo;

/**
 * <p>配置系统 - 上报相关接口</p>
 */
public interface ITabConfigReport {

    /**
     * 上报配置曝光
     *
     * @return 是否已提交上报任务
     */
    boolean reportExpose(@NonNull TabConfigInfo configInfo);
}
