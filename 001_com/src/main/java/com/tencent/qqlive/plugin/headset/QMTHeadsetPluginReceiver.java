/*
 * Connects the player to QMTHeadsetPlugin. On attach it registers itself as the plugin's delegate
 * and forwards each change of the player's mute state. When a plugin-installed event arrives, it
 * caches the arbiter info, which isPageFront reads to tell whether the player is in the
 * foreground. Detaching clears the delegate and the cached info, so isPageFront answers false
 * until the next installed event.
 */
package com.tencent.qqlive.plugin.headset;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.event.OnVMTPlayerInstalledEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterInfo;

import org.greenrobot.eventbus.Subscribe;

/**
 * 耳机播放辅助Receiver
 */
public class QMTHeadsetPluginReceiver extends VMTBasePluginReceiver<QMTHeadsetPlugin> implements IQMTHeadsetReceiverDelegate {

    QMTPlayerArbiterInfo mPlayerArbiterInfo;

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        mAttachedPlugin.setReceiverDelegate(this);
        observe(VMTPlayerInfo.class, VMTPlayerInfo::isMute, (oldValue, newValue) -> {
            // A null mute value counts as not muted.
            boolean isMute = newValue != null ? newValue : false;
            mAttachedPlugin.setMutePlay(isMute);
        });
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        mAttachedPlugin.setReceiverDelegate(null);
        mPlayerArbiterInfo = null;
    }

    @Subscribe
    public void onPluginInstalled(OnVMTPlayerInstalledEvent event) {
        // Looked up only once, then kept until detach resets it to null.
        if (mPlayerArbiterInfo == null) {
            mPlayerArbiterInfo = mPlayerContext.getPluginInfo(QMTPlayerArbiterInfo.class);
        }
    }

    @Override
    public boolean isPageFront() {
        return mPlayerArbiterInfo != null && mPlayerArbiterInfo.isPlayerInForeground();
    }

    @Override
    public boolean isNeedHandlePlayByHeadsetStatus() {
        return true;
    }
}
