package com.tencent.tab.sdk.core.export.config;

/**
 * Desc: 需要接入的 TAB 模块类型
 */
public enum TabModuleType {
    All,
    Toggle,
    Config
}
