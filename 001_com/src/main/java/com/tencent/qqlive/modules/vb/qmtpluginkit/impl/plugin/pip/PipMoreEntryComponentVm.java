/*
 * Reuses the picture-in-picture entry view model with its click listener passed unchanged to the
 * parent, and only changes the view: PipMoreEntryView as the default type, under its own fixed
 * identify string.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

/**
 * The picture-in-picture entry inside the more panel.
 */
public class PipMoreEntryComponentVm extends PipEntryComponentViewModel {
    public PipMoreEntryComponentVm(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener listener) {
        super(plugin, listener);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return PipMoreEntryView.class;
    }

    /**
     * The identify is the class's simple name written as a literal, so renaming the class leaves
     * it unchanged.
     */
    @Override
    public String getDefaultViewIdentify() {
        return "PipMoreEntryComponentVm";
    }
}
