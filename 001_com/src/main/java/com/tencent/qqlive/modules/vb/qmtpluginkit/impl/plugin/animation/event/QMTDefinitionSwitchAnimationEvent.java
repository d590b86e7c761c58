/*
 * An intent event addressed to DefinitionSwitchAnimationPlugin, carrying the definition being
 * switched to plus two flags.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.DefinitionSwitchAnimationPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class QMTDefinitionSwitchAnimationEvent implements IVMTIntentEvent {
    @NonNull
    public VMTDefinition targetDefinition;

    /**
     * Both flags start true, so a sender that wants either one off must set it to false after
     * construction.
     */
    public boolean showStartAnimation = true;
    public boolean switchSuccess = true;

    public QMTDefinitionSwitchAnimationEvent(@NonNull VMTDefinition targetDefinition) {
        this.targetDefinition = targetDefinition;
    }


    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return DefinitionSwitchAnimationPlugin.class;
    }
}
