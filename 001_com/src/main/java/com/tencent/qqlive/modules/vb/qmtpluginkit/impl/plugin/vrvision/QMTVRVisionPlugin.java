/*
 * Keeps the player's VR mode, its dual-vision mode, the VR button and the dual-vision mask in step
 * with the current data source and with user clicks. The plugin does not change player state
 * directly. It posts request events for VR mode, dual vision and screen rotation, and reads the
 * resulting flags back from the player info. Data source changes and the receiver's prepared-state
 * callback both go through setVRModeInternal, which shows or hides the button and mask, while a
 * null data source goes through exitVRMode. The button and mask view models are created once in
 * the constructor.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision;

import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestVRDualVisionEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestVRModeEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.button.QMTVRVisionButtonViewModel;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.mask.QMTVRVisionMaskViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.screenrotate.event.RequestRotateScreenOrientationEvent;

/**
 * 用于管理VR双目的插件
 */
public class QMTVRVisionPlugin extends VMTBasePlugin<IQMTVRVisionDataSource, QMTVRVisionPluginInfo, VMTBasePluginViewConfig> {

    QMTVRVisionButtonViewModel mQMTVRVisionButtonViewModel;
    QMTVRVisionMaskViewModel mQMTVRVisionMaskViewModel;
    /**
     * Starts true, so before any screen-mode event arrives, a first click into dual vision also
     * requests landscape.
     */
    private boolean mIsSmallScreen;

    public QMTVRVisionPlugin() {
        mIsSmallScreen = true;
        mQMTVRVisionButtonViewModel = new QMTVRVisionButtonViewModel(this);
        mQMTVRVisionMaskViewModel = new QMTVRVisionMaskViewModel(this);
    }

    @Nullable
    @Override
    public QMTVRVisionPluginInfo getSharedInfo() {
        // No shared info is exposed to other plugins.
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.DISABLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTVRVisionBaseReceiver.class;
    }

    /**
     * 当数据源变化时，判断当前视频是否为VR视频，自动设置播放器VR模式
     */
    @Override
    protected void onDataSourceChanged(@Nullable IQMTVRVisionDataSource dataSource) {
        if (dataSource != null) {
            VMTPlayerInfo playerInfo = getPlayerInfo();
            // Acts only when the player's VR flag differs from the video's, for example a VR video
            // while the player is not in VR mode; when they match, nothing is posted here and the
            // prepared-state callback applies the mode later.
            if (playerInfo != null && playerInfo.isVRMode().get() != dataSource.isVRVideo()) {
                setVRModeInternal(dataSource);
            }
        } else {
            exitVRMode();
        }
        super.onDataSourceChanged(dataSource);
    }

    /**
     * 设置播放器的VR模式开关，自动切换VR按钮、视频贴图的显示与隐藏
     *
     * @param dataSource 数据源
     */
    private void setVRModeInternal(IQMTVRVisionDataSource dataSource) {
        if (dataSource != null) {
            // Posted for non-VR videos too, so the player receives an explicit false.
            postEvent(new RequestVRModeEvent(dataSource.isVRVideo()));
        }

        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return;
        }

        // Read before dual vision may be turned off below; the mask follows the resulting state.
        boolean isVRDualVision = playerInfo.isVRDualVision();
        // For a VR video the button is shown and the mask follows the dual-vision flag read above;
        // for a non-VR video or a null source, dual vision is requested off and the mask is hidden
        // whatever that flag was.
        if (dataSource != null && dataSource.isVRVideo()) {
            showVRButton();
        } else {
            isVRDualVision = false;
            postEvent(new RequestVRDualVisionEvent(false));
            hideVRButton();
        }

        handleMask(isVRDualVision);
    }

    /**
     * 点击VR按钮事件，切换VR双目与单目模式。小屏下开启双目模式时先请求旋转屏幕
     */
    public void onVRVisionButtonClick() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo != null) {
            boolean isVRDualVision = playerInfo.isVRDualVision();
            // Rotation is requested only when turning dual vision on from small screen; turning it
            // off never rotates back.
            if (!isVRDualVision && mIsSmallScreen) {
                postEvent(new RequestRotateScreenOrientationEvent(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
            }
            postEvent(new RequestVRDualVisionEvent(!isVRDualVision));
            // The button and mask use the toggled value computed here, not a fresh read of the
            // player info.
            refreshButton(!isVRDualVision);
            handleMask(!isVRDualVision);
        }
    }

    /**
     * 退出VR模式（切换到非VR视频时）
     */
    private void exitVRMode(){
        postEvent(new RequestVRModeEvent(false));
        postEvent(new RequestVRDualVisionEvent(false));
        // Unlike setVRModeInternal, this leaves the button's visibility unchanged.
        handleMask(false);
    }

    private void handleMask(boolean vrDualVision) {
        // Every call with true starts a new mask image download through showMaskImageView.
        if (vrDualVision) {
            mQMTVRVisionMaskViewModel.setVisibility(View.VISIBLE);
            mQMTVRVisionMaskViewModel.showMaskImageView();
        } else {
            mQMTVRVisionMaskViewModel.hideMaskImageView();
            mQMTVRVisionMaskViewModel.setVisibility(View.GONE);
        }
    }

    /**
     * 显示VR按钮
     */
    public void showVRButton() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        // The icon matches the player's dual-vision flag at the moment the button is shown.
        boolean isVRDualVision = playerInfo.isVRDualVision();
        refreshButton(isVRDualVision);
        mQMTVRVisionButtonViewModel.setVisibility(View.VISIBLE);
    }

    /**
     * 根据VR双目模式开关刷新按钮ui
     */
    public void refreshButton(boolean isVRMode) {
        mQMTVRVisionButtonViewModel.updateButton(isVRMode);
    }

    /**
     * 根据数据源和VR双目模式刷新按钮的显示与ui
     */
    public void refreshButton() {

        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return;
        }

        // Visibility changes only when a data source exists; with none, the button keeps its
        // current visibility and only its icon is refreshed.
        if (mDataSource != null) {
            mQMTVRVisionButtonViewModel.setVisibility(mDataSource.isVRVideo() ? View.VISIBLE : View.GONE);
        }

        boolean isVRDualVision = playerInfo.isVRDualVision();
        mQMTVRVisionButtonViewModel.updateButton(isVRDualVision);
    }

    /**
     * 隐藏VR按钮
     */
    public void hideVRButton() {
        mQMTVRVisionButtonViewModel.setVisibility(View.GONE);
    }

    public void setVRMode() {
        // Re-applies the mode from the stored data source; the receiver calls this when the video
        // is prepared.
        setVRModeInternal(mDataSource);
    }

    public void exitVRDualVisionMode(){
        // VR mode itself stays on; only dual vision and the mask are turned off.
        postEvent(new RequestVRDualVisionEvent(false));
        handleMask(false);
    }

    public void setIsSmallScreen(boolean isSmallscreen) {
        // Set on every screen-mode event and read by onVRVisionButtonClick.
        mIsSmallScreen = isSmallscreen;
    }
}
