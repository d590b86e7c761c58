/*
 * Carries the current gesture chain head from the plugin to QMTPlayerGestureView and places that
 * view in the layer below the control bar.
 */
package com.tencent.qqlive.plugin.gesture;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class QMTPlayerGestureViewModel extends VMTBasePluginViewModel {

    /**
     * Starts as null, and the view's observer ignores null, so nothing is installed until the
     * plugin sets a chain.
     */
    final VMTObservableData<GestureChain> mCheckGestureChain = new VMTObservableData<>(null, VMTObservableData.COMPARATOR_NULL);

    public QMTPlayerGestureViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.BELOW_CONTROL_BAR_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return QMTPlayerGestureView.class;
    }
}
