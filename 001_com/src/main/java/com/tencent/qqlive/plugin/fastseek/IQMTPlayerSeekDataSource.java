package com.tencent.qqlive.plugin.fastseek;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 长按快进插件的数据源
 */
public interface IQMTPlayerSeekDataSource extends IVMTPluginDataSource {
    /**
     * 频道 id，为空时使用插件的默认值
     */
    String getChannelId();
}
