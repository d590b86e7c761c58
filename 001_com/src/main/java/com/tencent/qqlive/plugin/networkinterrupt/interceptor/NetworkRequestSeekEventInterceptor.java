/*
 * Network check for seek requests. Off a mobile network a seek is never blocked. On a mobile
 * network it first marks the current video as allowed on mobile, then defers to the base rule.
 */
package com.tencent.qqlive.plugin.networkinterrupt.interceptor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.plugin.network.QMTNetworkState;
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin;

public class NetworkRequestSeekEventInterceptor extends BaseNetworkInterruptInterceptor<RequestSeekEvent> {

    public NetworkRequestSeekEventInterceptor(NetworkInterruptPlugin plugin) {
        super(plugin);
    }

    @Override
    public void process(@NonNull RequestSeekEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
        processInternal(event, callback);
    }

    @Override
    protected boolean onProcess(QMTNetworkState networkState, boolean isPlayOperation) {
        if (networkState == QMTNetworkState.MOBILE) {
            mPlugin.setCurrentVideoCanPlayInMobileNet();
            return super.onProcess(networkState, isPlayOperation);
        }
        // Even with no network a seek passes, since only MOBILE reaches the base rule. Wi-Fi also
        // skips the base reset of the mobile-network pause.
        return false;
    }


}
