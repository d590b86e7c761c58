/*
 * Sets the visibility of the attached center container plugin from audio playback and from the
 * panel visibility plugin. On attach, and on each panel visibility event, it first calls
 * supportNotchDisplay. It then hides the plugin while audio plays, and otherwise follows the panel
 * state. The audio/video switch event reads the audio flag from the event itself and does not make
 * the notch call. A missing panel info plugin counts as visible.
 */
package com.tencent.qqlive.plugin.centerlarge;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio.OnAudioVideoPlayerSwitchedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.IQMTPanelVisibilityPluginInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import org.greenrobot.eventbus.Subscribe;

public class QMTCenterLargeReceiver extends VMTBasePluginReceiver<QMTCenterContainerPlugin>{
    private static final String TAG = "QMTCenterLargeReceiver";

    private boolean isAudioPlaying() {
        return getContext().getPlayerInfo().isAudioPlaying().get();
    }

    @Override
    protected void onAttachedToPage() {
        mAttachedPlugin.supportNotchDisplay();
        if (isAudioPlaying()) {
            // The return keeps audio playback hiding the container whatever the panel reports.
            mAttachedPlugin.updateVisibility(false);return;
        }
        IQMTPanelVisibilityPluginInfo qmtPanelVisibilityPluginInfo = mPlayerContext.getPluginInfo(IQMTPanelVisibilityPluginInfo.class);
        // With no panel info plugin registered, the container is shown by default.
        mAttachedPlugin.updateVisibility(qmtPanelVisibilityPluginInfo == null || qmtPanelVisibilityPluginInfo.isVisible());
    }


    @Subscribe
    public void onQMTPanelVisibilityChangedEvent(OnQMTPanelVisibilityChangedEvent event) {
        mAttachedPlugin.supportNotchDisplay();
        if (isAudioPlaying()) {
            mAttachedPlugin.updateVisibility(false);return;
        }
        // The panel state comes from the event here, not from the panel info plugin.
        mAttachedPlugin.updateVisibility(event.isVisible());
    }

    @Subscribe
    public void onAudioVideoPlayerSwitchedEvent(OnAudioVideoPlayerSwitchedEvent event) {
        // Visibility here follows the audio/video switch and, for video, the panel visibility.
        IQMTPanelVisibilityPluginInfo qmtPanelVisibilityPluginInfo = mPlayerContext.getPluginInfo(IQMTPanelVisibilityPluginInfo.class);
        mAttachedPlugin.updateVisibility(!event.isAudioPlaying()
                && (qmtPanelVisibilityPluginInfo == null || qmtPanelVisibilityPluginInfo.isVisible()));
    }
}
