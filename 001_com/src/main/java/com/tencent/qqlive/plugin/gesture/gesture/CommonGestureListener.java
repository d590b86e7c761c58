/*
 * Adapts GestureDetector callbacks to ICommonGestureCallback. The down, tap, long-press and
 * double-tap callbacks each forward the event and then return the superclass default. Scroll
 * callbacks are forwarded only for one-finger moves and are always reported as handled.
 */
package com.tencent.qqlive.plugin.gesture.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {

    @NonNull
    private final ICommonGestureCallback mCommonGestureCallback;

    public CommonGestureListener(@NonNull ICommonGestureCallback commonGestureCallback) {
        mCommonGestureCallback = commonGestureCallback;
    }

    private boolean disableScroll(MotionEvent e2) {
        // A missing second event or a move with more than one pointer down, such as a two-finger
        // pinch, produces no scroll callback.
        return e2 == null || e2.getPointerCount() > 1;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!disableScroll(e2)) {
            mCommonGestureCallback.handleScrollGesture(e1, e2, distanceX, distanceY);
        }
        // Returns true even when the scroll was suppressed.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mCommonGestureCallback.onDownGesture(e);
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mCommonGestureCallback.onSingeTapUpGesture(e);
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mCommonGestureCallback.onSingleTapConfirmedGesture(e);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mCommonGestureCallback.onLongPressGesture(e);
        super.onLongPress(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mCommonGestureCallback.onDoubleTapUpGesture(e);
        return super.onDoubleTap(e);
    }
}
