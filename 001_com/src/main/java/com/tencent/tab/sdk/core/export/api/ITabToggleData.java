package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.impl.TabToggleInfo;

/**
 * <p>开关系统 - 数据相关接口</p>
 */
public interface ITabToggleData {

    /**
     * 根据 key 查询开关信息，自动上报与否由设置决定
     *
     * @return 查找不到时返回 null
     */
    @Nullable
    TabToggleInfo getToggleInfoByKey(@NonNull String toggleKey);

    /**
     * 根据 key 查询开关信息
     *
     * @param autoReport 是否自动上报调用
     */
    @Nullable
    TabToggleInfo getToggleInfoByKey(@NonNull String toggleKey, boolean autoReport);

    /**
     * 开关是否打开；没有开关数据时，看 key 是否在默认打开的 key 中
     */
    boolean isOnByKey(@NonNull String toggleKey);
}
