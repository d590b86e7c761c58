/*
 * View model for the HDR10 switch animation: it keeps the base target check, adds an HDR10-only
 * condition, and pairs itself with HDRSwitchAnimationView.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.hdr;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.BaseDefinitionAnimationVM;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.QMTDefinitionAnimationInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class HDRSwitchAnimationVM extends BaseDefinitionAnimationVM {

    public HDRSwitchAnimationVM(VMTBasePlugin<?, ?, ?> plugin, QMTDefinitionAnimationInfo params) {
        super(plugin, params);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return HDRSwitchAnimationView.class;
    }

    /**
     * Both conditions must hold, so any other definition is not treated as a target, even one the
     * base check accepts.
     */
    @Override
    protected boolean isTargetDefinition(VMTDefinition targetDefinition) {
        return super.isTargetDefinition(targetDefinition) && VMTDefinition.HDR10.equals(targetDefinition);
    }
}
