package com.tencent.qqlive.qmtplayer.plugin.screenshare;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 截图分享面板插件的数据源
 */
public interface IQMTScreenShareDataSource extends IVMTPluginDataSource {
}
