package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.impl.TabToggleInfo;

/**
 * <p>开关系统 - 上报相关接口</p>
 */
public interface ITabToggleReport {

    /**
     * 上报开关曝光
     *
     * @return 是否已提交上报任务
     */
    boolean reportExpose(@NonNull TabToggleInfo toggleInfo);
}
