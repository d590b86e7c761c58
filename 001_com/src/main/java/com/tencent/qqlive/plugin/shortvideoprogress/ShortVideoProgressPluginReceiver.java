/*
 * Keeps a short-video progress bar in step with playback. On attach it watches the player state,
 * resetting the bar when a video is prepared or stopped and refreshing it on completion. Play,
 * pause, error and heartbeat events each refresh the bar as well. A scale gesture ends any
 * progress seek that is marked active.
 */
package com.tencent.qqlive.plugin.shortvideoprogress;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.scale.gesture.StartScaleEvent;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class ShortVideoProgressPluginReceiver
        extends VMTBasePluginReceiver<ShortVideoProgressPlugin> {

    private static final String TAG = "ShortVideoProgressPluginReceiver";
    /**
     * Guards stopSeek so the plugin is told to stop only while a seek is marked active, and is
     * cleared afterwards so a second scale event does nothing.
     */
    private boolean mIsProgressSeeking = false;

    @Override
    protected void onAttachedToPlayer() {
        observe(VMTPlayerInfo.class, VMTPlayerInfo::getObservableState,
                (OnDataChangedObserver<ObservedValue<VMTPlayerState>>) (oldStateInfo, playerStateInfo) -> {
                    // A null state holder is ignored, leaving the bar as it is.
                    if (playerStateInfo == null) {
                        return;
                    }
                    VMTPlayerState playerState = (VMTPlayerState) playerStateInfo.getValue();
                    switch (playerState) {
                        // Prepared and stopped both start the bar afresh, while playing and the
                        // other states fall to default and are covered by the event subscribers
                        // below.
                        case VIDEO_PREPARED:
                        case STOPPED:
                            mAttachedPlugin.resetProgressBar();
                            break;
                        case COMPLETION:
                            mAttachedPlugin.updateProgressBar();
                            break;
                        default:
                            break;
                    }
                });
    }

    @Subscribe
    public void onPlayed(OnPlayEvent event) {
        mAttachedPlugin.updateProgressBar();
    }

    @Subscribe
    public void onPaused(OnPauseEvent event) {
        mAttachedPlugin.updateProgressBar();
    }

    @Subscribe
    public void onnError(OnErrorEvent event) {
        mAttachedPlugin.updateProgressBar();
    }

    @Subscribe
    public void onHeartbeat(OnHeartbeatEvent event) {
        // Every heartbeat refreshes the bar, which is what moves it forward between state changes.
        mAttachedPlugin.updateProgressBar();
    }

    //scale
    @Subscribe
    public void onStartScaleEventEvent(StartScaleEvent event) {
        // Starting a scale gesture ends the active seek first.
        stopSeek();
    }

    private void stopSeek() {
        if (mIsProgressSeeking) {
            mAttachedPlugin.stopSeek();
            mIsProgressSeeking = false;
        }
    }
}
