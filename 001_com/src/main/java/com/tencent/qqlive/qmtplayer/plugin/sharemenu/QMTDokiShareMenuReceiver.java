/*
 * Passes the show flag of each RequestDokiMenuShowEvent straight to the attached plugin's show.
 * One event type therefore both opens and closes the menu.
 */
package com.tencent.qqlive.qmtplayer.plugin.sharemenu;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.event.RequestDokiMenuShowEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows or hides the screenshot share menu on request.
 */
public class QMTDokiShareMenuReceiver extends VMTBasePluginReceiver<QMTDokiShareMenuPlugin> {

    @Subscribe
    public void onRequestDokiMenuShowEvent(RequestDokiMenuShowEvent event) {
        mAttachedPlugin.show(event.show);
    }
}
