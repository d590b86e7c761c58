package com.tencent.qqlive.modules.vb.playerplugin.impl;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * Base of the plugins that play video (VMTPlayerPlugin, the audio panel plugin); the player state
 * events name it as their sender.
 */
public abstract class BaseVMTPlayerPlugin<DataSource extends IVMTPluginDataSource, Info extends VMTBasePluginInfo,
        ViewConfig extends VMTBasePluginViewConfig> extends VMTBasePlugin<DataSource, Info, ViewConfig> {
}
