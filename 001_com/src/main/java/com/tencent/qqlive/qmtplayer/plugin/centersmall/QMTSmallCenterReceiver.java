/*
 * Keeps the small center container in step with the control panel. On attaching, it reads the
 * panel's current state once, and after that each panel visibility event passes the new state to
 * the plugin.
 */
package com.tencent.qqlive.qmtplayer.plugin.centersmall;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.IQMTPanelVisibilityPluginInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import org.greenrobot.eventbus.Subscribe;

/**
 * The small center container follows the control panel: shown with it, hidden with it.
 */
public class QMTSmallCenterReceiver extends VMTBasePluginReceiver<QMTSmallCenterContainerPlugin> {

    @Override
    protected void onAttachedToPage() {
        IQMTPanelVisibilityPluginInfo panelInfo = mPlayerContext.getPluginInfo(IQMTPanelVisibilityPluginInfo.class);
        // If no panel visibility info is registered, the container is treated as visible, so it
        // shows by default.
        mAttachedPlugin.onPanelVisible(panelInfo == null || panelInfo.isVisible());
    }

    @Subscribe
    public void onQMTPanelVisibilityChangedEvent(OnQMTPanelVisibilityChangedEvent event) {
        mAttachedPlugin.onPanelVisible(event.isVisible());
    }
}
