/*
 * Detects a single tap from raw touch events. onTouchEvent records the DOWN position and, on UP,
 * calls onClick when the finger stayed within the touch slop on both axes and the press was
 * shorter than the click timeout. Other actions are ignored, so events must come in gesture order
 * for the stored DOWN point to be current.
 */
package com.tencent.qqlive.plugin.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * QMT全屏手势事件处理
 *
 */
public class QMTFullViewEventHelper {

    private final int mClickTimeOut;
    private final int mTouchSlop;
    private float mFirstDownY;
    private float mFirstDownX;

    public QMTFullViewEventHelper(Context context) {
        // The timeout is the pressed-state duration plus the tap timeout; if these were 64 and 100
        // ms, an UP 150 ms after DOWN would count as a click and one at 170 ms would not.
        mClickTimeOut = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void onTouchEvent(MotionEvent event, OnFullViewTouchListener listener) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        float offsetX = Math.abs(x - mFirstDownX);
        float offsetY = Math.abs(y - mFirstDownY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mFirstDownX = x;
                mFirstDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                float clickTime = event.getEventTime() - event.getDownTime();
                // 手势判定
                if (Math.abs(offsetY) < mTouchSlop && Math.abs(offsetX) < mTouchSlop && clickTime < mClickTimeOut) {
                    if (listener != null) {
                        // 单击事件处理
                        listener.onClick();
                    }
                }
                break;
        }
    }

    public interface OnFullViewTouchListener {

        void onClick();
    }
}
