/*
 * Turns player state into keep-screen-on votes for QMTKeepScreenOnPlugin. Play events vote on,
 * while pause, completion and detach vote off. Request events are passed straight to
 * changeKeepScreenOn. On attach it votes on at once if a video is already loaded and playing, so
 * playback already under way counts without waiting for a play event.
 */
package com.tencent.qqlive.plugin.keepscreenon;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import org.greenrobot.eventbus.Subscribe;

public class QMTKeepScreenOnReceiver  extends VMTBasePluginReceiver<QMTKeepScreenOnPlugin> {

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        if (VMTPlayerInfoUtils.isVideoLoaded(getContext().getPlayerInfo()) && getContext().getPlayerInfo().isPlaying()) {
            mAttachedPlugin.setKeepScreenOn(true);
        }
        observe(VMTPlayerInfo.class, VMTPlayerInfo::getObservableState, (oldValue, newValue) -> {
            // A null state is ignored.
            if (newValue == null) {
                return ;
            }
            if (newValue.getValue() == VMTPlayerState.COMPLETION) {
                mAttachedPlugin.setKeepScreenOn(false);
            }
        });
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        // Withdraws this instance's vote, so a detached player can't keep the shared window count
        // above zero.
        mAttachedPlugin.setKeepScreenOn(false);
    }

    @Subscribe
    public void onPlayEvent(OnPlayEvent event) {
        mAttachedPlugin.setKeepScreenOn(true);
    }

    @Subscribe
    public void onPauseEvent(OnPauseEvent event) {
        mAttachedPlugin.setKeepScreenOn(false);
    }


    @Subscribe
    public void onRequestChangeKeepScreenOn(RequestChangeKeepScreenOnEvent event) {
        mAttachedPlugin.changeKeepScreenOn(event.isAutoKeepScreenOn(), event.isOpenKeepScreenOn());
    }
}
