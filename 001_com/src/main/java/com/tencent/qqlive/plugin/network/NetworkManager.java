/*
 * Registers a single process-wide connectivity broadcast receiver on demand. init gives
 * NetworkMonitor a callback, and the first time that callback runs it schedules registration on a
 * cached background thread. A double-checked flag stops later calls from scheduling registration
 * again. Registration records whether registerReceiver returned a non-null intent, and
 * unregistering drops the receiver and resets that record.
 */
package com.tencent.qqlive.plugin.network;

import android.content.IntentFilter;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.thread.VMTThreadSchedulers;

import app.util.NetworkMonitor;
import app.util.NetworkReceiver;

public class NetworkManager {

    private static final String TAG = "NetworkManager";
    private static NetworkReceiver networkMonitorReceiver;
    /**
     * True only when registerReceiver returned a non-null sticky intent.
     */
    private static volatile boolean mIsRegisterSucc = false;
    private static volatile boolean mIsInited = false;


    static NetworkMonitor.BeforeChangeListener mNetworkRegisterListener = () -> {
        if (mIsInited) {
            return;
        }
        synchronized (NetworkManager.class) {
            if (!mIsInited) {
                VMTThreadSchedulers.runInCachedThread(NetworkManager::registerNetworkBroadcast);
                // Set as soon as registration is queued, before the background task has run.
                mIsInited = true;
            }
        }
    };

    public NetworkManager() {
    }

    public static void init() {
        NetworkMonitor.getInstance().setChangeCallback(mNetworkRegisterListener);
    }

    public static boolean isRegisterSucc() {
        return mIsRegisterSucc;
    }


    static void registerNetworkBroadcast() {

        // The null check turns repeated calls into no-ops until unregisterNetworkBroadcast clears
        // the receiver.
        if (networkMonitorReceiver == null) {
            networkMonitorReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mIsRegisterSucc = VMTPlayerInitConfig.getAppContext().registerReceiver(networkMonitorReceiver, intentFilter) != null;
        }
    }



    static void unregisterNetworkBroadcast() {

        if (networkMonitorReceiver != null) {
            VMTPlayerInitConfig.getAppContext().unregisterReceiver(networkMonitorReceiver);
            networkMonitorReceiver = null;
            mIsRegisterSucc = false;
        }
    }
}
