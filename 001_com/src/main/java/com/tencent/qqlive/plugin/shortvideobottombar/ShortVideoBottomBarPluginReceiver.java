/*
 * Makes the bottom bar refresh its remaining time on player activity. When the receiver is
 * attached to the player, it watches the player state, and play, pause, error and heartbeat events
 * each call updateDuration on the attached plugin. The plugin reads fresh values from the player
 * info on every call, so repeated or extra calls only rewrite the same kind of value.
 */
package com.tencent.qqlive.plugin.shortvideobottombar;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import org.greenrobot.eventbus.Subscribe;

/**
 * 短视频底部栏插件事件接收器
 */
public class ShortVideoBottomBarPluginReceiver extends VMTBasePluginReceiver<ShortVideoBottomBarPlugin> {

    @Override
    protected void onAttachedToPlayer() {
        // The player info's observable state is watched from attachment onward; a null new value
        // is ignored.
        observe(VMTPlayerInfo.class,
                VMTPlayerInfo::getObservableState, (oldValue, newValue) -> {
                    if (newValue == null) {
                        return;
                    }
                    // The switch needs a non-null VMTPlayerState value, since switching on a null
                    // enum throws NullPointerException.
                    VMTPlayerState playerState = (VMTPlayerState) newValue.get();
                    switch (playerState) {
                        // Only the prepared and completion states trigger a refresh; every other
                        // state passes through unchanged.
                        case VIDEO_PREPARED:
                        case COMPLETION:
                            mAttachedPlugin.updateDuration();
                            break;
                    }
                });
    }


    @Subscribe
    public void onPlayed(OnPlayEvent event) {
        mAttachedPlugin.updateDuration();
    }

    @Subscribe
    public void onPaused(OnPauseEvent event) {
        mAttachedPlugin.updateDuration();
    }

    @Subscribe
    public void onnError(OnErrorEvent event) {
        mAttachedPlugin.updateDuration();
    }

    /**
     * Heartbeat events make repeated refreshes on top of the one-off state changes above.
     */
    @Subscribe
    public void onHeartbeat(OnHeartbeatEvent event) {
        mAttachedPlugin.updateDuration();
    }

}
