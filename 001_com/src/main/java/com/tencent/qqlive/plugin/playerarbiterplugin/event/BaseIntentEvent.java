/*
 * Base for intent events addressed to the player-arbiter plugin: getReceiver always returns
 * QMTPlayerArbiterPlugin, so every subclass is routed to that plugin.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterPlugin;

class BaseIntentEvent implements IVMTIntentEvent {
    @Override
    @NonNull
    public Class<? extends VMTBasePlugin<?, ?, ?>> getReceiver() {
        return QMTPlayerArbiterPlugin.class;
    }
}
