package com.tencent.qqlive.plugin.common;

/**
 * Plugin info of the BottomBar plugin: whether its view is showing.
 */
public abstract class IQMTBottomBarPluginInfo extends IQMTControlBarPluginInfo {
}
