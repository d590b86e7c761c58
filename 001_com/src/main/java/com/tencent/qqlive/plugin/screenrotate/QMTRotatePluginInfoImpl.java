/*
 * Holds the rotate plugin's shared state: the current screen orientation, the last orientation
 * read from the sensor, and whether auto-rotation is locked. Public getters expose it through
 * IQMTRotatePluginInfo, while the protected setters and reset() let package code update it; both
 * orientations start at -3 and return to -3 on reset.
 */
package com.tencent.qqlive.plugin.screenrotate;

import com.tencent.qqlive.plugin.common.IQMTRotatePluginInfo;
import com.tencent.qqlive.plugin.common.ScreenOrientation;

class QMTRotatePluginInfoImpl extends IQMTRotatePluginInfo {
    /**
     * 屏幕orientation,可能来自于传感器，也可能由程序逻辑主动拉起
     */
    @ScreenOrientation
    private int mOrientation = -3;
    /**
     * 传感器获取的orientation
     */
    @ScreenOrientation
    private int mSensorOrientation = -3;
    /**
     * 是否锁定自动旋转
     */
    private boolean mIsAutoRotationLocked;

    @Override
    public @ScreenOrientation int getOrientation() {
        return mOrientation;
    }

    protected void setOrientation(@ScreenOrientation int orientation) {
        mOrientation = orientation;
    }

    @Override
    public @ScreenOrientation int getSensorOrientation() {
        return mSensorOrientation;
    }

    protected void setSensorOrientation(@ScreenOrientation int orientation) {
        mSensorOrientation = orientation;
    }


    @Override
    public boolean isPortraitScreen() {
        // Portrait is just the negation of the landscape check, so any value OrientationUtils does
        // not report as landscape reads as portrait.
        return !OrientationUtils.isOrientationLandScape(mOrientation);
    }

    protected void setIsAutoRotationLocked(boolean isLocked) {
        mIsAutoRotationLocked = isLocked;
    }
    @Override
    public boolean isAutoRotationLocked() {
        return mIsAutoRotationLocked;
    }

    /**
     * Restores the constructed state so a reused instance carries nothing over from a previous
     * session.
     */
    public void reset() {
        mOrientation = -3;
        mSensorOrientation = -3;
        mIsAutoRotationLocked = false;
    }
}
