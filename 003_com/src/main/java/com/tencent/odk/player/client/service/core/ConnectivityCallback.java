/*
 * Re-reads the monitor's network state whenever the system reports a network gained or lost.
 * Neither callback uses the Network argument; each asks the monitor to re-read the state from its
 * own stored context.
 */
package com.tencent.odk.player.client.service.core;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Network callbacks (API 23 and later) refresh the monitor's state.
 */
class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

    /**
     * The monitor whose state is refreshed; it also supplies the context used for the refresh.
     */
    final NetworkMonitor monitor;

    ConnectivityCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        monitor.updateCurrentNetwork(monitor.context);
    }

    @Override
    public void onLost(Network network) {
        monitor.updateCurrentNetwork(monitor.context);
    }
}
