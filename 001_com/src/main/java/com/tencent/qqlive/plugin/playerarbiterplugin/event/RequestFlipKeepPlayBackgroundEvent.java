/*
 * Intent event routed to QMTPlayerArbiterPlugin that holds no target value, only the page id the
 * flip came from.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin.event;

public class RequestFlipKeepPlayBackgroundEvent extends BaseIntentEvent {
    private final String mFlipSourcePageId;

    public RequestFlipKeepPlayBackgroundEvent() {
        // The no-argument form stores an empty string, not null, as page id.
        this("");
    }

    public RequestFlipKeepPlayBackgroundEvent(String flipSourcePageId) {
        mFlipSourcePageId = flipSourcePageId;
    }

    public String getFlipSourcePageId() {
        return mFlipSourcePageId;
    }
}
