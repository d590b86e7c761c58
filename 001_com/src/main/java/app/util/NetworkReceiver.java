/*
 * Broadcast receiver that, for connectivity broadcasts carrying network info, updates
 * ConnectivityHelper and then forwards the original context and intent to NetworkMonitor's
 * receiver listeners.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 用于接受网络状态变化
 */
public class NetworkReceiver extends BroadcastReceiver{

    @Override
    public void onReceive (final Context context, final Intent intent) {
        // All checks and notifications run inside a Runnable handed to BackgroundExecutor instead
        // of directly in onReceive.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String action = intent.getAction();
                Log.i("NetworkMonitorReceiver", "onReceive : " + action);
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkInfo activeNetInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // Broadcasts without an EXTRA_NETWORK_INFO extra are ignored entirely;
                    // ConnectivityHelper is updated before listeners hear the intent.
                    if (activeNetInfo != null) {
                        ConnectivityHelper.onNetworkChanged();
                        NetworkMonitor.getInstance().notifyReceived(context, intent);
                    }
                }
            }
        });
    }
}
