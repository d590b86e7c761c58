/*
 * View model that places the picture-in-picture plugin on the floating layer and names
 * QMTPipPluginView as its default view, so the container created for the plugin is that class.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class QMTPipPluginViewModel extends VMTBasePluginViewModel {
    public QMTPipPluginViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTPipPluginView.class;
    }
}
