package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

/**
 * Base of the info a plugin shares with others through PluginInfoCenter.
 */
public abstract class VMTBasePluginInfo {
}
