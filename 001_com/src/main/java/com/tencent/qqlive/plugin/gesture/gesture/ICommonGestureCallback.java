/*
 * The callbacks CommonGestureListener forwards gestures to. Only the scroll handler must be
 * implemented; every other hook defaults to doing nothing.
 */
package com.tencent.qqlive.plugin.gesture.gesture;

import android.view.MotionEvent;

interface ICommonGestureCallback {

    void handleScrollGesture(MotionEvent downEvent, MotionEvent upEvent, float distanceX, float distanceY);

    default void onSingeTapUpGesture(MotionEvent eve) {};

    default void onDoubleTapUpGesture(MotionEvent eve) {}

    default void onSingleTapConfirmedGesture(MotionEvent eve) {}

    default void onLongPressGesture(MotionEvent eve) {}

    default void onDownGesture(MotionEvent eve) {}
}
