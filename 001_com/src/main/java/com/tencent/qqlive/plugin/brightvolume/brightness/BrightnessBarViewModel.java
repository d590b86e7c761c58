/*
 * Adds nothing to BVSeekBarViewModel: the constructor hands the plugin and seek listener straight
 * to it, and the view type is inherited rather than overridden here.
 */
package com.tencent.qqlive.plugin.brightvolume.brightness;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.brightvolume.ISeekChangeListener;

/**
 * 亮度条的 view model，显示为 BrightnessBarView
 */
public class BrightnessBarViewModel extends BVSeekBarViewModel {

    public BrightnessBarViewModel(VMTBasePlugin<?, ?, ?> plugin, ISeekChangeListener seekBarChangedListener) {
        super(plugin, seekBarChangedListener);
    }
}
