/*
 * A view model shaped like QMTSpeedButtonVM. It exposes the plugin's speed through speedField,
 * seeded at construction and updated through setSpeed. isSpeedEnable asks the plugin on every
 * call.
 */
package com.tencent.qqlive.plugin.playrate.vm;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin;

public class QMTSpeedSelectVM extends VMTBasePluginViewModel {

    public final VMTObservableData<Float> speedField;
    private final QMTSpeedPlayPlugin mPlugin;


    public QMTSpeedSelectVM(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
        speedField = new VMTObservableData<>();
        // The cast throws ClassCastException unless the plugin is a QMTSpeedPlayPlugin, so
        // construction fails before speedField is seeded.
        mPlugin = (QMTSpeedPlayPlugin) plugin;
        speedField.set(mPlugin.getCurSpeed());
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return null;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return null;
    }

    /**
     * Stores the new speed in speedField without telling the plugin.
     */
    public void setSpeed(float speed) {
        speedField.set(speed);
    }

    public boolean isSpeedEnable() {
        return mPlugin.isEnableSpeedPlay();
    }
}
