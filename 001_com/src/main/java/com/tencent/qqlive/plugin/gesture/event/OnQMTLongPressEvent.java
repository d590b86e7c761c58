/*
 * Immutable state event that names QMTPlayerGesturePlugin as its sender. It carries the position
 * of a long press together with a width and a height, all set once in the constructor. Receivers
 * can read the position against those dimensions through the four getters.
 */
package com.tencent.qqlive.plugin.gesture.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class OnQMTLongPressEvent implements IVMTStateEvent {
    private final float mPositionX;
    private final float mPositionY;
    private final int mWidth;
    private final int mHeight;

    /**
     * The arguments are x, y, width, then height. The assignment order inside does not matter,
     * since each value goes to its own final field.
     */
    public OnQMTLongPressEvent(float positionX, float positionY, int width, int height) {
        mPositionX = positionX;
        mPositionY = positionY;
        mHeight = height;
        mWidth = width;
    }

    public float getPositionX() {
        return mPositionX;
    }

    public float getPositionY() {
        return mPositionY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerGesturePlugin.class;
    }
}
