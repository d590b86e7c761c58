/*
 * View model of the bottom-bar play button. The plugin hands in the click listener once at
 * construction, and it pushes the play state through updatePlayState into an observable field the
 * view can watch. getDefaultViewType binds this model to PlayButtonComponentView.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.playbutton;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

/**
 * Play/pause button: its click listener and whether the player is playing.
 */
public class PlayButtonComponentViewModel extends VMTBaseUIComponentViewModel {
    public final View.OnClickListener onClickListener;
    /**
     * This field is unset until updatePlayState is first called, so a watcher can see null before
     * the first state arrives.
     */
    public final VMTObservableData<Boolean> isPlayingField = new VMTObservableData<>();

    public PlayButtonComponentViewModel(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener clickListener) {
        super(plugin);
        onClickListener = clickListener;
    }

    public void updatePlayState(boolean isPlaying) {
        isPlayingField.set(isPlaying);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return PlayButtonComponentView.class;
    }
}
