/*
 * Decides whether an intent event should be blocked because of the network, and reports the answer
 * to the interceptor callback. processInternal lets every event through until the plugin is
 * initialised. After that it asks isNeedIntercept, which passes offline and local videos and
 * otherwise dispatches on the plugin's current network state through onProcess. Subclasses shape
 * the result by overriding the hooks: the mobile play state, handlePlayState, the video checks and
 * the no-network case.
 */
package com.tencent.qqlive.plugin.networkinterrupt.interceptor;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.network.QMTNetworkState;
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin;
import com.tencent.qqlive.plugin.networkinterrupt.event.OnEventInterceptedInNoNetworkEvent;

public abstract class BaseNetworkInterruptInterceptor<T extends IVMTIntentEvent> implements IVMTIntentInterceptor<T> {
    protected final NetworkInterruptPlugin mPlugin;
    /**
     * Taken from the runtime class, so log lines name the concrete interceptor subclass.
     */
    private final String tag = getClass().getSimpleName();

    public BaseNetworkInterruptInterceptor(@NonNull NetworkInterruptPlugin plugin) {
        this.mPlugin = plugin;
    }

    public final void processInternal(@NonNull T event, @NonNull IVMTIntentInterceptorCallback callback) {
        // Before the plugin is initialised no network check is made, and the event always
        // proceeds.
        if (!mPlugin.isInited()) {
            VMTPlayerLogger.i(tag, "processInternal isInited is false!");
            callback.onContinue();
            return;
        }
        // processInternal always treats the event as a play operation, so handlePlayState runs on
        // the mobile path.
        if (isNeedIntercept(true)) {
            callback.onInterrupt(new Throwable("没允许移动网络下播放，所以拦截"));
        } else {
            callback.onContinue();
        }
    }

    @CallSuper
    protected boolean onProcess(QMTNetworkState state, boolean isPlayOperation) {
        // An unknown network state never blocks the event.
        if (state == null) {
            return false;
        }
        switch (state) {
            case WIFI:
                return onWifiNetwork();
            case MOBILE:
                return onMobileNetwork(isPlayOperation);
            // Any state other than WIFI or MOBILE is handled as no network.
            default:
                return onNoNetwork();
        }
    }

    public final boolean isNeedIntercept(boolean isPlayOperation) {
        // Offline and local videos are never blocked. They are checked before the network state is
        // read, so no network hook runs for them.
        if (isOfflineVideo()) {
            VMTPlayerLogger.i(tag, "isNeedIntercept offline video");
            return false;
        }
        if (isLocalVideo()) {
            VMTPlayerLogger.i(tag, "local offline video");
            return false;
        }

        QMTNetworkState netState = mPlugin.getCurrentNetworkState();
        boolean isIntercept = onProcess(netState, isPlayOperation);
        VMTPlayerLogger.i(tag, "isNeedIntercept networkState:" + netState + " result:" + isIntercept);
        return isIntercept;
    }

    /**
     * 是否离线视频
     *
     * @return 是 -> true
     * 否 -> false
     */
    protected boolean isOfflineVideo() {
        return VMTVideoInfoUtils.isOffLine(mPlugin.getPlayerInfo().getCurrentVideoInfo());
    }

    /**
     * 是否本地视频
     *
     * @return 是 -> true
     * 否 -> false
     */
    protected boolean isLocalVideo() {
        return VMTVideoInfoUtils.isLocal(mPlugin.getPlayerInfo().getCurrentVideoInfo());
    }

    /**
     * wifi网络下处理逻辑
     *
     * @return 是否拦截
     */
    private boolean onWifiNetwork() {
        // On Wi-Fi the event is never blocked, and the plugin's mobile-network pause is reset
        // first.
        mPlugin.pausedByMobileNet(false);
        return false;
    }

    /**
     * 移动网络下处理逻辑
     *
     * @param isPlayOperation 为 true 时处理播放状态
     * @return 是否拦截
     */
    private boolean onMobileNetwork(boolean isPlayOperation) {

        // The same state drives both handlePlayState and the result, and the event is blocked
        // exactly when the state's isCanPlay is false.
        NetworkPlayState state = getNetworkPlayStateInMobileNetwork();
        if (isPlayOperation) {
            handlePlayState(state);
        }
        return !state.isCanPlay();
    }

    /**
     * 不同网络下对应不同的处理
     *
     * @see NetworkPlayState
     */
    protected void handlePlayState(NetworkPlayState state) {

    }

    /**
     * 移动网络下的播放状态
     *
     * @see NetworkPlayState
     */
    protected NetworkPlayState getNetworkPlayStateInMobileNetwork() {
        // Default rule: block on a mobile network unless the plugin allows mobile playback.
        boolean isIntercept = !mPlugin.isCanPlayInMobileNet();
        VMTPlayerLogger.i(tag, "在移动网络是否需要拦截播放 = " + isIntercept);
        return isIntercept ? NetworkPlayState.DISABLE_IN_MOBILE_NETWORK : NetworkPlayState.AVAILABLE;
    }

    /**
     * 没网络下处理逻辑
     *
     * @return 是否拦截
     */
    protected boolean onNoNetwork() {
        // Posts OnEventInterceptedInNoNetworkEvent before blocking, so the interception is
        // announced as well as reported to the callback.
        mPlugin.postEvent(new OnEventInterceptedInNoNetworkEvent());
        return true;
    }
}
