/*
 * View model for the HDR+ switch animation. Besides narrowing the target check to HDR+, it lets
 * callers push a requested definition and its auth result into the base fields that drive the
 * view.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.plus;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.BaseDefinitionAnimationVM;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.QMTDefinitionAnimationInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class HDRPlusAnimationVM extends BaseDefinitionAnimationVM {

    public HDRPlusAnimationVM(VMTBasePlugin<?, ?, ?> plugin, QMTDefinitionAnimationInfo params) {
        super(plugin, params);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return HDRPlusAnimationView.class;
    }

    @Override
    protected boolean isTargetDefinition(VMTDefinition targetDefinition) {
        return super.isTargetDefinition(targetDefinition) && VMTDefinition.HDR_PLUS.equals(targetDefinition);
    }

    /**
     * Non-HDR+ requests return early and change nothing. The success field is set first, to
     * exactly defAuthSuccess. The definition then goes to the switch field when isSwitch is true,
     * or to the prepare field otherwise. For example, (HDR_PLUS, true, false) stores false and
     * puts HDR_PLUS in the switch field.
     */
    public void onRequestDefinitionAnimation(VMTDefinition requestDefinition, boolean isSwitch, boolean defAuthSuccess) {
        if (!isTargetDefinition(requestDefinition)) {
            return;
        }
        if (defAuthSuccess) {
            videoPrepareDefinitionSuccessField.set(true);
        } else {
            videoPrepareDefinitionSuccessField.set(false);
        }
        if (isSwitch) {
            videoSwitchDefinitionField.set(requestDefinition);
        } else {
            videoPrepareDefinitionField.set(requestDefinition);
        }
    }

}
