/*
 * Turns two-finger movement into scroll callbacks by following the centre of the rectangle spanned
 * by the first two pointers. Pointer down stores that rectangle, each move reports how far the
 * centre has shifted and then stores the new rectangle, and up clears it. Each handler ignores
 * events that do not have exactly two pointers.
 */
package com.tencent.qqlive.plugin.scale.scale;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleDragDetector {
    private static final String TAG                         = "DoubleDragDetechor";

    private RectF                  downRectF = new RectF();
    private GestureDetector.OnGestureListener listener;

    /***
     * 封住构造方法，只允许内部成员构造函数
     */
    DoubleDragDetector(GestureDetector.OnGestureListener listener) {
        this.listener = listener;
    }

    private void onTouchForUp(int pointCount) {
        // 必须双指处理
        if (pointCount != 2) {
            return;
        }
        downRectF.setEmpty();
    }

    private void onTouchForMove(int pointCount, MotionEvent event) {
        // 必须双指处理
        if (pointCount != 2) {
            return;
        }
        // Corners may be unsorted, but the centre is an average, so their order does not matter;
        // fingers at (100,200) and (300,400) give centre (200,300).
        RectF curRectF = new RectF(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        float dx = curRectF.centerX() - downRectF.centerX();
        float dy = curRectF.centerY() - downRectF.centerY();
        if (listener != null) {
            // Distances are negated to match the onScroll convention of previous minus current
            // position, and the current event is passed as both event arguments.
            listener.onScroll(event, event, -dx, -dy);
        }
        // Storing the current rectangle makes the next move report only the step since this event.
        downRectF.set(curRectF);
    }

    private void onTouchForPointerDown(int pointCount, MotionEvent event) {
        // 必须双指处理
        if (pointCount != 2) {
            return;
        }
        downRectF.set(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    public boolean onTouch(MotionEvent event) {
        int pointCount = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
                onTouchForUp(pointCount);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchForMove(pointCount, event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onTouchForPointerDown(pointCount, event);
                break;
        }
        // Always reports the event as consumed, including the events it ignores.
        return true;
    }

}
