/*
 * State event sent by QMTPlayerRotatePlugin when the screen orientation changes, carrying the
 * orientation before and after and whether the sensor caused the change. The portrait and
 * parallel-rotation helpers derive their answers from the two stored orientations through
 * OrientationUtils, so listeners need not interpret the raw values. Every field is final and set
 * once in the constructor.
 */
package com.tencent.qqlive.plugin.screenrotate.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.common.ScreenOrientation;
import com.tencent.qqlive.plugin.screenrotate.OrientationUtils;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;

/**
 * @Description: 屏幕旋转用户改变时，通知外界
 */
public class OnQMTOrientationChangeEvent implements IVMTStateEvent {
    /**
     * 旋转前方向
     */
    private final @ScreenOrientation int mOriginalOrientation;
    /**
     * 最终目标方向
     */
    private final @ScreenOrientation int mFinalOrientation;
    /**
     * 是否由传感器方向改变引起
     */
    private final boolean mIsFromSensor;
    /**
     * Arguments are stored as given, with no check that they differ or are valid orientation
     * values.
     */
    public OnQMTOrientationChangeEvent(@ScreenOrientation int originalOrientation,
                                       @ScreenOrientation int finalOrientation,
                                       boolean isFromSensor) {
        mOriginalOrientation = originalOrientation;
        mFinalOrientation = finalOrientation;
        mIsFromSensor = isFromSensor;
    }

    public @ScreenOrientation int getOriginalOrientation() {
        return mOriginalOrientation;
    }
    public @ScreenOrientation int getFinalOrientation() {
        return mFinalOrientation;
    }

    /**
     * Like isFinalPortraitScreen, anything not reported as landscape counts as portrait.
     */
    public boolean isOriginalPortraitScreen() {
        return !OrientationUtils.isOrientationLandScape(mOriginalOrientation);
    }

    public boolean isFinalPortraitScreen() {
        return !OrientationUtils.isOrientationLandScape(mFinalOrientation);
    }

    /**
     * Delegates to OrientationUtils with the before and after orientations in that order.
     */
    public boolean isParallelRotation() {
        return OrientationUtils.isParallelOrientation(mOriginalOrientation, mFinalOrientation);
    }

    public final boolean isFromSensor() {
        return mIsFromSensor;
    }


    /**
     * Names the rotate plugin as sender, whichever code actually built the event.
     */
    @Override
    public @NonNull Class<? extends VMTBasePlugin<?, ?, ?>> getSender() {
        return QMTPlayerRotatePlugin.class;
    }
}
