/*
 * Drives a tap-to-toggle play/pause overlay for short video. The receiver calls postPlayEvent on
 * each single tap and calls updatePlayState when play, pause, error or completion is reported.
 * Both methods push the player's isPlaying flag into the view model, and its view shows or hides
 * the overlay from that flag. The view model is created together with the plugin and is hidden
 * whenever the plugin attaches to a player.
 */
package com.tencent.qqlive.plugin.shortvideoplaypause;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

public class ShortVideoPlayPausePlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    private final static String TAG = "ShortVideoPlayPausePlugin";

    private ShortVideoPlayPausePluginViewModel mShortVideoPlayPausePluginViewModel = new ShortVideoPlayPausePluginViewModel(this);

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return ShortVideoPlayPausePluginReceiver.class;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        if (mShortVideoPlayPausePluginViewModel != null) {
            // Hides the overlay on each attach, before any play state has been reported.
            mShortVideoPlayPausePluginViewModel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns without touching the view model while no player info is available; otherwise mirrors
     * the player's current isPlaying value.
     */
    protected void updatePlayState() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        mShortVideoPlayPausePluginViewModel.updatePlayState(getPlayerInfo().isPlaying());
    }

    protected void postPlayEvent() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        // A playing player gets a pause request and any other state a play request; the view model
        // is then given whatever isPlaying reports right after the event is posted.
        if (playerInfo.isPlaying()) {
            postEvent(new RequestPauseEvent("ShortVideoPlayPausePlugin"));
        } else {
            postEvent(new RequestPlayEvent(true));
        }
        mShortVideoPlayPausePluginViewModel.updatePlayState(getPlayerInfo().isPlaying());
    }
}
