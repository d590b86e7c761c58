/*
 * Shows a brightness or a volume indicator, each a Lottie view added on demand to the activity's
 * content FrameLayout and driven by setting its progress. refreshBrightness and refreshVolume each
 * show one indicator, hide the other, cancel any pending hide and place the view per
 * PlayerBrightVolumeConfig. handleUpOrCancel schedules hideLayout on the main looper after 1500
 * ms. setPlayerBrightVolumeConfig must be called before any refresh or hide, because those methods
 * read the config without a null check.
 */
package com.tencent.qqlive.plugin.brightvolume;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import app.util.DisplayUtils;

public class PlayerDragBrightVolumeView {
    private static final String BRIGHT_POWER_LOTTIE = "bright_power_lottie/data.json";
    private static final String BRIGHT_POWER_ASSERTS_FOLDER = "bright_power_lottie/images";
    private static final String VOLUME_POWER_LOTTIE = "volume_power_lottie/data.json";
    private static final String VOLUME_POWER_ASSERTS_FOLDER = "volume_power_lottie/images";

    /**
     * These sizes are converted to pixels once, when the class is loaded.
     */
    private static final int DRAG_LAYOUT_WIDTH = DisplayUtils.dpToPx(205f);
    private static final int DRAG_LAYOUT_HEIGHT = DisplayUtils.dpToPx(41f);
    private static final int DRAG_LAYOUT_SMALL_SCREEN_GRAVITY = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    private static final int DRAG_LAYOUT_FULL_SCREEN_GRAVITY = Gravity.CENTER;
    private static final int DRAG_LAYOUT_SMALL_SCREEN_MARGIN_TOP = DisplayUtils.dpToPx(5f);
    /**
     * Message what for the delayed hide posted by handleUpOrCancel.
     */
    private static final int DELAY_HIDE_TIME_UP = 1;

    private final Activity mActivity;
    private final Handler mUIHandler;
    private PlayerBrightVolumeConfig mBrightVolumeConfig;
    private LottieAnimationView mDragBrightLayout;
    private LottieAnimationView mDragVolumeLayout;
    /**
     * -1 means not yet recorded. The value is set once, from the view's first progress, and
     * nothing in this class resets it.
     */
    private float mLastBrightProgress = -1f;
    private float mLastVolumeProgress = -1f;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;

