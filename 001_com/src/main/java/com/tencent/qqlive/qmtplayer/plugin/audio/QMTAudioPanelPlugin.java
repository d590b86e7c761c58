/*
 * Runs the audio playback panel: it creates the panel's view model on first show and feeds it the
 * poster and play state from player callbacks. Panel taps become pause, play, seek and
 * audio-effect events. HDR Plus taps post add or remove events for one surround effect, with this
 * plugin as the callback. onAudioFxOperateResult then maps the result code onto the panel's switch
 * state.
 */
package com.tencent.qqlive.qmtplayer.plugin.audio;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.BaseVMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.IVMTAudioFxOperateCallback;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.RequestAddAudioFxEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.RequestRemoveAudioFxEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.event.QMTDefinitionSwitchAnimationEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.QMTUtils;
import com.tencent.qqlive.qmtplayer.plugin.audio.field.HDRPlusAudioStatus;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;

public class QMTAudioPanelPlugin extends BaseVMTPlayerPlugin<IAudioPlayingDataSource, VMTBasePluginInfo,
        VMTBasePluginViewConfig> implements IVMTAudioFxOperateCallback {

    private static final String TAG = "QMTAudioPanelPlugin";
    private AudioPanelVM mAudioPanelVM;
    /**
     * Created on the first HDR Plus request and reused for every later add and remove.
     */
    private ITVKAudioFx mHDRAudioFx;
    //onVideoPrepare时面板视图尚未创建则置为true
    private boolean mChangeAudioDefinitionAfterInit = false;
    //记录是否在本次播放中展示过HDR Plus提示动画
    private boolean mHadShowHDRPlusAnimation = false;

    private void showAudioPanel() {
        if (mAudioPanelVM == null) {
            // Play callbacks before this point were dropped by their null checks, so the initial
            // icon state is read from the player.
            mAudioPanelVM = new AudioPanelVM(this);
            if (getContext().getPlayerInfo().isPlaying()) {
                mAudioPanelVM.playerIconSelectStatus.set(true);
            }
        }
        mAudioPanelVM.setVisibility(View.VISIBLE);
        // The poster is pushed again on every show, not only when the model is created.
        if(mDataSource != null) {
            mAudioPanelVM.posterField.set(mDataSource.getHorizontalPoster());
        }
    }

    private void showHDRAnimationFinishEvent() {
        // A null switch state counts as selected here, as it does for result code 1.
        if (mAudioPanelVM != null && (mAudioPanelVM.hdrPlusState.get() == HDRPlusAudioStatus.STATUS_SELECT ||
                mAudioPanelVM.hdrPlusState.get() == null)) {
            QMTDefinitionSwitchAnimationEvent hdrPlusFinishEvent = new QMTDefinitionSwitchAnimationEvent(VMTDefinition.HDR_PLUS);
            // Only the finish part of the HDR Plus animation is requested.
            hdrPlusFinishEvent.showStartAnimation = false;
            postEvent(hdrPlusFinishEvent);
        }
    }

    private void handleAudioFxFinish(HDRPlusAudioStatus status) {
        // A null status leaves the current switch state untouched.
        if (mAudioPanelVM != null && status != null) {
            mAudioPanelVM.hdrPlusState.set(status);
        }
    }

    @Override
    protected void onDataSourceChanged(@Nullable IAudioPlayingDataSource dataSource) {
        super.onDataSourceChanged(dataSource);
        // Before the first show there is no view model; showAudioPanel sets the poster then.
        if (mAudioPanelVM != null && dataSource != null) {
            mAudioPanelVM.posterField.set(dataSource.getHorizontalPoster());
        }
    }

    public void hideAudioPanel() {
        if (mAudioPanelVM != null) {
            mAudioPanelVM.setVisibility(View.GONE);
        }
        // Cleared on hide so the next playback can mark the HDR Plus animation again.
        mHadShowHDRPlusAnimation = false;
    }

    @Override
    @Nullable
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.LOW;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTAudioPanelReceiver.class;
    }

    public void onVideoPrepare() {
        // If the panel or its view does not exist yet, the work is only flagged for later.
        if (mAudioPanelVM == null || mAudioPanelVM.getView() == null) {
            mChangeAudioDefinitionAfterInit = true;
        } else {
            // Set at most once per playback, until hideAudioPanel clears it.
            if (!mHadShowHDRPlusAnimation && QMTUtils.isAudioPlaying(getContext())) {
                mHadShowHDRPlusAnimation = true;
            }
        }
    }

    public void onCompletion() {
        if (mAudioPanelVM != null) {
            mAudioPanelVM.playerIconSelectStatus.set(false);
        }
    }

    public void onPause() {
        if (mAudioPanelVM != null) {
            mAudioPanelVM.playerIconSelectStatus.set(false);
        }
    }

    public void onPlay() {
        if (mAudioPanelVM != null) {
            mAudioPanelVM.playerIconSelectStatus.set(true);
        }
    }

    public void onAudioPlayerExtendFinish() {
        showAudioPanel();
    }

    public void requestHDRPlusAudio(boolean isOpen) {
        if (mHDRAudioFx == null) {
            // Uses the player SDK's proxy factory to create a surround-type effect.
            mHDRAudioFx = TVKSDKMgr.getProxyFactory().createAudioFx(TVKAudioFxType.EFFECT_TYPE_SURROUND);
        }
        if (isOpen) {
            // Passing this makes the player report the outcome through onAudioFxOperateResult.
            postEvent(new RequestAddAudioFxEvent(mHDRAudioFx, this));
        } else {
            postEvent(new RequestRemoveAudioFxEvent(mHDRAudioFx, this));
        }
    }

    public void handlePlayerClick(boolean isPlaying) {
        if (isPlaying) {
            postEvent(new RequestPauseEvent());
        } else {
            // After playback completes, a tap posts a seek to position 0 instead of a play event.
            if (getPlayerInfo().getState() == VMTPlayerState.COMPLETION) {
                postEvent(new RequestSeekEvent(0));
            }else {
                postEvent(new RequestPlayEvent(true));
            }
        }
    }

    @Override
    public void onAudioFxOperateResult(int resultCode) {
        switch (resultCode){
            // Code 0 maps to UN_SELECT and code 2 maps to DISABLE.
            case 0:
                handleAudioFxFinish(HDRPlusAudioStatus.STATUS_UN_SELECT);
                break;
            case 1:
                // Code 1 changes the switch only while no state has been set; otherwise
                // handleAudioFxFinish(null) keeps the current one.
                if (mAudioPanelVM != null && mAudioPanelVM.hdrPlusState.get() == null) {
                    // 默认情况下，没有开启 也没有关闭 就是enable的状态
                    handleAudioFxFinish(HDRPlusAudioStatus.STATUS_SELECT);
                } else {
                    handleAudioFxFinish(null);
                }
                break;
            case 2:
                handleAudioFxFinish(HDRPlusAudioStatus.STATUS_DISABLE);
                break;
            // Any other result code leaves the panel unchanged.
            default:
                break;

        }
    }
}
