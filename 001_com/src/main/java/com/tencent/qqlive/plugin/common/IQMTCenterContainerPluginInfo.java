package com.tencent.qqlive.plugin.common;

/**
 * Plugin info of the CenterContainer plugin: whether its view is showing.
 */
public abstract class IQMTCenterContainerPluginInfo extends IQMTControlBarPluginInfo {
}
