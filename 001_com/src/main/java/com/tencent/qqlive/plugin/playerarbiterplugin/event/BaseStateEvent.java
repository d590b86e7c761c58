/*
 * Base for state events emitted by the player-arbiter plugin; getSender always reports
 * QMTPlayerArbiterPlugin, so each subclass is attributed to that plugin as sender.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterPlugin;

class BaseStateEvent implements IVMTStateEvent {
    @Override
    @NonNull
    public Class<? extends VMTBasePlugin<?, ?, ?>> getSender() {
        return QMTPlayerArbiterPlugin.class;
    }
}
