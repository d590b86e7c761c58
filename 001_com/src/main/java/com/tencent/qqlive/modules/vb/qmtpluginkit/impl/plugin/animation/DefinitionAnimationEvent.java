/*
 * Intent event that carries a video info for a definition switch animation and names
 * DefinitionSwitchAnimationPlugin as its receiver; the info is kept as given and never replaced.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * A definition switch to animate; its video info carries the target definition.
 */
public class DefinitionAnimationEvent implements IVMTIntentEvent {
    private final VMTVideoInfo mVideoInfo;

    public DefinitionAnimationEvent(VMTVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public VMTVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    /**
     * Fixed receiver: every instance is addressed to the same plugin class.
     */
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return DefinitionSwitchAnimationPlugin.class;
    }
}
