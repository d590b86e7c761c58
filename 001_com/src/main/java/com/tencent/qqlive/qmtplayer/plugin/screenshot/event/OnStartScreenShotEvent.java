/*
 * A state event with no payload that signals a screenshot is starting; getSender names
 * QMTScreenShotPlugin as the plugin that posts it.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.QMTScreenShotPlugin;

public class OnStartScreenShotEvent implements IVMTStateEvent {

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTScreenShotPlugin.class;
    }
}
