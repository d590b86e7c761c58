/*
 * Immutable state event that names QMTPlayerGesturePlugin as its sender for vertical scrolling. It
 * carries the vertical distance, a width, height and left offset, and the touch point's x and y.
 * All six values are set once in the constructor and read through getters.
 */
package com.tencent.qqlive.plugin.gesture.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class OnQMTVerticalScrollingEvent implements IVMTStateEvent {
    private final float mDistanceV;
    private final int mWidth;
    private final int mHeight;
    private final int mLeft;
    private final float mTouchX;
    private final float mTouchY;

    /**
     * The parameter order is distanceV, width, height, touchX, touchY, left. left comes sixth,
     * unlike the field order above, so callers must pass it last.
     */
    public OnQMTVerticalScrollingEvent(float distanceV, int width, int height, float touchX, float touchY, int left) {
        mDistanceV = distanceV;
        mWidth = width;
        mHeight = height;
        mTouchX = touchX;
        mTouchY = touchY;
        mLeft = left;
    }

    public float getDistanceV() {
        return mDistanceV;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Returns the left value passed as the constructor's final argument.
     */
    public int getLeft() {
        return mLeft;
    }

    public float getTouchX() {
        return mTouchX;
    }

    /**
     * Returns the value passed as touchY.
     */
    public float getY() {
        return mTouchY;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerGesturePlugin.class;
    }
}
