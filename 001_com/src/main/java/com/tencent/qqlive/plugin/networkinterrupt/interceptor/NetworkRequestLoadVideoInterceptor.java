/*
 * Network check for load-video requests. It stores the incoming event so the offline and local
 * checks look at the video being loaded rather than the player's current one. It never blocks on a
 * mobile network, but with no network the base rule still blocks.
 */
package com.tencent.qqlive.plugin.networkinterrupt.interceptor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin;

public class NetworkRequestLoadVideoInterceptor extends BaseNetworkInterruptInterceptor<RequestLoadVideoEvent> {
    private RequestLoadVideoEvent mEvent;

    public NetworkRequestLoadVideoInterceptor(NetworkInterruptPlugin plugin) {
        super(plugin);
    }

    @Override
    public void process(@NonNull RequestLoadVideoEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
        // This must be set before processInternal, because isOfflineVideo and isLocalVideo read
        // it.
        this.mEvent = event;
        processInternal(event, callback);
    }

    @Override
    protected NetworkPlayState getNetworkPlayStateInMobileNetwork() {
        //加载视频时移动网络下不拦截
        return NetworkPlayState.AVAILABLE;
    }

    @Override
    protected boolean isOfflineVideo() {
        //播放类型 3 为离线视频
        return mEvent.getVideoInfo().getPlayType() == 3;
    }

    @Override
    protected boolean isLocalVideo() {
        return VMTVideoInfoUtils.isLocalVideo(mEvent.getVideoInfo());
    }
}
