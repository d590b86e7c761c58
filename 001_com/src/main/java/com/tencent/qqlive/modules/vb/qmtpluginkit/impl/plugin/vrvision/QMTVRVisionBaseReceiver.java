/*
 * Bridges player and screen events into the VR vision plugin. Once attached, it watches the
 * player's observable state and asks the plugin to apply VR mode whenever the video becomes
 * prepared. It also receives bus events for screen-mode changes and panel visibility, and forwards
 * them as a dual-vision exit, a small-screen flag update and a button refresh.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class QMTVRVisionBaseReceiver extends VMTBasePluginReceiver<QMTVRVisionPlugin> {

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Registered after the base attach step; the callback looks only at the current value and
        // ignores the previous one.
        observe(VMTPlayerInfo.class, VMTPlayerInfo::getObservableState, this::onPlayerStateChanged);
    }

    protected void onPlayerStateChanged(ObservedValue<VMTPlayerState> last, ObservedValue<VMTPlayerState> current) {
        if (current == null) {
            return;
        }
        if (current.getValue() == VMTPlayerState.VIDEO_PREPARED) {
            mAttachedPlugin.setVRMode();
        }
    }

    @Subscribe
    public void onScreenRotate(OnQMTScreenModeChangedEvent event) {
        // Dual vision is exited only on an actual change into small screen, so a repeated
        // small-screen event posts no extra exit request.
        if (event.hasChanged()) {
            if (event.isSmallScreen()) {
                mAttachedPlugin.exitVRDualVisionMode();
            }
        }
        // The flag is updated on every event, changed or not, so a later button click knows
        // whether to ask for landscape first.
        mAttachedPlugin.setIsSmallScreen(event.isSmallScreen());
    }

    @Subscribe
    public void onBottomBarShow(OnQMTPanelVisibilityChangedEvent event) {
        mAttachedPlugin.refreshButton();
    }
}
