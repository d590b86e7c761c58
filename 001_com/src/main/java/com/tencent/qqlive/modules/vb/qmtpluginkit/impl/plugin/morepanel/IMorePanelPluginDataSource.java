package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * Data source of the more panel; its presence enables the notch padding update.
 */
public interface IMorePanelPluginDataSource extends IVMTPluginDataSource {
}
