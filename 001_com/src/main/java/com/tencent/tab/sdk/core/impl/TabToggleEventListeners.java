package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;

/**
 * Toggle 事件变更的回调接口管理类
 *
 */
final class TabToggleEventListeners extends TabListenerRegistry<ITabToggleEventListener> {
}
