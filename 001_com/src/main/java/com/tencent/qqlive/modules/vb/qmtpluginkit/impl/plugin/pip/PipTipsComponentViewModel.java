/*
 * View model for the PiP tips component. It holds the tips text in a TextField and names
 * PipTipsView as its default view, which binds that field to the inflated layout.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class PipTipsComponentViewModel extends VMTBaseUIComponentViewModel {

    /**
     * Package-private so PipTipsView, in the same package, can read it when binding.
     */
    final TextField mTipsField = new TextField();

    public PipTipsComponentViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return PipTipsView.class;
    }

    @Override
    public String getDefaultViewIdentify() {
        return "PipTipsComponentViewModel";
    }
}
