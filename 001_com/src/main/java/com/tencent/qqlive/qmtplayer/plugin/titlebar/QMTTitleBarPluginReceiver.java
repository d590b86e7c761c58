/*
 * Listens for panel visibility events and forwards each one to the attached title bar plugin,
 * together with whether the player is currently in vertical-stream mode.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTGetPluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTRotatePluginInfo;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;

import org.greenrobot.eventbus.Subscribe;

public class QMTTitleBarPluginReceiver extends VMTBasePluginReceiver<QMTTitleBarPlugin> {
    private static final String TAG = "TitleBarPluginReceiver";

    @Subscribe
    public void onQMTPanelVisibilityChangedEvent(OnQMTPanelVisibilityChangedEvent event) {
        // Vertical-stream mode is recomputed on every event, so the plugin gets the current screen
        // state.
        mAttachedPlugin.updateVisibility(event.isVisible(), isVerticalStream());
    }

    protected boolean isVerticalStream() {
        if (mPlayerContext == null) {
            return false;
        }
        IQMTScreenModePluginInfo screenModePlugin = mPlayerContext.getPluginInfo(IQMTScreenModePluginInfo.class);
        IQMTRotatePluginInfo rotatePluginInfo = mPlayerContext.getPluginInfo(IQMTRotatePluginInfo.class);
        if (screenModePlugin == null || rotatePluginInfo == null) {
            return false;
        }
        // Vertical stream means not small screen and portrait; small screen or landscape gives
        // false, as does a missing context or plugin info.
        return !screenModePlugin.isSmallScreen() && rotatePluginInfo.isPortraitScreen();
    }
}
