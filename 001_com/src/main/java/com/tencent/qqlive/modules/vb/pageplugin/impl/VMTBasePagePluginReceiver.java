/*
 * Observes the player's state and turns selected transitions into callback dispatches on the
 * attached page plugin.
 */
package com.tencent.qqlive.modules.vb.pageplugin.impl;

import androidx.annotation.Keep;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import observable.ObservedValue;

@Keep
public class VMTBasePagePluginReceiver<Plugin extends VMTBasePagePlugin<?>> extends VMTBasePluginReceiver<Plugin> {

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();

        // Registered after the base attach step, and passes each old and new state to
        // onPlayerStateChanged.
        observe(VMTPlayerInfo.class, VMTPlayerInfo::getObservableState, this::onPlayerStateChanged);
    }

    protected void onPlayerStateChanged(ObservedValue<VMTPlayerState> oldState,
                                        ObservedValue<VMTPlayerState> newState) {
        if (newState == null) {
            return;
        }
        VMTPlayerState playerState = newState.getValue();
        // Only ERROR, LOADING_VIDEO, COMPLETION, VIDEO_PREPARING and VIDEO_PREPARED reach the
        // callback; every other state is dropped.
        switch (playerState) {
            case ERROR:
                // For ERROR the error details go out first, then the state change, so the page
                // sees the cause before the state.
                mAttachedPlugin.dispatchOnError(newState.getExtra(ErrorInfo.class));
                mAttachedPlugin.dispatchPlayerStateChanged(playerState);
                break;
            case LOADING_VIDEO:
            case COMPLETION:
            case VIDEO_PREPARING:
            case VIDEO_PREPARED:
                mAttachedPlugin.dispatchPlayerStateChanged(playerState);
                break;
            default:
                break;
        }
    }

}
