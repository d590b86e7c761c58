package com.tencent.tab.sdk.core.export.injector.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Desc: TAB 本地存储的创建
 */
public interface ITabStorageFactory {

    /**
     * 创建（或取得）一个命名空间的存储
     *
     * @param namespace 命名空间
     * @return 存储，无法创建时为 null
     */
    @Nullable
    ITabStorage create(@NonNull String namespace);
}
