/*
 * A state event, reported as sent by NetworkInterruptPlugin through the inherited getSender, that
 * carries one INetworkInterruptCallback fixed at construction.
 */
package com.tencent.qqlive.plugin.networkinterrupt.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.plugin.networkinterrupt.INetworkInterruptCallback;

public class OnPlayerPausedInMobileNetworkEvent extends BaseNetworkInterruptStateEvent {
    @NonNull
    public final INetworkInterruptCallback playCallback;

    public OnPlayerPausedInMobileNetworkEvent(@NonNull INetworkInterruptCallback callback) {
        this.playCallback = callback;
    }
}
