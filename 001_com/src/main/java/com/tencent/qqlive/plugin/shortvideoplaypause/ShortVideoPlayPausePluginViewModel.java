/*
 * Holds the play/pause overlay's state as an observable Boolean that the plugin sets and the view
 * observes, and places the overlay on the control bar layer with ShortVideoPlayPausePluginView as
 * its default view.
 */
package com.tencent.qqlive.plugin.shortvideoplaypause;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class ShortVideoPlayPausePluginViewModel extends VMTBasePluginViewModel {

    /**
     * Holds no value until the first updatePlayState call; the view in this package observes it
     * directly.
     */
    protected final VMTObservableData<Boolean> isPlayingField = new VMTObservableData<>();

    public ShortVideoPlayPausePluginViewModel(VMTBasePlugin<?,?,?> plugin) {
        super(plugin);
    }


    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.CONTROL_BAR_LAYER;
    }
    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return ShortVideoPlayPausePluginView.class;
    }

    /**
     * The plugin's only way to change the shown state; the view reacts through its observer on
     * this field.
     */
    public void updatePlayState(boolean isPlaying) {
        isPlayingField.set(isPlaying);
    }
}
