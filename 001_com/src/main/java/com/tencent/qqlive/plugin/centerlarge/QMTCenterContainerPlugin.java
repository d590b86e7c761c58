/*
 * Controls the centre control-bar container of the player: it owns one QMTCenterContainerPluginVM
 * and decides whether the container and its right slide area are shown. The view model is created
 * before attaching to the player. After attaching, a player-state observer hides the right area on
 * COMPLETION and re-evaluates it on VIDEO_PREPARED. isEnableShowRightSlide combines several player
 * checks into that decision. A new data source reapplies notch padding and hides the right area
 * again, and the shared info object is also updated by the view model.
 */
package com.tencent.qqlive.plugin.centerlarge;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.FullScreenControllerWidthUtils;
import com.tencent.qqlive.plugin.common.IQMTCenterContainerPluginInfo;

public class QMTCenterContainerPlugin extends VMTBasePlugin<IVMTPluginDataSource, IQMTCenterContainerPluginInfo, VMTBasePluginViewConfig> {
    private QMTCenterContainerPluginVM mCenterLargePluginVM;

    private QMTCenterContainerPluginInfoImpl mPluginInfo = new QMTCenterContainerPluginInfoImpl();

    /**
     * Returns null when no player context is attached; each check below tests for that and then
     * treats its condition as false.
     */
    private VMTPlayerInfo getVmtPlayerInfo() {
        if (mPlayerContext == null) {
            return null;
        }
        return mPlayerContext.getPlayerInfo();
    }

    private void setRightVisible(int visibility) {
        if (mCenterLargePluginVM == null) {
            return;
        }
        mCenterLargePluginVM.setRightVisible(visibility);
    }

    /**
     * Any single blocking condition hides the right slide; it is allowed only when all six checks
     * pass, for example for a prepared, non-live video with no ad playing.
     */
    private boolean isEnableShowRightSlide() {
        //移动网络确认状态下没有
        if (inMobileConfirmState()) {
            return false;
        }
        //VR没有
        if (isVrMode()) {
            return false;
        }
        //音频没有
        if (isAudioPlaying()) {
            return false;
        }
        //播放完毕时没有
        if (isCompletion()) {
            return false;
        }
        //广告播放时候没有
        if (isADing()) {
            return false;
        }
        //直播情况下没有
        if (isLive()) {
            return false;
        }
        return true;
    }

    private boolean inMobileConfirmState() {
        //暂未实现
        return false;
    }

    private boolean isVrMode() {
        return getVmtPlayerInfo() != null && getVmtPlayerInfo().isVRMode().get();
    }

    private boolean isADing() {
        return getVmtPlayerInfo() != null && getVmtPlayerInfo().isADPlaying();
    }

    private boolean isCompletion() {
        return getVmtPlayerInfo() != null && VMTPlayerState.COMPLETION == getVmtPlayerInfo().getState();
    }

    private boolean isAudioPlaying() {
        //暂未实现
        return false;
    }

    private boolean isLive() {
        return getVmtPlayerInfo() != null && VMTVideoInfoUtils.isLive(getVmtPlayerInfo().getCurrentVideoInfo());
    }

    @Nullable
    @Override
    public IQMTCenterContainerPluginInfo getSharedInfo() {
        return mPluginInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTCenterLargeReceiver.class;
    }

    /**
     * The view model is built only once and kept across later attaches, so its observable fields
     * and shared info persist.
     */
    @Override
    protected void willAttachToPlayer() {
        super.willAttachToPlayer();
        if (mCenterLargePluginVM == null) {
            mCenterLargePluginVM = new QMTCenterContainerPluginVM(this, mPluginInfo);
        }
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        // Only these two states act; any other state change leaves the current right-slide
        // visibility untouched.
        observePlayerInfoData(vmtPlayerInfo -> vmtPlayerInfo.getObservableState(), (oldValue, newValue) -> {
            if (newValue.getValue() == VMTPlayerState.COMPLETION) { //播放完
                setRightVisible(View.GONE);
            } else if (newValue.getValue() == VMTPlayerState.VIDEO_PREPARED) { //开始普通播放
                setRightVisible(isEnableShowRightSlide() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shows or hides the whole container, and shows the right slide only when the container is
     * visible and isEnableShowRightSlide agrees, so false hides both. Does nothing before
     * willAttachToPlayer has created the view model.
     */
    protected void updateVisibility(boolean visibility) {
        if (mCenterLargePluginVM != null) {
            mCenterLargePluginVM.setVisibility(visibility ? View.VISIBLE : View.GONE);
            mCenterLargePluginVM.setRightVisible(visibility && isEnableShowRightSlide() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDataSourceChanged(IVMTPluginDataSource newDataSource) {
        super.onDataSourceChanged(newDataSource);
        // A null data source after the base update skips the padding and right-slide steps.
        if (mDataSource == null) {
            return;
        }
        supportNotchDisplay();
        // The right slide stays hidden for the new source until the player reports VIDEO_PREPARED
        // or updateVisibility(true) runs.
        setRightVisible(View.GONE);
    }

    /**
     * Does nothing before the view model exists; otherwise it reads the notch height from the
     * activity context and hands it to the view model as container padding.
     */
    protected void supportNotchDisplay() {
        if (mCenterLargePluginVM == null) {
            return;
        }
        int notchDisplayHeight = FullScreenControllerWidthUtils.getNotchDisplayHeight(getContext().getActivityContext());
        mCenterLargePluginVM.supportNotchDisplay(notchDisplayHeight);
    }
}
