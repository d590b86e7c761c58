/*
 * Tracks whether a network connection is available and tells registered CacheFlushCallback
 * listeners when it changes from disconnected to connected. The state lives in an AtomicBoolean
 * that updateCurrentNetwork refreshes from ConnectivityManager. The constructor does a first
 * refresh and also registers for connectivity changes. isNetworkAvailable trusts a cached true but
 * re-queries a cached false at most once per minute. The single instance is created lazily and
 * keeps the application context when one exists.
 */
package com.tencent.odk.player.client.service.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.util.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkMonitor {

    private AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Raw list holding CacheFlushCallback items; copy-on-write, so listeners can be added while a
     * notification loop runs.
     */
    private CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private volatile static NetworkMonitor instance = null;
    Context context;

    private volatile long lastCheckTime = 0;

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        if (connected.get()) {
            return true;
        }
        // Example: a false result checked 20000 ms ago is returned as is, while one checked 60000
        // ms or more ago is re-queried first.
        if (System.currentTimeMillis() - lastCheckTime >= 60000L) {
            updateCurrentNetwork(context);
        }
        return connected.get();
    }

    private NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        updateCurrentNetwork(this.context);
        registerNetworkCallback(this.context);
    }

    public void updateCurrentNetwork(Context context) {
        try {
            // Without both permissions the state is forced to disconnected and no listener is
            // told.
            if (!DeviceInfo
                .hasPermission(context, Manifest.permission.INTERNET)
                    || !DeviceInfo.hasPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE)) {
                Logger.warn("can not get the permission of android.permission.ACCESS_WIFI_STATE");
                connected.compareAndSet(true, false);
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // compareAndSet fires the notification only on a disconnected-to-connected change,
                // so repeated connected results notify once.
                if (connected.compareAndSet(false, true)) {
                    notifyListeners();
                }
            } else {
                // Going offline notifies nobody.
                connected.compareAndSet(true, false);
            }
        } catch (Throwable e) {
            Logger.error("updateCurrentNetwork", e);
            connected.compareAndSet(true, false);
        } finally {
            // Set even after a failure, so the next re-query from isNetworkAvailable waits a full
            // minute.
            lastCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * null is ignored; a listener added twice is kept twice and notified twice.
     */
    public void addListener(CacheFlushCallback listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    private void notifyListeners() {
        // Listeners run in the order they were added, on the thread that observed the change.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((CacheFlushCallback) listeners.get(i)).flushCache();
        }
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor calls registerNetworkCallback.
     */
    private BroadcastReceiver receiver = new NetworkChangeReceiver(this);

    @SuppressLint("NewApi")
    private void registerNetworkCallback(Context context) {
        try {

            // API 23 and above use a callback with a default NetworkRequest; older versions listen
            // for the connectivity-change broadcast.
            if (Build.VERSION.SDK_INT >= 23) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                NetworkRequest request = builder.build();
                connectivityManager.registerNetworkCallback(request,
                    new ConnectivityCallback(this));
            } else {
                IntentFilter intentFilter = new IntentFilter(
                        "android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(receiver, intentFilter);
            }
        } catch (Throwable e) {
            // Registration failures are only logged; the state then changes only through later
            // isNetworkAvailable or updateCurrentNetwork calls.
            Logger.error("registerNetworkCallback", e);
        }
    }
}
