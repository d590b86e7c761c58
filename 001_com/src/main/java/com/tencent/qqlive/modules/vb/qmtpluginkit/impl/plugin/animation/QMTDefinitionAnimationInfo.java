/*
 * Holds one observable flag, false at start, recording whether the definition switch animation is
 * showing; record writes it and the getter hands out the same object.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;

/**
 * Shared by DefinitionSwitchAnimationPlugin: whether a definition switch animation is on screen.
 */
public class QMTDefinitionAnimationInfo extends VMTBasePluginInfo {
    private final VMTObservableData<Boolean> mShowingDefinitionSwitchAnim = new VMTObservableData<>(false);

    public void recordShowingDefinitionSwitchAnim(boolean isShowing) {
        mShowingDefinitionSwitchAnim.set(isShowing);
    }

    /**
     * Returns the field itself, so observers see every later record call.
     */
    public AbsObservableData<Boolean> getShowingDefinitionSwitchAnim() {
        return mShowingDefinitionSwitchAnim;
    }
}
