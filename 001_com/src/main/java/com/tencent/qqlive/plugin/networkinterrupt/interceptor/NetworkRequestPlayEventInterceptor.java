/*
 * Network check for play requests. It keeps the event so that a forced play can grant mobile
 * playback when the plugin had paused for mobile data, then applies the base decision with
 * play-specific rules. With no network only an unloaded video is blocked. On mobile, a loaded
 * video either resumes through playInMobileNet or is paused by the plugin.
 */
package com.tencent.qqlive.plugin.networkinterrupt.interceptor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.plugin.network.QMTNetworkState;
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin;

public class NetworkRequestPlayEventInterceptor extends BaseNetworkInterruptInterceptor<RequestPlayEvent> {
    private RequestPlayEvent mEvent;

    public NetworkRequestPlayEventInterceptor(NetworkInterruptPlugin plugin) {
        super(plugin);
    }

    @Override
    public void process(@NonNull RequestPlayEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
        this.mEvent = event;
        processInternal(event, callback);
    }

    @Override
    protected boolean onProcess(QMTNetworkState networkState, boolean isPlayOperation) {
        // mEvent is null until process first runs, for instance when isNeedIntercept is called
        // directly.
        if (mEvent != null && mEvent.isForcePlay() && mPlugin.isPausedByMobileNet()) {
            mPlugin.setCurrentVideoCanPlayInMobileNet();
        }
        return super.onProcess(networkState, isPlayOperation);
    }

    @Override
    protected boolean onNoNetwork() {
        // Once a video is loaded, the play passes even without network. Unlike the base rule, no
        // interception event is posted here.
        return !VMTPlayerInfoUtils.isVideoLoaded(mPlugin.getPlayerInfo());
    }

    @Override
    protected NetworkPlayState getNetworkPlayStateInMobileNetwork() {
        NetworkPlayState state;
        // Only a loaded video can reach AVAILABLE_MOBILE_NETWORK_PLAY, which handlePlayState turns
        // into playInMobileNet. An unloaded video falls back to the base rule.
        if (VMTPlayerInfoUtils.isVideoLoaded(mPlugin.getPlayerInfo())) {
            if (mPlugin.isCanPlayInMobileNet()) {
                state = NetworkPlayState.AVAILABLE_MOBILE_NETWORK_PLAY;
            } else {
                state = NetworkPlayState.DISABLE_IN_MOBILE_NETWORK;
            }
        } else {
            state = super.getNetworkPlayStateInMobileNetwork();
        }
        return state;
    }

    @Override
    protected void handlePlayState(NetworkPlayState state) {
        switch (state) {
            case AVAILABLE_MOBILE_NETWORK_PLAY:
                mPlugin.playInMobileNet();
                break;
            case DISABLE_IN_MOBILE_NETWORK:
                mPlugin.pausedByMobileNet(true);
                break;
            default:
                super.handlePlayState(state);
        }
    }
}
