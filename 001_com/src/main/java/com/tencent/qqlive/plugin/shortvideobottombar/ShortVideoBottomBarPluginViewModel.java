/*
 * Holds the bottom bar's remaining time as one observable Long on the control bar layer, shown by
 * ShortVideoBottomBarPluginView. The plugin writes the value through updateRemainingTime, and the
 * view observes mCurDurationField directly. The field is protected, so that view can reach it from
 * the same package.
 */
package com.tencent.qqlive.plugin.shortvideobottombar;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class ShortVideoBottomBarPluginViewModel extends VMTBasePluginViewModel {

    protected final VMTObservableData<Long> mCurDurationField = new VMTObservableData<>();

    public ShortVideoBottomBarPluginViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.CONTROL_BAR_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return ShortVideoBottomBarPluginView.class;
    }



    /**
     * Receives the remaining time, meaning duration minus display time as computed by the plugin,
     * and stores it as given.
     */
    public void updateRemainingTime(long curDuration){
        mCurDurationField.set(curDuration);
    }
}
