package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * Host settings of the picture-in-picture window.
 */
public interface IPipDataSource extends IVMTPluginDataSource {
    /**
     * Whether the window shows the 10 s rewind and forward buttons beside play/pause.
     */
    boolean showSpeedForwardIcon();
}
