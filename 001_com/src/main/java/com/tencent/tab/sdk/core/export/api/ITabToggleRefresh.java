package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

/**
 * <p>开关系统 - 刷新相关接口</p>
 */
public interface ITabToggleRefresh {

    /**
     * 刷新开关数据
     */
    void refresh(@Nullable ITabRefreshListener listener);
}
