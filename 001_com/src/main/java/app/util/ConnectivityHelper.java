/*
 * Maps the active Android network to an APN value (no network, Wi-Fi, Ethernet or mobile). The
 * query helpers re-read the system state on every call and keep nothing. onNetworkChanged compares
 * the current value with lastApn, stores the new one and picks at most one NetworkMonitor
 * notification.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqlive.utils.APN;

/**
 * Reads the active network and, on each connectivity broadcast, tells NetworkMonitor's listeners
 * what changed.
 */
public class ConnectivityHelper {
    /**
     * Starts as UN_DETECT, so the first change seen is reported as connected unless there is no
     * network.
     */
    private static APN lastApn = APN.UN_DETECT;

    public static APN getCurrentApn() {
        return toApn(getActiveNetworkInfo(AppContext.getApplication()));
    }

    public static boolean isConnected() {
        return isConnected(AppContext.getApplication());
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isWifi() {
        return getCurrentApn() == APN.WIFI;
    }

    public static boolean isMobileConnected() {
        return getCurrentApn() == APN.MOBILE;
    }

    /**
     * Compares the new network with the last one seen and notifies connected, disconnected or
     * changed; nothing is sent when it stays the same.
     */
    static synchronized void onNetworkChanged() {
        APN last = lastApn;
        APN current = getCurrentApn();
        lastApn = current;
        // The same type again, such as one Wi-Fi network to another, sends nothing.
        if (current == last) {
            return;
        }
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        // A drop is checked first, so UN_DETECT to NO_NETWORK is a disconnect; a switch such as
        // WIFI to MOBILE goes to notifyConnectivityChanged.
        if (current == APN.NO_NETWORK) {
            monitor.notifyDisconnected(last);
        } else if (last == APN.NO_NETWORK || last == APN.UN_DETECT) {
            monitor.notifyConnected(current);
        } else {
            monitor.notifyConnectivityChanged(last, current);
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static APN toApn(NetworkInfo info) {
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return APN.NO_NETWORK;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return APN.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return APN.ETHERNET;
            // Every other connected type, such as Bluetooth or VPN, counts as mobile.
            default:
                return APN.MOBILE;
        }
    }
}
