/*
 * A player plugin that turns video looping on or off and reports whether it is on. Its receiver
 * calls openRepeatPlay, which posts a RequestSetLoopbackEvent to the player with the loop type and
 * shows a short toast when looping is turned on. getCurRepeatState reads the loopback type from
 * the player info cached in onAttachedToPage, so it returns false until the plugin is attached to
 * a page. isEnable asks the data source whether repeat play is allowed.
 */
package com.tencent.qqlive.plugin.repeatplay;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestSetLoopbackEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

public class QMTRepeatPlayPlugin extends VMTBasePlugin<QMTRepeatPlayDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    /**
     * This is cached on page attach and stays null before that; getCurRepeatState treats null as
     * not repeating.
     */
    private VMTPlayerInfo mPlayerInfo;

    @Override
    protected void onCreated() {
        super.onCreated();
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        // Events subscribed in QMTRepeatPlayReceiver reach this plugin through this receiver type.
        return QMTRepeatPlayReceiver.class;
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // Cached here so getCurRepeatState can answer without going back to the player context.
        mPlayerInfo = mPlayerContext.getPlayerInfo();
    }

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
    }

    /**
     * A loopbackType of 0 means off and any other value means on; QMTRepeatPlayReceiver passes 1
     * or 0.
     */
    public void openRepeatPlay(int loopbackType) {
        VMTPlayerInfo playerInfo = getContext().getPlayerInfo();
        // The event is posted for every type, including 0, so turning looping off goes through the
        // same path as turning it on.
        postEvent(new RequestSetLoopbackEvent(loopbackType, 0, 0));
        boolean isVideoLoop = loopbackType != 0;
        // The toast is shown only when looping is turned on; turning it off is silent.
        if (isVideoLoop) {
            Toast.makeText(getContext().getAppContext(), R.string.repeat_play_open, Toast.LENGTH_SHORT).show();
            playerInfo.getCurrentVideoInfo();
        }
    }

    public boolean getCurRepeatState() {
        if (mPlayerInfo == null) {
            return false;
        }
        // For example, a loopback type of 1 gives true and a type of 0 gives false.
        return mPlayerInfo.getLoopbackType().get() != 0;
    }

    public boolean isEnable() {
        return mDataSource.isRepeatPlayEnable();
    }
}
