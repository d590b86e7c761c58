/*
 * Supplies the screen mode plugin with a pad-screen flag and the ratio of the video stream.
 */
package com.tencent.qqlive.plugin.screenmanager.datesource;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

public interface IQMTScreenModePluginDataSource extends IVMTPluginDataSource {

    boolean isPadScreenLogic();

    float getVideoStreamRatio();

}
