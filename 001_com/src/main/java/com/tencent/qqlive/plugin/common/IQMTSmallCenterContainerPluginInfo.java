package com.tencent.qqlive.plugin.common;

/**
 * Plugin info of the SmallCenterContainer plugin: whether its view is showing.
 */
public abstract class IQMTSmallCenterContainerPluginInfo extends IQMTControlBarPluginInfo {
}
