/*
 * Immutable intent event routed to QMTPlayerArbiterPlugin through BaseIntentEvent, carrying the
 * requested keep-play-background value fixed at construction.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin.event;

public class RequestChangeKeepPlayBackgroundEvent extends BaseIntentEvent {
    private final boolean mIsKeepPlayBackground;

    public RequestChangeKeepPlayBackgroundEvent(boolean isKeepPlayBackground) {
        mIsKeepPlayBackground = isKeepPlayBackground;
    }

    public boolean isKeepPlayBackground() {
        return mIsKeepPlayBackground;
    }
}
