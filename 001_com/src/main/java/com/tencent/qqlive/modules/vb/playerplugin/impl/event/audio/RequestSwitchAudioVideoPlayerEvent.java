/*
 * Intent event asking VMTPlayerPlugin, through the inherited receiver, to switch between audio and
 * video playback; the flag is fixed at construction.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

public class RequestSwitchAudioVideoPlayerEvent extends BasePlayerIntentEvent {

    private final boolean mIsAudioPlaying;

    public RequestSwitchAudioVideoPlayerEvent(boolean isAudioPlaying) {
        this.mIsAudioPlaying = isAudioPlaying;
    }

    public boolean isAudioPlaying() {
        return mIsAudioPlaying;
    }
}
