/*
 * Page-level plugin that lets a page drive playback through posted requests, namely a preload
 * toggle and stop. It also reports player state and errors back through a callback. The receiver
 * watches player state and calls the dispatch methods, which forward to the callback if it is
 * still alive. The callback is held weakly, so registering it does not keep it alive, and dispatch
 * quietly stops once it is collected.
 */
package com.tencent.qqlive.modules.vb.pageplugin.impl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestChangePreloadStateEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestStopEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.lang.ref.WeakReference;

@Keep
public class VMTBasePagePlugin<CALLBACK extends VMTPlayerCallback> extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    private static final String TAG = "VMTBasePagePlugin";

    /**
     * Returned by getDefaultReceiverType; it adds nothing to the page receiver.
     */
    public static class DefaultReceiver extends VMTBasePagePluginReceiver<VMTBasePagePlugin<VMTPlayerCallback>> {
    }

    private WeakReference<CALLBACK> mPagePluginCallbackRef;

    private CALLBACK getPagePluginCallback() {
        // Null when no callback was set or when the weakly held one has been collected.
        return mPagePluginCallbackRef == null ? null : mPagePluginCallbackRef.get();
    }

    @Override
    protected Class<? extends VMTBasePagePluginReceiver<? extends VMTBasePagePlugin<VMTPlayerCallback>>> getDefaultReceiverType() {
        return DefaultReceiver.class;
    }

    public void setCallback(CALLBACK callback) {
        // Replaces any earlier callback. The caller must keep a strong reference elsewhere, or
        // notifications stop after garbage collection.
        mPagePluginCallbackRef = new WeakReference<>(callback);
    }

    // ====== VMTBasePlugin related ==========================================================================================================

    @NonNull
    @Override
    public VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.DISABLE;
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    // ====== Public Methods related ==========================================================================================================

    // 设置预加载 false 为不预加载，true 为预加载
    public void setPreload(boolean isPreload) {
        VMTPlayerLogger.i(TAG, "setPreload isPreload:" + isPreload, mPlayerContext);
        // Only posts the request; the preload change happens when the event is handled.
        postEvent(new RequestChangePreloadStateEvent(isPreload));
    }

    // 停止
    public void stop() {
        VMTPlayerLogger.i(TAG, "stop", mPlayerContext);
        postEvent(new RequestStopEvent());
    }

    // ====== Callback related ==========================================================================================================

    public void dispatchOnPlayerStateChanged() {
        // Reads the current state from the player context, which must be set, and forwards it like
        // a state change.
        dispatchPlayerStateChanged(mPlayerContext.getPlayerInfo().getState());
    }

    public void dispatchPlayerStateChanged(VMTPlayerState state) {
        VMTPlayerCallback callback = getPagePluginCallback();
        if (callback != null) {
            callback.onPlayerStateChanged(state);
        }
    }

    public void dispatchOnError(ErrorInfo errorInfo) {
        VMTPlayerCallback callback = getPagePluginCallback();
        if (callback != null) {
            callback.onError(errorInfo);
        }
    }
}
