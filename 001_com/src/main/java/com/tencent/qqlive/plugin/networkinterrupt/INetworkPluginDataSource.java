package com.tencent.qqlive.plugin.networkinterrupt;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 网络中断插件的数据源
 */
public interface INetworkPluginDataSource extends IVMTPluginDataSource {
    /**
     * 移动网络下是否自动播放
     */
    boolean isAutoPlayInMobileNet();
}
