package com.tencent.qqlive.plugin.playrate;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 倍速插件的数据源
 */
public interface QMTSpeedPlayDataSource extends IVMTPluginDataSource {
    /**
     * 切换视频时是否保持当前倍速
     */
    boolean getIsKeepSpeedRatio();
}
