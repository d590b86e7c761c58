package com.tencent.tab.sdk.core.impl;

/**
 * 配置数据类型：数据按 key 索引
 */
enum TabConfigDataType {
    ConfigKey
}
