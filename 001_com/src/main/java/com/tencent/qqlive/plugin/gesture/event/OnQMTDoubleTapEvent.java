/*
 * Immutable state event that names QMTPlayerGesturePlugin as its sender. It carries the point of a
 * double tap and the gesture view the tap landed on, all fixed when the event is built. Receivers
 * read these values through the getters below.
 */
package com.tencent.qqlive.plugin.gesture.event;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class OnQMTDoubleTapEvent implements IVMTStateEvent {
    /**
     * Typed as a plain View, so receivers reach the PlayerGestureView only through the View API
     * unless they cast it back.
     */
    private final View mClickView;
    private final float mPointX;
    private final float mPointY;

    /**
     * The point is stored exactly as given. No conversion between view and screen coordinates
     * happens here.
     */
    public OnQMTDoubleTapEvent(float pointX, float pointY, PlayerGestureView playerGestureView) {
        mClickView = playerGestureView;
        mPointX = pointX;
        mPointY = pointY;
    }

    @Override
    @NonNull
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerGesturePlugin.class;
    }

    public float getPointX() {
        return mPointX;
    }

    public float getPointY() {
        return mPointY;
    }

    public View getClickView() {
        return mClickView;
    }
}
