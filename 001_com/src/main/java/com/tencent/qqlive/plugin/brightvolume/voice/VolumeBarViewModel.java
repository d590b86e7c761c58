/*
 * A seek bar view model for volume: it names VolumeBarView as its view and writes volume values
 * into the inherited max and progress data, while seek changes go to the listener handed to the
 * parent.
 */
package com.tencent.qqlive.plugin.brightvolume.voice;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;
import com.tencent.qqlive.plugin.brightvolume.ISeekChangeListener;
import com.tencent.qqlive.plugin.brightvolume.brightness.BVSeekBarViewModel;

/**
 * 音量条的 view model：系统音量的最大值与当前值
 */
public class VolumeBarViewModel extends BVSeekBarViewModel {

    public VolumeBarViewModel(VMTBasePlugin<?, ?, ?> plugin, ISeekChangeListener seekBarChangedListener) {
        super(plugin, seekBarChangedListener);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return VolumeBarView.class;
    }

    /**
     * Volume values are raw integers stored unchanged; for example, max 15 and current 7 put the
     * bar a little under half.
     */
    public void setMaxVolume(int maxVolume) {
        getMax().set(maxVolume);
    }

    public void setCurrentVolume(int currentVolume) {
        getProgress().set(currentVolume);
    }
}
