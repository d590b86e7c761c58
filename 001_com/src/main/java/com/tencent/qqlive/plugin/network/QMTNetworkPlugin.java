/*
 * Player plugin that turns connectivity callbacks into network-state events. Attaching to the
 * player sets up NetworkManager and subscribes to NetworkMonitor. Each callback moves to the main
 * thread and, if the plugin is still attached, maps the APN to a QMTNetworkState and stores it in
 * the shared info. It posts a QMTOnNetworkChangedEvent only when the new state differs from the
 * previous one. Attaching to a page reads the current APN directly, and detaching from the player
 * unsubscribes and clears the shared state.
 */
package com.tencent.qqlive.plugin.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.network.event.QMTOnNetworkChangedEvent;
import com.tencent.qqlive.utils.APN;
import com.tencent.qqlive.utils.AndroidUtils;

import app.util.ConnectivityHelper;
import app.util.NetworkMonitor;

public class QMTNetworkPlugin extends VMTBasePlugin<IVMTPluginDataSource, INetworkInfo, VMTBasePluginViewConfig> implements NetworkMonitor.ConnectivityListener {

    private static final String TAG = "QMTNetworkPlugin";
    private QMTNetworkState mCurrentNetworkState;

    @Override
    @Nullable
    public INetworkInfo getSharedInfo() {
        return mNetworkInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return null;
    }

    private final NetworkInfoImpl mNetworkInfo = new NetworkInfoImpl();

    /**
     * Checked inside each queued main-thread task, so an update posted before detach is dropped if
     * it runs afterwards.
     */
    private volatile boolean mAttachedToPlayer;

    private void postOnChangeInMainThread(APN curApn) {
        AndroidUtils.runOnMainThread(() -> {
            if (!mAttachedToPlayer) {
                return;
            }
            onChange(curApn);
        });
    }

    private void onChange(APN curApn) {
        VMTPlayerLogger.i(TAG, "onChange APN:" + curApn.name() + " " + curApn.getIntValue());
        // A change is decided by enum identity: WIFI followed by ETHERNET stores the same WIFI
        // state again and posts no event.
        QMTNetworkState previous = mCurrentNetworkState;
        QMTNetworkState current = QMTNetworkState.getNetworkState(curApn);
        mCurrentNetworkState = current;
        mNetworkInfo.setNetworkState(current);
        VMTPlayerLogger.i(TAG, "onChange current:" + mCurrentNetworkState + " previous:" + previous);
        if (previous != mCurrentNetworkState) {
            postEvent(new QMTOnNetworkChangedEvent(mCurrentNetworkState, previous));
        }
    }

    @Override
    public void onConnected(APN curApn) {
        VMTPlayerLogger.i(TAG, "onConnected");
        postOnChangeInMainThread(curApn);
    }

    @Override
    public void onDisconnected(APN lastApn) {
        VMTPlayerLogger.i(TAG, "onDisconnected");
        // Passes APN.NO_NETWORK instead of the last APN, and the state is still resolved through
        // QMTNetworkState.getNetworkState.
        postOnChangeInMainThread(APN.NO_NETWORK);
    }

    @Override
    public void onConnectivityChanged(APN prevApn, APN curApn) {
        VMTPlayerLogger.i(TAG, "onConnectivityChanged");
        postOnChangeInMainThread(curApn);
    }

    @Override
    protected void didAttachToPlayer() {
        VMTPlayerLogger.i(TAG, "网络插件安装时，注册网络监听");
        NetworkManager.init();
        // The flag is set before subscribing, so callbacks that arrive right after subscription
        // pass the attached check.
        mAttachedToPlayer = true;
        NetworkMonitor.getInstance().addConnectivityListener(this);
    }

    @Override
    protected void onAttachedToPage() {
        // Runs synchronously and skips the attached check; on the first call the previous state is
        // null, so an event is posted.
        onChange(ConnectivityHelper.getCurrentApn());
    }

    @Override
    protected void didDetachFromPlayer() {
        VMTPlayerLogger.i(TAG, "网络插件卸载时，反注册网络监听");
        mAttachedToPlayer = false;
        // Only the shared copy is cleared; mCurrentNetworkState keeps its value, and later calls
        // to onChange compare against it.
        mNetworkInfo.setNetworkState(null);
        NetworkMonitor.getInstance().removeConnectivityListener(this);
    }
}
