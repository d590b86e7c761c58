/*
 * View model that keeps HDRPlusAnimationVM's behaviour and changes only the view it names as
 * default; the plugin and the shared animation info go straight to the parent.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.plus;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.QMTDefinitionAnimationInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

/**
 * HDR Plus animation with the audio finish text, driven by QMTDefinitionSwitchAnimationEvent.
 */
public class HDRPlusAudioAnimationVM extends HDRPlusAnimationVM {

    public HDRPlusAudioAnimationVM(VMTBasePlugin<?, ?, ?> plugin, QMTDefinitionAnimationInfo params) {
        super(plugin, params);
    }

    /**
     * The only override: picks the audio variant of the view.
     */
    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return HDRPlusAudioAnimationView.class;
    }
}
