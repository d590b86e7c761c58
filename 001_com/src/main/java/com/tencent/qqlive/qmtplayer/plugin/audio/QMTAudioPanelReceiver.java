/*
 * Connects player events and player state changes to the attached audio panel plugin. On attach to
 * a player it observes the player's observable state. Only the prepared and completion states are
 * passed on. The subscriber methods turn audio/video switch, view-extend-finish, hide, pause and
 * play events into direct calls on mAttachedPlugin, which this class gets from its base receiver.
 */
package com.tencent.qqlive.qmtplayer.plugin.audio;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio.OnAudioVideoPlayerSwitchedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.qmtplayer.plugin.audio.event.HideAudioPanelEvent;
import com.tencent.qqlive.qmtplayer.plugin.audio.event.QMTAudioPlayerViewExtendFinishEvent;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class QMTAudioPanelReceiver extends VMTBasePluginReceiver<QMTAudioPanelPlugin> {
    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // The function picks the observable state out of the player info. The observer then gets
        // the old and new values, so each state change reaches onPlayerStateChanged.
        Function function = (Function<VMTPlayerInfo, AbsObservableData>) VMTPlayerInfo::getObservableState;
        OnDataChangedObserver observer = (OnDataChangedObserver<ObservedValue>) this::onPlayerStateChanged;
        observe(VMTPlayerInfo.class, function, observer);
    }

    @Subscribe
    public void onAudioVideoPlayerSwitchedEvent(OnAudioVideoPlayerSwitchedEvent event) {
        // The panel is hidden only when playback has switched away from audio. A switch into audio
        // leaves the panel as it is.
        if (!event.isAudioPlaying()) {
            mAttachedPlugin.hideAudioPanel();
        }
    }

    @Subscribe
    public void onQMTAudioPlayerViewExtendFinishEvent(QMTAudioPlayerViewExtendFinishEvent event) {
        mAttachedPlugin.onAudioPlayerExtendFinish();
    }

    @Subscribe
    public void onHideAudioPanelEvent(HideAudioPanelEvent event) {
        mAttachedPlugin.hideAudioPanel();
    }

    /**
     * This is the callback registered in onAttachedToPlayer. oldState is not read, so the handler
     * reacts only to the state just entered.
     */
    protected void onPlayerStateChanged(ObservedValue<VMTPlayerState> oldState, ObservedValue<VMTPlayerState> newState) {
        // A missing new value is skipped, so no plugin method is called.
        if (newState == null) {
            return;
        }
        VMTPlayerState state = newState.get() == VMTPlayerState.VIDEO_PREPARED ? VMTPlayerState.VIDEO_PREPARED : newState.get();
        // Only VIDEO_PREPARED and COMPLETION are forwarded. Every other state is ignored.
        switch (state) {
            case VIDEO_PREPARED:
                mAttachedPlugin.onVideoPrepare();
                break;
            case COMPLETION:
                mAttachedPlugin.onCompletion();
                break;
        }
    }

    @Subscribe
    public void onPauseEvent(OnPauseEvent event) {
        mAttachedPlugin.onPause();
    }

    @Subscribe
    public void onPlayEvent(OnPlayEvent event) {
        mAttachedPlugin.onPlay();
    }
}
