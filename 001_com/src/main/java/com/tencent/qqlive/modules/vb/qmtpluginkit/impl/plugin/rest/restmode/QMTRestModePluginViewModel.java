/*
 * Backs the rest-mode panel: it places the view on the floating layer and names
 * QMTRestModePluginView as its default view. It carries the state supplier and click listener
 * given at construction, which the view reads when it binds. restModeChangeField is what the bound
 * view observes to refresh its selection.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.OnRestViewClickListener;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.RestModeStateSupplier;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.field.RestModeChangeField;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class QMTRestModePluginViewModel extends VMTBasePluginViewModel {
    /**
     * Public so the view can attach and remove its observer directly; every change makes the view
     * call refreshSelection.
     */
    public RestModeChangeField restModeChangeField = new RestModeChangeField();
    private RestModeStateSupplier mStateSupplier;
    private OnRestViewClickListener mRestViewClickListener;

    public QMTRestModePluginViewModel(VMTBasePlugin<?, ?, ?> plugin, RestModeStateSupplier stateSupplier,
                                      OnRestViewClickListener restViewClickListener) {
        super(plugin);
        mStateSupplier = stateSupplier;
        mRestViewClickListener = restViewClickListener;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTRestModePluginView.class;
    }

    public RestModeStateSupplier getStateSupplier() {
        return mStateSupplier;
    }

    public OnRestViewClickListener getRestViewClickListener() {
        return mRestViewClickListener;
    }

}
