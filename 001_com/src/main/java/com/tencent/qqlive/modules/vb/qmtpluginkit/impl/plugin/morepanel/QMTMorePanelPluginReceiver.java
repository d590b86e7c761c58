/*
 * Bridges event-bus events to the more panel plugin. OnQMTShowMorePanelEvent, posted by the
 * more-button receiver, opens the panel, and RequestQMTHideMorePanelEvent hides it through the
 * path that also unregisters the panel view model.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.event.OnQMTShowMorePanelEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.event.RequestQMTHideMorePanelEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import org.greenrobot.eventbus.Subscribe;

public class QMTMorePanelPluginReceiver extends VMTBasePluginReceiver<QMTMorePanelPlugin> {

    @Subscribe
    public void onShowMorePanelEvent(OnQMTShowMorePanelEvent event) {
        mAttachedPlugin.onShowPanelEvent();
    }

    @Subscribe
    public void onQMTHideMorePanelEvent(RequestQMTHideMorePanelEvent event) {
        mAttachedPlugin.onHidePanelEventWithSelection();
    }
}
