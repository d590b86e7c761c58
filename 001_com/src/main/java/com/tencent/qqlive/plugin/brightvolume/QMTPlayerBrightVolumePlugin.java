/*
 * Owns the drag view that shows brightness and volume feedback, and applies brightness to the
 * activity window. The view is built lazily from the shared config and dropped on page detach, so
 * the next use rebuilds it. On touch down, receivers call refreshCurrentBrightVolume to snapshot
 * the starting and maximum brightness. Each vertical scroll then goes through
 * handleSeekBrightDiff, which computes an absolute brightness from that snapshot. Screen-mode
 * changes rewrite the config's centering and status-bar flags and push them to the view if it
 * exists.
 */
package com.tencent.qqlive.plugin.brightvolume;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.brightvolume.event.OnQMTBrightnessChangeEvent;
import com.tencent.qqlive.plugin.common.ScreenMode;

public class QMTPlayerBrightVolumePlugin extends VMTBasePlugin<IBrightVolumePluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    /**
     * 全局的亮度调节View
     */
    private PlayerDragBrightVolumeView mPlayerDragBrightVolumeView;
    /**
     * Brightness captured at touch down; every scroll step is offset from this value, not from the
     * previous step.
     */
    private int mLastDownBrightness;
    private int mMaxBrightness;
    private PlayerDragBrightVolumeView getDragBrightVolumeView() {
        if (mPlayerDragBrightVolumeView == null) {
            // Built with the activity context and given the current config, so flags changed
            // before creation still apply.
            mPlayerDragBrightVolumeView = new PlayerDragBrightVolumeView(getContext().getActivityContext());
            mPlayerDragBrightVolumeView.setPlayerBrightVolumeConfig(mBrightVolumeConfig);
        }
        return mPlayerDragBrightVolumeView;
    }

    @ScreenMode
    int mScreenMode = ScreenMode.SCREEN_MODE_SMALL;

    private void setCurrentBrightness(int brightness) {
        // Uses the field directly, so the view must already exist; handleSeekBrightDiff calls
        // getDragBrightVolumeView first for this reason.
        mPlayerDragBrightVolumeView.refreshBrightness(brightness);
        postEvent(new OnQMTBrightnessChangeEvent(brightness));
    }

    /**
     * Starting values only: onScreenModeChanged later overrides layout centering and the
     * transparent status bar.
     */
    protected final PlayerBrightVolumeConfig mBrightVolumeConfig = new PlayerBrightVolumeConfig()
            .setIsShowFadeInAnimation(true)
            .setIsShowFadeOutAnimation(true)
            .setIsTransparentStatusBar(false)
            .setLayoutCenter(false);

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();
        // Releases the view; the next getDragBrightVolumeView call creates a new one with the
        // current config.
        mPlayerDragBrightVolumeView = null;
    }

    @Override
    protected void onDataSourceChanged(@Nullable IBrightVolumePluginDataSource dataSource) {
        super.onDataSourceChanged(dataSource);
        if (mDataSource != null) {
            // Reapplies the stored mode so the config flags reflect the new data source's
            // settings.
            onScreenModeChanged(mScreenMode);
        }
    }

    public void onScreenModeChanged(@ScreenMode int screenMode) {
        this.mScreenMode = screenMode;
        // Any mode other than small always centers the layout; small mode centers only when a data
        // source exists and asks for it.
        if (screenMode != ScreenMode.SCREEN_MODE_SMALL) {
            mBrightVolumeConfig.setLayoutCenter(true);
        } else {
            mBrightVolumeConfig.setLayoutCenter(mDataSource != null && mDataSource.isShownCenterWhenSmallScreen());
        }
        mBrightVolumeConfig.setIsTransparentStatusBar(mDataSource != null && mDataSource.isStatusBarTransparent());
        // If no view exists yet, the config reaches it when getDragBrightVolumeView creates it.
        if (mPlayerDragBrightVolumeView != null) {
            mPlayerDragBrightVolumeView.setPlayerBrightVolumeConfig(mBrightVolumeConfig);
        }
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return VideoBrightVolumeReceiver.class;
    }

    public void refreshCurrentBrightVolume() {
        mLastDownBrightness = BrightnessUtils.getActivityBrightness(getContext().getActivityContext());
        mMaxBrightness = BrightnessUtils.getMaxBrightness();
    }

    public void hideLayout() {
        getDragBrightVolumeView().hideLayout();
    }

    public void handleUpOrCancel(String scrollState) {
        getDragBrightVolumeView().handleUpOrCancel(scrollState);
    }

    public void handleSeekVolume(float seekProgress) {
        getDragBrightVolumeView().refreshVolume(seekProgress);
    }

    public void handleSeekBrightDiff(float distanceV, int currentHeight) {
        getDragBrightVolumeView();
        // Positive distance raises brightness. Example: max 255, height 1000, distanceV 200 gives
        // 200 × 1.1 × 255 / 1000 = 56.1, rounded to 56.
        int realDiffDistance = Math.round(distanceV * 1.1f * mMaxBrightness / currentHeight);
        int newBrightness = realDiffDistance + mLastDownBrightness;
        // Continuing the example, a touch-down value of 100 gives 156; results are clamped to the
        // range 0 to mMaxBrightness.
        newBrightness = Math.max(0, Math.min(mMaxBrightness, newBrightness));
        BrightnessUtils.setActivityBrightness(getContext().getActivityContext(), newBrightness);
        setCurrentBrightness(newBrightness);
    }

    public void handleSeekLight(int currentLight) {
        // Only posts the event; the activity brightness and the drag view are left unchanged.
        postEvent(new OnQMTBrightnessChangeEvent(currentLight));
    }
}
