package com.tencent.tab.sdk.core.impl;

/**
 * 开关事件类型：Info 为单个 key 的变化，Common 为不区分 key 的事件
 */
enum TabToggleEventType {
    Info,
    Common
}
