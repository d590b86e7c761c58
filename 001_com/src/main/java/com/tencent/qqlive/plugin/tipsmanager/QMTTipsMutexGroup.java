package com.tencent.qqlive.plugin.tipsmanager;

/**
 * 提示的互斥组：同一组内同时只显示一个提示
 */
public @interface QMTTipsMutexGroup {
}
