package com.tencent.qqlive.plugin.common;

/**
 * Plugin info of the TitleBar plugin: whether its view is showing.
 */
public abstract class IQMTTitleBarPluginInfo extends IQMTControlBarPluginInfo {
}