    public PlayerDragBrightVolumeView(@NonNull Activity activity) {
        mActivity = activity;
        // Bound to the main looper, so the delayed hide runs on the UI thread no matter which
        // thread built this object.
        mUIHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DELAY_HIDE_TIME_UP) {
                    hideLayout();
                }
            }
        };
    }

    /**
     * Reuses the cached view and brings it above its siblings. Otherwise it looks the view up by
     * id, so a view already in the content frame is reused, and it creates and adds a new one only
     * when none is found.
     */
    private void initBrightLayout() {
        if (null != mDragBrightLayout) {
            mDragBrightLayout.bringToFront();
            return;
        }
        mDragBrightLayout = mActivity.findViewById(R.id.drag_bright_view);
        if (null == mDragBrightLayout) {
            mDragBrightLayout = new LottieAnimationView(mActivity);
            mDragBrightLayout.setId(R.id.drag_bright_view);
            mDragBrightLayout.setAnimation(BRIGHT_POWER_LOTTIE);
            mDragBrightLayout.setImageAssetsFolder(BRIGHT_POWER_ASSERTS_FOLDER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DRAG_LAYOUT_WIDTH, DRAG_LAYOUT_HEIGHT);
            // The cast assumes the android.R.id.content view is a FrameLayout.
            FrameLayout frameLayout = mActivity.findViewById(android.R.id.content);
            frameLayout.addView(mDragBrightLayout, layoutParams);
        }
    }

    private void initVolumeLayout() {
        if (null != mDragVolumeLayout) {
            mDragVolumeLayout.bringToFront();
            return;
        }
        mDragVolumeLayout = mActivity.findViewById(R.id.drag_volume_view);
        if (null == mDragVolumeLayout) {
            mDragVolumeLayout = new LottieAnimationView(mActivity);
            mDragVolumeLayout.setId(R.id.drag_volume_view);
            mDragVolumeLayout.setAnimation(VOLUME_POWER_LOTTIE);
            mDragVolumeLayout.setImageAssetsFolder(VOLUME_POWER_ASSERTS_FOLDER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DRAG_LAYOUT_WIDTH, DRAG_LAYOUT_HEIGHT);
            FrameLayout frameLayout = mActivity.findViewById(android.R.id.content);
            frameLayout.addView(mDragVolumeLayout, layoutParams);
        }
    }

    private void initFadeInAnimation() {
        if (null == mFadeInAnimation) {
            // The duration loaded from the resource is replaced with 600 ms.
            mFadeInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
            mFadeInAnimation.setDuration(600);
        }
    }

    private void initFadeOutAnimation() {
        if (null == mFadeOutAnimation) {
            mFadeOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
            mFadeOutAnimation.setDuration(600);
        }
    }

    /**
     * Centers the view when the config asks for a centered layout. Otherwise it places the view at
     * top center, 5dp down, plus the status bar height when the status bar is transparent. Params
     * are rewritten only when the gravity differs, so a changed status-bar flag alone does not
     * move a view that is already placed.
     */
    private void locationDragLayout(@NonNull LottieAnimationView view) {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (null == layoutParams) {
            return;
        }
        if (mBrightVolumeConfig.isLayoutCenter()) {
            if (layoutParams.gravity != DRAG_LAYOUT_FULL_SCREEN_GRAVITY) {
                layoutParams.gravity = DRAG_LAYOUT_FULL_SCREEN_GRAVITY;
                layoutParams.topMargin = 0;
                view.setLayoutParams(layoutParams);
            }
        } else {
            if (layoutParams.gravity != DRAG_LAYOUT_SMALL_SCREEN_GRAVITY) {
                layoutParams.gravity = DRAG_LAYOUT_SMALL_SCREEN_GRAVITY;
                layoutParams.topMargin = DRAG_LAYOUT_SMALL_SCREEN_MARGIN_TOP;
                if (mBrightVolumeConfig.isTransparentStatusBar()) {
                    layoutParams.topMargin += DisplayUtils.getStatusBarHeight();
                }
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * clearAnimation comes first so that a running fade restarts from its beginning.
     */
    private void checkShowFadeInAnimation(View view) {
        if (mBrightVolumeConfig.isShowFadeInAnimation()) {
            initFadeInAnimation();
            view.clearAnimation();
            view.startAnimation(mFadeInAnimation);
        }
    }

    public void setPlayerBrightVolumeConfig(PlayerBrightVolumeConfig config) {
        mBrightVolumeConfig = config;
    }

    public void refreshBrightness(int brightnessValue) {
        mUIHandler.removeMessages(DELAY_HIDE_TIME_UP);
        initBrightLayout();
        // The 0–255 value becomes a 0–1 progress; for example, 51 / 255 = 0.2.
        float progress = (float) brightnessValue / BrightnessUtils.getMaxBrightness();
        locationDragLayout(mDragBrightLayout);
        // The fade-in plays only when the view goes from hidden to visible, not on every refresh.
        if (mDragBrightLayout.getVisibility() != View.VISIBLE) {
            mDragBrightLayout.setVisibility(View.VISIBLE);
            checkShowFadeInAnimation(mDragBrightLayout);
        }
        mDragBrightLayout.setProgress(progress);
        if (-1 == mLastBrightProgress) {
            mLastBrightProgress = mDragBrightLayout.getProgress();
        }
        // Hides the volume indicator so that only one indicator shows at a time.
        if (DisplayUtils.isVisible(mDragVolumeLayout)) {
            mDragVolumeLayout.setVisibility(View.GONE);
            mDragVolumeLayout.clearAnimation();
        }
    }

    /**
     * progress is already a 0–1 fraction here, unlike refreshBrightness, which takes a 0–255
     * value.
     */
    public void refreshVolume(float progress) {
        mUIHandler.removeMessages(DELAY_HIDE_TIME_UP);
        initVolumeLayout();
        locationDragLayout(mDragVolumeLayout);
        if (mDragVolumeLayout.getVisibility() != View.VISIBLE) {
            mDragVolumeLayout.setVisibility(View.VISIBLE);
            checkShowFadeInAnimation(mDragVolumeLayout);
        }
        mDragVolumeLayout.setProgress(progress);
        if (-1 == mLastVolumeProgress) {
            mLastVolumeProgress = mDragVolumeLayout.getProgress();
        }
        if (DisplayUtils.isVisible(mDragBrightLayout)) {
            mDragBrightLayout.setVisibility(View.GONE);
            mDragBrightLayout.clearAnimation();
        }
    }

    /**
     * Cancels any pending delayed hide. Only indicators that are visible are hidden and faded, so
     * with none showing, the call just loads the fade-out animation.
     */
    public void hideLayout() {
        mUIHandler.removeMessages(DELAY_HIDE_TIME_UP);
        initFadeOutAnimation();
        if (DisplayUtils.isVisible(mDragVolumeLayout)) {
            mDragVolumeLayout.setVisibility(View.GONE);
            mDragVolumeLayout.clearAnimation();
            if (mBrightVolumeConfig.isShowFadeOutAnimation()) {
                mDragVolumeLayout.startAnimation(mFadeOutAnimation);
            }
        }
        if (DisplayUtils.isVisible(mDragBrightLayout)) {
            mDragBrightLayout.setVisibility(View.GONE);
            mDragBrightLayout.clearAnimation();
            if (mBrightVolumeConfig.isShowFadeOutAnimation()) {
                mDragBrightLayout.startAnimation(mFadeOutAnimation);
            }
        }
    }

    /**
     * scrollState is not read. Every up or cancel restarts the 1500 ms timer, and a refresh before
     * it fires cancels the hide.
     */
    public void handleUpOrCancel(String scrollState) {
        mUIHandler.removeMessages(DELAY_HIDE_TIME_UP);
        mUIHandler.sendMessageDelayed(Message.obtain(mUIHandler, DELAY_HIDE_TIME_UP), 1500);
    }
}
