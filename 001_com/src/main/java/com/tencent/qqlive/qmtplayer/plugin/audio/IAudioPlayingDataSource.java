package com.tencent.qqlive.qmtplayer.plugin.audio;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 音频面板的数据源
 */
public interface IAudioPlayingDataSource extends IVMTPluginDataSource {
    /**
     * 音频面板显示的横版海报地址
     */
    String getHorizontalPoster();
}
