package com.tencent.tab.sdk.core.export.config;

/**
 * Desc: TAB 接入环境。DEVELOP 使用测试服务，其余使用正式服务
 */
public enum TabEnvironment {
    RELEASE,
    DEVELOP;

    /**
     * Constants are immutable, so the copy is the value itself; null stays null.
     */
    public static TabEnvironment deepCopy(TabEnvironment environment) {
        return environment;
    }

    /**
     * The environment's part of a storage name, or null for a null environment.
     */
    public static String toStorageName(TabEnvironment environment) {
        return environment == null ? null : environment.name();
    }
}
