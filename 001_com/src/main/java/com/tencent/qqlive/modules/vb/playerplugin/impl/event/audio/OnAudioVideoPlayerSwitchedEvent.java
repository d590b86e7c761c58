/*
 * State event reporting a switch between audio and video playback, with a flag for whether audio
 * is playing that is fixed when the event is built.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

public class OnAudioVideoPlayerSwitchedEvent extends BasePlayerStateEvent {

    private final boolean mIsAudioPlaying;

    public OnAudioVideoPlayerSwitchedEvent(boolean isAudioPlaying) {
        this.mIsAudioPlaying = isAudioPlaying;
    }

    public boolean isAudioPlaying() {
        return mIsAudioPlaying;
    }
}
