package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * Tells the VR vision plugin whether the current video is a VR video.
 */
public interface IQMTVRVisionDataSource extends IVMTPluginDataSource {
    boolean isVRVideo();
}
