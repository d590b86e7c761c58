/*
 * Carries the state a BVSeekBarView binds to: observable progress and max values, and the listener
 * that receives the user's slider changes. Both observables start empty, and the view ignores null
 * values, so nothing changes on screen until a value is set.
 */
package com.tencent.qqlive.plugin.brightvolume.brightness;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;
import com.tencent.qqlive.plugin.brightvolume.ISeekChangeListener;

public class BVSeekBarViewModel extends VMTBaseUIComponentViewModel {
    private final ISeekChangeListener mSeekBarChangedListener;
    private final VMTObservableData<Integer> mProgress;
    private final VMTObservableData<Integer> mMax;

    public BVSeekBarViewModel(VMTBasePlugin<?, ?, ?> plugin, ISeekChangeListener seekBarChangedListener) {
        super(plugin);
        this.mSeekBarChangedListener = seekBarChangedListener;
        mProgress = new VMTObservableData<>();
        mMax = new VMTObservableData<>();
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        // Unless another view type is chosen, the component is shown as the brightness slider.
        return BrightnessBarView.class;
    }

    public VMTObservableData<Integer> getProgress() {
        return mProgress;
    }

    public VMTObservableData<Integer> getMax() {
        return mMax;
    }

    public ISeekChangeListener getSeekBarChangedListener() {
        return mSeekBarChangedListener;
    }
}
