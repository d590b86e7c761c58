/*
 * View model for the small center container, placed on the control bar layer. It keeps the
 * plugin's info object from construction and writes the view's showing state into it each time the
 * view reports a visibility change.
 */
package com.tencent.qqlive.qmtplayer.plugin.centersmall;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class QMTSmallCenterContainerPluginVM extends VMTBasePluginViewModel {

    private final QMTSmallCenterContainerPluginInfoImpl mPluginInfo;

    public QMTSmallCenterContainerPluginVM(VMTBasePlugin<?, ?, ?> pPlugin,
                                       QMTSmallCenterContainerPluginInfoImpl pInfo) {
        super(pPlugin);
        mPluginInfo = pInfo;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.CONTROL_BAR_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTSmallCenterContainerPluginView.class;
    }

    /**
     * Called from the view's setVisibility; the flag is true only for VISIBLE, so INVISIBLE and
     * GONE both record not showing.
     */
    public void updatePluginInfoViewVisible(boolean pVisible) {
        mPluginInfo.setViewShowing(pVisible);
    }
}
