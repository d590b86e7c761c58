package com.tencent.tab.sdk.core.impl;

/**
 * 开关数据类型：数据按 key 索引
 */
enum TabToggleDataType {
    ToggleKey
}
