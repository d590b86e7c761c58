/*
 * Fluent options for the brightness and volume drag indicator. They choose centered or top
 * placement, whether a transparent status bar adds to the top margin, and whether fade-in and
 * fade-out animations play. Each setter returns this for chaining, and all flags start false.
 */
package com.tencent.qqlive.plugin.brightvolume;

/**
 * * 播放器亮度/音量Config
 */
public class PlayerBrightVolumeConfig {
    private boolean mLayoutCenter;
    private boolean mIsTransparentStatusBar;
    private boolean mIsShowFadeInAnimation;
    private boolean mIsShowFadeOutAnimation;

    /**
     * When false, PlayerDragBrightVolumeView places the indicator at top center instead of the
     * middle of the content frame.
     */
    public boolean isLayoutCenter() {
        return mLayoutCenter;
    }

    public PlayerBrightVolumeConfig setLayoutCenter(boolean layoutCenter) {
        this.mLayoutCenter = layoutCenter;
        return this;
    }

    public boolean isTransparentStatusBar() {
        return mIsTransparentStatusBar;
    }

    public PlayerBrightVolumeConfig setIsTransparentStatusBar(boolean transparentStatusBar) {
        this.mIsTransparentStatusBar = transparentStatusBar;
        return this;
    }

    public boolean isShowFadeInAnimation() {
        return mIsShowFadeInAnimation;
    }

    public PlayerBrightVolumeConfig setIsShowFadeInAnimation(boolean showFadeInAnimation) {
        this.mIsShowFadeInAnimation = showFadeInAnimation;
        return this;
    }

    public boolean isShowFadeOutAnimation() {
        return mIsShowFadeOutAnimation;
    }

    public PlayerBrightVolumeConfig setIsShowFadeOutAnimation(boolean showFadeOutAnimation) {
        this.mIsShowFadeOutAnimation = showFadeOutAnimation;
        return this;
    }
}
