package com.tencent.qqlive.modules.vb.playerplugin.impl.stretch;

import com.tencent.qqlive.modules.vb.playerplugin.impl.MediaPlayerWrapper;
import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

/**
 * Sets how the video fills the view (the player's XY-axis mode) and records it in the player info.
 */
public class StretchModeHandler extends PlayerPluginBase<MediaPlayerWrapper> {
    public void setStretchMode(int stretchMode) {
        player.setXYaxis(stretchMode);
        playerInfo.setStretchMode(stretchMode);
    }
}
