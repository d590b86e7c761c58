/*
 * Re-reads the monitor's network state on each connectivity broadcast. It uses the monitor's
 * stored context, not the one the broadcast brings.
 */
package com.tencent.odk.player.client.service.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity broadcasts (before API 23) refresh the monitor's state.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    final NetworkMonitor monitor;

    NetworkChangeReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Intent is not inspected, so any broadcast this receiver is registered for triggers
        // the same full refresh.
        monitor.updateCurrentNetwork(monitor.context);
    }
}
