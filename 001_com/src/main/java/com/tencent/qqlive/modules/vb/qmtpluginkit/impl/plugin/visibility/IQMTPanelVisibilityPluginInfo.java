package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * Shared by QMTPanelVisibilityPlugin: whether the player's panels are shown.
 */
public abstract class IQMTPanelVisibilityPluginInfo extends VMTBasePluginInfo {
    public abstract boolean isVisible();
}
