/*
 * Immutable event that carries a network change, with the new state and the state before it, and
 * names the network plugin class as its sender. Neither state is checked, so either may be null.
 */
package com.tencent.qqlive.plugin.network.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.network.QMTNetworkPlugin;
import com.tencent.qqlive.plugin.network.QMTNetworkState;

public class QMTOnNetworkChangedEvent implements IVMTStateEvent {

    private final QMTNetworkState mNetworkState;
    private final QMTNetworkState mPreviousState;

    /**
     * The receiver treats a null previous state as "keep the last state the interrupt plugin
     * stored".
     */
    public QMTOnNetworkChangedEvent(QMTNetworkState networkState, QMTNetworkState previousState) {
        mNetworkState = networkState;
        mPreviousState = previousState;
    }

    public QMTNetworkState getNetworkState() {
        return mNetworkState;
    }

    public QMTNetworkState getPreviousState() {
        return mPreviousState;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTNetworkPlugin.class;
    }
}
