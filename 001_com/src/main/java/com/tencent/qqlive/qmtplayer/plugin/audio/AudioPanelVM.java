/*
 * Holds the audio panel's observable state and turns taps on the panel into calls on the owning
 * plugin. The plugin writes the poster URL and play state, and the bound view observes them. The
 * click listeners read that state back to choose a request. hdrPlusState is changed here on a tap,
 * before the effect result arrives.
 */
package com.tencent.qqlive.qmtplayer.plugin.audio;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;
import com.tencent.qqlive.qmtplayer.plugin.audio.field.HDRPlusAudioStatus;

public class AudioPanelVM extends VMTBasePluginViewModel {
    private QMTAudioPanelPlugin mQMTAudioPanelPlugin;
    /**
     * The plugin sets this poster URL, and the view observes it to download the image.
     */
    public VMTObservableData<String> posterField = new VMTObservableData<>();
    /**
     * True while playback runs; the plugin keeps it in step with play, pause and completion.
     */
    public VMTObservableData<Boolean> playerIconSelectStatus = new VMTObservableData<>();
    public VMTObservableData<HDRPlusAudioStatus> hdrPlusState = new VMTObservableData<>();

    public View.OnClickListener hdrPlusClicker = this::handleHDRPlusClick;
    public View.OnClickListener playerIconClicker = this::handlePlayerIconClick;

    public AudioPanelVM(QMTAudioPanelPlugin plugin) {
        super(plugin);
        mQMTAudioPanelPlugin = plugin;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.BELOW_CONTROL_BAR_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return AudioPanelVMTView.class;
    }

    @Override
    protected void onViewConfigChanged() {
        
    }

    @Override
    protected void onViewUninstalled() {
        super.onViewUninstalled();
    }

    private void handlePlayerIconClick(View v) {
        // Comparing with Boolean.TRUE makes null count as not playing, so the plugin is asked to
        // start or resume instead of pause.
        if (playerIconSelectStatus.get() == Boolean.TRUE) {
            mQMTAudioPanelPlugin.handlePlayerClick(true);
        } else {
            mQMTAudioPanelPlugin.handlePlayerClick(false);
        }
    }

    private void handleHDRPlusClick(View v) {
        // A disabled switch stays disabled and no effect request is sent.
        if (hdrPlusState.get() == HDRPlusAudioStatus.STATUS_DISABLE) {
            hdrPlusState.set(HDRPlusAudioStatus.STATUS_DISABLE);
            return;
        }
        // Every state except UN_SELECT counts as on, including the initial null, so a first tap
        // from null sets UN_SELECT and asks to remove the effect.
        if (hdrPlusState.get() == HDRPlusAudioStatus.STATUS_UN_SELECT) {
            hdrPlusState.set(HDRPlusAudioStatus.STATUS_SELECT);
            sendHDRAudioRequest(true);
        } else {
            hdrPlusState.set(HDRPlusAudioStatus.STATUS_UN_SELECT);
            sendHDRAudioRequest(false);
        }
    }

    private void sendHDRAudioRequest(boolean requestOpen) {
        if (mQMTAudioPanelPlugin != null) {
            mQMTAudioPanelPlugin.requestHDRPlusAudio(requestOpen);
        }
    }
}
