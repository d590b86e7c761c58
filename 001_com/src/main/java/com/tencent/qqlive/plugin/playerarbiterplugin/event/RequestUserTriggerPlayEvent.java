/*
 * Immutable intent event for QMTPlayerArbiterPlugin carrying one flag, set at construction, that
 * says whether play was user-triggered.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin.event;

public class RequestUserTriggerPlayEvent extends BaseIntentEvent {
    private final boolean mIsUserTrigger;

    public RequestUserTriggerPlayEvent(boolean isUserTrigger) {
        mIsUserTrigger = isUserTrigger;
    }

    public boolean isUserTrigger() {
        return mIsUserTrigger;
    }
}
