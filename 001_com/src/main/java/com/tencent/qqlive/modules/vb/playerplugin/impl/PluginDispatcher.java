/*
 * Fans player events out to registered plugin listeners in the order they were added. Events
 * arrive as BasePlayerStateEvent objects through handleEvent or as VMTPlayerState values through
 * onStateChanged. Each event maps to one listener callback that goes to every non-null listener,
 * except info events, which stop at the first listener that consumes them. notifyInit hands every
 * listener the plugin, event listener, wrapped player and state object. release notifies each
 * listener once and empties the list, so later events reach nobody.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnNetVideoInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginDispatcher {

    /**
     * Plain ArrayList: null entries are allowed and skipped at dispatch, duplicates are kept, and
     * no locking guards it.
     */
    private final List<PluginContract.PluginListener<? super MediaPlayerWrapper>> pluginListeners = new ArrayList<>();

    /**
     * 触发创建
     */
    public void notifyInit(Context context, VMTPlayerPlugin instance, PluginContract.PlayerEventListener playerEventListener, MediaPlayerWrapper player, VMTPlayerInfoImpl playerState) {
        VMTPlayerTraceUtils.beginSection("notifyInit");
        for (PluginContract.PluginListener<? super MediaPlayerWrapper> baseInterface : pluginListeners) {
            if (baseInterface == null) {
                continue;
            }
            baseInterface.onInit(context, instance, playerEventListener, player, playerState);
        }
        VMTPlayerTraceUtils.endSection();
    }

    /**
     * No duplicate check, so a listener added twice receives every callback twice.
     */
    public <T extends PluginContract.PluginListener<? super MediaPlayerWrapper>> void addListener(T pluginListener) {
        pluginListeners.add(pluginListener);
    }

    /**
     * Returns true for every event except OnInfoEvent, where it returns the negation of
     * dispatchInfo, so a listener whose onInfo returns true makes this return false. Event types
     * that match none of the four checks dispatch nothing and still return true.
     */
    public boolean handleEvent(BasePlayerStateEvent event) {
        if (event instanceof OnPlayEvent) {
            dispatchPlay();
        } else if (event instanceof OnPauseEvent) {
            dispatchPause();
        } else if (event instanceof OnNetVideoInfoEvent) {
            dispatchNetVideoInfo(((OnNetVideoInfoEvent) event).getTVKNetVideoInfo());
        } else if (event instanceof OnInfoEvent) {
            OnInfoEvent onInfoEvent = (OnInfoEvent) event;
            return !dispatchInfo(onInfoEvent.getWhat(), onInfoEvent.getExtra());
        }
        return true;
    }

    /**
     * Only these five states reach listeners; any other state falls through the switch and is
     * ignored.
     */
    public void onStateChanged(@NonNull VMTPlayerState playerState) {
        switch (playerState) {
            case STOPPED:
                dispatchStopped();
                break;
            case LOADING_VIDEO:
                dispatchLoading();
                break;
            case VIDEO_PREPARED:
                dispatchPrepared();
                break;
            case COMPLETION:
                dispatchCompletion();
                break;
            case ERROR:
                dispatchError();
                break;
        }
    }

    private void dispatchLoading() {
        forEachListener(l -> l.onLoadingVideo());
    }

    private void dispatchPrepared() {
        forEachListener(l -> l.onVideoPrepared());
    }

    private void dispatchCompletion() {
        forEachListener(l -> l.onCompletion());
    }

    private void dispatchStopped() {
        forEachListener(l -> l.onStopped());
    }

    private void dispatchError() {
        forEachListener(l -> l.onError());
    }

    private void dispatchNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
        forEachListener(l -> l.onNetVideoInfo(tvkNetVideoInfo));
    }

    private void dispatchPause() {
        forEachListener(l -> l.onPause());
    }

    private void dispatchPlay() {
        forEachListener(l -> l.onPlay());
    }

    private interface ListenerAction {
        void invoke(PluginContract.PluginListener<?> listener);
    }

    /**
     * Iterates the live list, so a callback that adds a listener during dispatch makes the
     * ArrayList iterator throw ConcurrentModificationException.
     */
    private void forEachListener(@NonNull PluginDispatcher.ListenerAction action) {
        for (PluginContract.PluginListener<? super MediaPlayerWrapper> baseInterface : pluginListeners) {
            if (baseInterface != null) {
                action.invoke(baseInterface);
            }
        }
    }

    /**
     * Each listener gets onRelease before the list is cleared, so a second release notifies no
     * one.
     */
    public void release() {
        for (PluginContract.PluginListener<? super MediaPlayerWrapper> baseInterface : pluginListeners) {
            if (baseInterface != null) {
                baseInterface.onRelease();
            }
        }
        pluginListeners.clear();
    }

    /**
     * Stops at the first listener returning true, so later listeners never see that info; with no
     * listeners, or none consuming it, the result is false.
     */
    public boolean dispatchInfo(int what, Object obj) {
        for (PluginContract.PluginListener<? super MediaPlayerWrapper> baseInterface : pluginListeners) {
            if (baseInterface != null && baseInterface.onInfo(what, obj)) {
                return true;
            }
        }
        return false;
    }
}
