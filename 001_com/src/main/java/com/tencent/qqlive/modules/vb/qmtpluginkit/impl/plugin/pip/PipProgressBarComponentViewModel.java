/*
 * Holds PiP playback progress as an observable Float and names PipProgressBarComponentView as its
 * default view. That view observes the field and redraws the bar on each update.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class PipProgressBarComponentViewModel extends VMTBaseUIComponentViewModel {

    /**
     * Starts with no value; PipProgressBarComponentView draws a null value as zero progress.
     */
    protected final BaseObservableField<Float> processInfoField = new BaseObservableField<>();

    public PipProgressBarComponentViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @Override
    public String getDefaultViewIdentify() {
        return "PipProgressBarComponentViewModel";
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return PipProgressBarComponentView.class;
    }

    /**
     *
     * @param progress 范围是 0 - 1.0
     */
    public void updateProcess(float progress) {
        // No clamping happens here; the view clamps the value to the bar's range when drawing.
        processInfoField.setValue(progress);
    }

}
