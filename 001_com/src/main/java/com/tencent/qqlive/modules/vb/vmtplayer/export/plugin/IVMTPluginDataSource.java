package com.tencent.qqlive.modules.vb.vmtplayer.export.plugin;

/**
 * Marker of the data source interfaces that VMTDataSourceProvider hands to plugins.
 */
public interface IVMTPluginDataSource {
}
