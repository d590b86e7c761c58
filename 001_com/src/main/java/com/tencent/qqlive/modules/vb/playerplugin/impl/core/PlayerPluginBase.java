package com.tencent.qqlive.modules.vb.playerplugin.impl.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.PluginContract;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * Base of the player handlers. onInit binds a handler to its slice of the media player (player),
 * the player info and the plugin (pluginContext); onBind then registers its player listeners and
 * onRelease unregisters them through onUnbind. The state callbacks do nothing unless overridden.
 *
 * @param <T> the host interface of the media player this handler drives
 */
public abstract class PlayerPluginBase<T> implements PluginContract.PluginListener<T> {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;
    protected T player;
    protected VMTPlayerInfoImpl playerInfo;
    protected EventSender pluginContext;
    private PluginContract.PlayerEventListener mPlayerCallback;

    @Override
    public void onInit(Context context, VMTPlayerPlugin plugin, PluginContract.PlayerEventListener playerEventListener,
            T player, VMTPlayerInfoImpl playerInfo) {
        this.context = context;
        this.pluginContext = plugin;
        this.mPlayerCallback = playerEventListener;
        this.player = player;
        this.playerInfo = playerInfo;
        onBind();
    }

    /**
     * Registers this handler's player listeners; the player is set by now.
     */
    protected void onBind() {
    }

    protected void onUnbind() {
    }

    @Override
    public void onRelease() {
        onUnbind();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadingVideo() {
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public boolean onInfo(int what, Object extra) {
        return false;
    }

    @Nullable
    protected PluginContract.PlayerEventListener getPlayerCallback() {
        return mPlayerCallback;
    }

    protected void postEvent(BasePlayerStateEvent event) {
        if (pluginContext != null) {
            pluginContext.sendEvent(event);
        }
    }

    protected void postEvent(BasePlayerIntentEvent event) {
        if (pluginContext != null) {
            pluginContext.sendEvent(event);
        }
    }

    /**
     * Sets the player state with the extra that comes with it (e.g. an ErrorInfo), then tells the
     * plugin of the new state.
     */
    protected boolean updatePlayerState(VMTPlayerState state, @Nullable Object extra) {
        boolean changed = playerInfo.setState(state, extra);
        if (changed && pluginContext != null) {
            pluginContext.notifyPlayerState(state);
        }
        return changed;
    }

    /**
     * Posts the task to the main thread, on this handler, so a new open can drop what is still queued.
     */
    protected void runOnMainThread(Runnable task) {
        handler.post(task);
    }

    protected void logInfo(String tag, String msg) {
        if (pluginContext != null) {
            pluginContext.info(tag, msg);
        }
    }

    protected void logError(String tag, String msg) {
        logError(tag, msg, null);
    }

    protected void logError(String tag, String msg, @Nullable Throwable tr) {
        if (pluginContext != null) {
            pluginContext.error(tag, msg, tr);
        }
    }

    protected void logWarning(String tag, String msg) {
        VMTPlayerLogger.w(tag, msg);
    }

    protected void logDebug(String tag, String msg) {
        VMTPlayerLogger.d(tag, msg);
    }
}
