package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

/**
 * <p>配置系统 - 刷新相关接口</p>
 */
public interface ITabConfigRefresh {

    /**
     * 刷新配置数据
     */
    void refresh(@Nullable ITabRefreshListener listener);
}
