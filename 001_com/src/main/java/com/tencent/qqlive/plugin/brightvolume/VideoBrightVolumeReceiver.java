/*
 * Adds vertical-swipe and volume-key handling to the base receiver. A vertical scroll right of the
 * player's horizontal midpoint changes volume; left of it, brightness is changed through the
 * plugin. Touches above the status bar height or within the bottom margin are ignored. Touch down
 * snapshots the current and maximum volume, so each scroll step is offset from the starting value.
 * On attach it creates the volume and brightness bar view models, whose seek listeners set the
 * volume or post brightness events. isDlnaCasting returns false here, so the device-volume
 * branches are the ones taken.
 */
package com.tencent.qqlive.plugin.brightvolume;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.plugin.brightvolume.brightness.BrightnessBarViewModel;
import com.tencent.qqlive.plugin.brightvolume.event.RequestQMTPhysicalVolumeEvent;
import com.tencent.qqlive.plugin.brightvolume.voice.VolumeBarViewModel;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchDownEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTVerticalScrollingEvent;

import org.greenrobot.eventbus.Subscribe;

import app.util.DisplayUtils;

/**
 * 亮度、音量等Receiver，主要用于处理处理音量调节
 */
public class VideoBrightVolumeReceiver extends QMTPlayerBaseBrightVolumeReceiver {

    private static final int MAX_VOLUME_KEY_PRESS_COUNT = 15;
    private static final int SEEK_VERTICAL_MIN_DIFF = DisplayUtils.dpToPx(20.0f);
    private static final int BOTTOM_MARGIN_HEIGHT = DisplayUtils.dpToPx(34.0f);
    /**
     * Zero means not read yet; if the platform reports zero, the height is queried again on each
     * call.
     */
    private int mCachedStatusBarHeight = 0;
    private VolumeBarViewModel mVolumeBarViewModel;
    private BrightnessBarViewModel mBrightnessBarViewModel;
    protected float mLastDownVolume;
    protected int mMaxVolume;
    private void showBrightnessUI() {
        if (mBrightnessBarViewModel != null) {
            mBrightnessBarViewModel.setVisibility(View.VISIBLE);
        }
    }

