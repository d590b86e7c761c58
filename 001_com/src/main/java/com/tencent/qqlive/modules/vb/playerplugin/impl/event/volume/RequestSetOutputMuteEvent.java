/*
 * Immutable intent event asking to mute (true) or unmute (false) the output; the flag is fixed at
 * construction and read through getOutputMute.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.volume;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

public class RequestSetOutputMuteEvent extends BasePlayerIntentEvent {

    private final boolean mIsOutputMute;

    public RequestSetOutputMuteEvent(boolean isOutputMute) {
        this.mIsOutputMute = isOutputMute;
    }

    public boolean getOutputMute() {
        return mIsOutputMute;
    }
}
