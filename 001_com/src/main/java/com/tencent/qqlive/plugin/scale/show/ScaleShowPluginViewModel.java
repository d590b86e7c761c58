/*
 * Carries a scale string from its plugin to the floating layer. showScale stores the string in an
 * observable field, and the view named by getDefaultViewType observes that field to display it.
 */
package com.tencent.qqlive.plugin.scale.show;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.scale.ScalePlugin;

public class ScaleShowPluginViewModel extends VMTBasePluginViewModel {

    /**
     * Package-private so that ScaleShowPluginView, in the same package, can attach its observer.
     */
    final VMTObservableData<String> scaleData;
    public ScaleShowPluginViewModel(ScalePlugin plugin) {
        super(plugin);
        scaleData = new VMTObservableData<>();
    }

    @Override
    @NonNull
    public VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return ScaleShowPluginView.class;
    }

    /**
     * The only entry point that updates scaleData in this class.
     */
    public void showScale(String data) {
        scaleData.set(data);
    }

}
