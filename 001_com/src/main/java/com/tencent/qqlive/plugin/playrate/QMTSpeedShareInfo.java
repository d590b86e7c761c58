/*
 * Plugin info holding one flag that tells readers whether speed play is enabled for the current
 * video.
 */
package com.tencent.qqlive.plugin.playrate;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

public class QMTSpeedShareInfo extends VMTBasePluginInfo {

    private boolean mIsEnableSpeedPlugin;

    public void setIsEnableSpeedPlugin(boolean isEnableSpeedPlugin) {
        mIsEnableSpeedPlugin = isEnableSpeedPlugin;
    }

    public boolean isEnableSpeedPlugin() {
        return mIsEnableSpeedPlugin;
    }
}
