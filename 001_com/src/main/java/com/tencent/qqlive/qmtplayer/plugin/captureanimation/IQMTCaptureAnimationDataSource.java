package com.tencent.qqlive.qmtplayer.plugin.captureanimation;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 截图动效插件的数据源
 */
public interface IQMTCaptureAnimationDataSource extends IVMTPluginDataSource {
}
