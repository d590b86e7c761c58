/*
 * Full-screen layer for the locked state that consumes every touch and turns a short, still press
 * into a click. dispatchTouchEvent records where the press went down and marks the gesture as
 * moved once it leaves the system touch slop. It reports each event with that flag to an optional
 * listener and then passes it to the frame layout. onTouchEvent consumes the event and calls
 * performClick on a release that has not moved.
 */
package com.tencent.qqlive.plugin.lockscreen.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class QMTPlayerLockScreenRootView extends FrameLayout {

    private static final String TAG = "QMTPlayerLockScreenRootView";

    /**
     * Distance in pixels a finger may drift before the gesture counts as a move, scaled for the
     * device.
     */
    private int mTouchSlop;
    private TouchPoint mTouchDownPoint;
    private boolean mHasMoved;

    public QMTPlayerLockScreenRootView(Context context) {
        super(context);
        init();
    }

    public QMTPlayerLockScreenRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QMTPlayerLockScreenRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A release counts as a tap, but only while the finger stayed inside the touch slop. A
        // cancel is not a tap.
        if (action == MotionEvent.ACTION_UP && !mHasMoved) {
            performClick();
        }
        // 锁屏期间消费所有触摸事件
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mHasMoved = false;
                // Each press resets both the flag and the origin, so movement is judged only
                // within the current gesture.
                mTouchDownPoint = new TouchPoint(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, the flag stays true until the next press, even if the finger returns
                // close to where it started.
                if (!mHasMoved) {
                    mHasMoved = mTouchDownPoint.hasMoved(ev.getX(), ev.getY(), mTouchSlop);
                }
                break;
        }
        OnDispatchTouchEventListener listener = mOnDispatchTouchEventListener;
        if (listener != null) {
            listener.dispatchTouchEvent(ev, mHasMoved);
        }
        return super.dispatchTouchEvent(ev);
    }

    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public void setDispatchTouchEventListener(OnDispatchTouchEventListener onDispatchTouchEventListener) {
        mOnDispatchTouchEventListener = onDispatchTouchEventListener;
    }

    private static class TouchPoint {
        float x;
        float y;

        public TouchPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        private boolean hasMoved(float newX, float newY, int touchSlop) {
            // Each axis is checked separately: with a slop of 8, a drift of 6 in x and 7 in y is
            // still a tap, while 9 in x alone counts as moved.
            return Math.abs(x - newX) > touchSlop || Math.abs(y - newY) > touchSlop;
        }
    }
}
