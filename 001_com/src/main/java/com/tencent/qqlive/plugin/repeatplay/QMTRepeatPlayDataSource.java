package com.tencent.qqlive.plugin.repeatplay;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 循环播放插件的数据源
 */
public interface QMTRepeatPlayDataSource extends IVMTPluginDataSource {
    /**
     * 是否允许循环播放
     */
    boolean isRepeatPlayEnable();
}
