package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * Shared info type of QMTVRVisionPlugin, which shares nothing yet.
 */
public abstract class QMTVRVisionPluginInfo extends VMTBasePluginInfo {
}
