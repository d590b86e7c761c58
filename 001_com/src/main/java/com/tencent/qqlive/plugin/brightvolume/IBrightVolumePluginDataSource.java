package com.tencent.qqlive.plugin.brightvolume;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 亮度音量插件的数据源
 */
public interface IBrightVolumePluginDataSource extends IVMTPluginDataSource {
    /**
     * 小屏下亮度音量浮层是否居中显示
     */
    boolean isShownCenterWhenSmallScreen();

    /**
     * 状态栏是否透明
     */
    boolean isStatusBarTransparent();
}
