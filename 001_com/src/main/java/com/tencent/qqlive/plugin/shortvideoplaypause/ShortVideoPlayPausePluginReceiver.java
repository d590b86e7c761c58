/*
 * Listens to the player on behalf of the play/pause plugin and forwards everything to the attached
 * plugin. A player state of error or completion, and each play or pause event, refreshes the shown
 * state. A single tap-up event from the gesture plugin toggles playback instead.
 */
package com.tencent.qqlive.plugin.shortvideoplaypause;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.gesture.event.OnQMTSingleTapUpEvent;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class ShortVideoPlayPausePluginReceiver extends VMTBasePluginReceiver<ShortVideoPlayPausePlugin> {

    @Override
    protected void onAttachedToPlayer() {
        Function<VMTPlayerInfo, AbsObservableData<ObservedValue<VMTPlayerState>>> function = VMTPlayerInfo::getObservableState;
        // A null value is ignored, and every state other than ERROR and COMPLETION falls through
        // the switch with no action, since play and pause are handled by the event subscribers
        // below.
        OnDataChangedObserver<ObservedValue<VMTPlayerState>> observer = (oldData, newData) -> {
            if (newData == null) {
                return;
            }
            switch (newData.getValue()) {
                case ERROR:
                case COMPLETION:
                    mAttachedPlugin.updatePlayState();
                    break;
            }
        };
        // Registers the observer on the player info's observable state, which the method reference
        // above selects.
        observe(VMTPlayerInfo.class, function, observer);
    }

    @Subscribe
    public void onPlayed(OnPlayEvent playEvent) {
        mAttachedPlugin.updatePlayState();
    }

    @Subscribe
    public void onPaused(OnPauseEvent pauseEvent) {
        mAttachedPlugin.updatePlayState();
    }

    /**
     * Each single tap-up toggles between play and pause through the plugin.
     */
    @Subscribe
    public void onGestureSingleClickEvent(OnQMTSingleTapUpEvent event) {
        mAttachedPlugin.postPlayEvent();
    }
}