    private void showVolumeUI() {
        if (mVolumeBarViewModel != null) {
            mVolumeBarViewModel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 手势处理逻辑
     */

    private boolean cancelDealSeekVerticalEvent(int height, float y) {
        if (mCachedStatusBarHeight == 0) {
            mCachedStatusBarHeight = DisplayUtils.getStatusBarHeight();
        }
        // Example: at density 3 the bottom margin is 102 px, so with height 1000 any y of 898 or
        // more is ignored, as is any y above the status bar.
        if (y >= height - BOTTOM_MARGIN_HEIGHT || y < mCachedStatusBarHeight) {
            return true;
        }
        return false;
    }

    private void handleSeekVolumeDiff(float distanceV, int currentHeight) {
        // Volume and bar progress come from the same unrounded value; only the value sent to the
        // device is rounded.
        final float newVolume = dealWithVolume(distanceV, currentHeight);
        final float percent = dealWithProgress(newVolume);
        setCurrentVolume(Math.round(newVolume));
        mAttachedPlugin.handleSeekVolume(percent);
    }

    private float dealWithProgress(float newVolume) {
        // Falls back to 15 while mMaxVolume is still 0. Example: newVolume 6 with max 15 gives
        // 0.4, clamped to the range 0 to 1.
        int max = isDlnaCasting() ? (mMaxVolume > 0 ? mMaxVolume : 100) : (mMaxVolume > 0 ? mMaxVolume : MAX_VOLUME_KEY_PRESS_COUNT);
        float realPercentage = newVolume / max;
        return Math.max(0.0f, Math.min(1.0f, realPercentage));
    }

    private float dealWithVolume(float distanceV, int currentHeight) {
        float sendVolume;
        if (isDlnaCasting()) {
            // Each casting event moves by a fixed 5 and stores the result, so steps build on each
            // other rather than on the touch-down value.
            sendVolume = mLastDownVolume + ((distanceV > 0) ? 5 : -5);
            mLastDownVolume = sendVolume;
        } else {
            // Example: max 15, height 1000, distanceV 300 gives 4.95; added to a touch-down volume
            // of 7 this is 11.95, which the caller rounds to 12.
            float realDiffDistance = distanceV * 1.1f * mMaxVolume / currentHeight;
            sendVolume = realDiffDistance + mLastDownVolume;
        }
        return Math.max(0.0f, Math.min(mMaxVolume, sendVolume));
    }

    private void refreshCurrentVolume() {
        // 初始化音量
        mMaxVolume = getMaxVolume();
        // Snapshot taken at gesture start; dealWithVolume offsets from it on each scroll step.
        mLastDownVolume = getCurrentVolume();
    }

    private void refreshVolumeViewModel() {
        if (mVolumeBarViewModel != null) {
            mVolumeBarViewModel.setMaxVolume(getMaxVolume());
            mVolumeBarViewModel.setCurrentVolume(getCurrentVolume());
        }
    }

    private boolean isDlnaCasting() {
        return false;
    }

    /**
     * 生命周期逻辑
     */
    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        if (mVolumeBarViewModel == null) {
            // Created only once per attach; bar progress is treated as an absolute volume, not a
            // difference.
            mVolumeBarViewModel = new VolumeBarViewModel(mAttachedPlugin, new ISeekChangeListener() {
                @Override
                public void onProgressChange(int progress) {
                    final float percent = dealWithProgress(progress);
                    setCurrentVolume(progress);
                    mAttachedPlugin.handleSeekVolume(percent);
                }

                @Override
                public void onProgressStop() {
                    mAttachedPlugin.handleUpOrCancel("");
                }

                @Override
                public void onSeekShow() {
                    // Resnapshots the volume and updates the bar's max and current values each
                    // time the bar is shown.
                    refreshCurrentVolume();
                    refreshVolumeViewModel();
                }
            });
        }
        if (mBrightnessBarViewModel == null) {
            mBrightnessBarViewModel = new BrightnessBarViewModel(mAttachedPlugin, mLightChangeListener);
        }
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        // Nulling lets the next attach create fresh models; the show methods check for null.
        mBrightnessBarViewModel = null;
        mVolumeBarViewModel = null;
    }

    @Subscribe
    public void onSeekVerticalEvent(@NonNull OnQMTVerticalScrollingEvent event) {
        if (cancelDealSeekVerticalEvent(event.getHeight(), event.getY())) {
            return;
        }
        if (event.getTouchX() > event.getLeft() + event.getWidth() / 2.0 || isDlnaCasting()) {
            handleSeekVolumeDiff(event.getDistanceV(), event.getHeight());
        } else {
            mAttachedPlugin.handleSeekBrightDiff(event.getDistanceV(), event.getHeight());
        }
    }

    @Subscribe
    public void onGestureSeekDownEvent(@NonNull OnQMTTouchDownEvent event) {
       // Both volume and brightness are snapshotted at touch down, because either side of the
       // screen may be dragged.
       refreshCurrentVolume();
       mAttachedPlugin.refreshCurrentBrightVolume();
    }

    @Subscribe
    public void onPhysicalVolumeSeekEvent(@NonNull RequestQMTPhysicalVolumeEvent event) {
        refreshCurrentVolume();
        // Passing 1 or −1 with height 15 makes one key press move by 1.1 × max / 15; with max 15,
        // a volume of 7 becomes 8.1, sent as 8.
        handleSeekVolumeDiff(event.isVolumeUp() ? 1.0f : -1.0f, MAX_VOLUME_KEY_PRESS_COUNT);
        // Ends the gesture at once, since a key press has no touch up to finish it.
        mAttachedPlugin.handleUpOrCancel("");
        refreshVolumeViewModel();
    }

    private ISeekChangeListener mLightChangeListener = new ISeekChangeListener() {
        @Override
        public void onProgressChange(int progress) {
            // Brightness bar changes only post an event; they do not set the activity brightness.
            mAttachedPlugin.handleSeekLight(progress);
        }

        @Override
        public void onProgressStop() {
            mAttachedPlugin.handleUpOrCancel("");
        }
    };

    @Override
    public void setCurrentVolume(int currentVolume) {
        // While casting, the device stream volume is left untouched.
        if (!isDlnaCasting()) {
            super.setCurrentVolume(currentVolume);
        }

    }

    @Override
    public int getCurrentVolume() {
        if (!isDlnaCasting()) {
            return super.getCurrentVolume();
        } else {
            // While casting, fixed values are reported instead of device values: current 1, max
            // 100.
            return 1;
        }
    }

    @Override
    public int getMaxVolume() {
        if (!isDlnaCasting()) {
            return super.getMaxVolume();
        } else {
            return 100;
        }
    }
}
