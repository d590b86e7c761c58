/*
 * Plugin data source contract whose single method supplies the video title for the title bar.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

public interface ITitleBarPluginDataSource extends IVMTPluginDataSource {

    /**
     * 获取标题
     * @return 视频标题
     */
    CharSequence getTitle();
}
