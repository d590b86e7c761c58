/*
 * Turns raw touch events into player gesture events. onTouchEvent posts a touch-down event on
 * ACTION_DOWN and then passes every event to a GestureDetector. The detector's
 * CommonGestureListener calls back into this class's ICommonGestureCallback methods, which post
 * tap, long-press, double-tap and scroll events through mPlugin. The plugin state set by the first
 * scroll of a gesture locks that gesture to vertical or horizontal. On up or cancel, a touch-up
 * event is posted tagged with that scroll state, and the state goes back to idle unless the plugin
 * is disabled.
 */
package com.tencent.qqlive.plugin.gesture.gesture;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.qqlive.plugin.gesture.GestureChain;
import com.tencent.qqlive.plugin.gesture.IGestureControllerCallback;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;
import com.tencent.qqlive.plugin.gesture.event.OnQMTDoubleTapEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTHorizontalScrollingEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTLongPressEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTSingleTapConfirmedEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTSingleTapUpEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchDownEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchUpOrCancelEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTVerticalScrollingEvent;

public class CommonGestureController extends GestureChain implements ICommonGestureCallback {

    private static final String TAG = "CommonGestureController";

    /**
     * Stored as the plugin state by handleScrollGesture, read back to lock the scroll direction,
     * and used as the tag of the touch-up event.
     */
    public static final String STATE_SCROLL_IDLE = "CommonGestureController_Scroll_Idle";
    public static final String STATE_SCROLL_HORIZONTAL = "CommonGestureController_Scroll_Horizontal";
    public static final String STATE_SCROLL_VERTICAL = "CommonGestureController_Scroll_Vertical";

    private final GestureDetector mGestureDetector;

    public CommonGestureController(IGestureControllerCallback callback, Context context) {
        super(callback, context);
        // The listener calls this object back synchronously, so every gesture callback runs inside
        // the mGestureDetector.onTouchEvent call in onTouchEvent.
        mGestureDetector = new GestureDetector(mContext, new CommonGestureListener(this));
    }

    /**
     * Any state other than the two scroll states, such as idle, disabled or scaling, is reported
     * as idle. This must run before onTouchEvent resets the state, or it would always report idle.
     */
    private void gestureUpOrCancel() {
        if (STATE_SCROLL_HORIZONTAL.equals(mPlugin.getState())) {
            mPlugin.postStateEvent(new OnQMTTouchUpOrCancelEvent(STATE_SCROLL_HORIZONTAL));
        } else if (STATE_SCROLL_VERTICAL.equals(mPlugin.getState())) {
            mPlugin.postStateEvent(new OnQMTTouchUpOrCancelEvent(STATE_SCROLL_VERTICAL));
        } else {
            mPlugin.postStateEvent(new OnQMTTouchUpOrCancelEvent(STATE_SCROLL_IDLE));
        }
    }

    @Override
    public boolean shouldDetectGesture(MotionEvent event) {
        // Touch gestures are detected in every plugin state except the disabled one.
        return !QMTPlayerGesturePlugin.STATE_DISABLE.equals(mPlugin.getState());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Posted before the detector sees the same event, so touch-down listeners hear it
            // before onDown or any later tap or scroll event.
            mPlugin.postStateEvent(new OnQMTTouchDownEvent());
        }

        mGestureDetector.onTouchEvent(event);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            gestureUpOrCancel();
            // A disable set during the gesture is kept rather than overwritten with idle.
            if (!QMTPlayerGesturePlugin.STATE_DISABLE.equals(mPlugin.getState())) {
                mPlugin.setState(QMTPlayerGesturePlugin.STATE_IDLE);
            }
        }

        // Every event is reported as consumed, including ones that produced no gesture.
        return true;
    }

    @Override
    public void handleScrollGesture(MotionEvent downEvent, MotionEvent upEvent, float distanceX, float distanceY) {
        // The gesture is vertical only when |distanceY| is strictly larger. A tie such as
        // distanceX=3, distanceY=-3 counts as horizontal.
        boolean isVertical = !(Math.abs(distanceY) <= Math.abs(distanceX));
        // The direction chosen by the first scroll of a gesture sticks. If the first step (dx=2,
        // dy=10) sets vertical, a later step (dx=20, dy=1) still scrolls vertically until up or
        // cancel resets the state.
        if (STATE_SCROLL_VERTICAL.equals(mPlugin.getState())) {
            isVertical = true;
        } else if (STATE_SCROLL_HORIZONTAL.equals(mPlugin.getState())) {
            isVertical = false;
        }


        // Size comes from the view bounds.
        int w = mGestureView.getRight() - mGestureView.getLeft();
        int h = mGestureView.getBottom() - mGestureView.getTop();

        if (isVertical) {
            // This is the total distance from the gesture start, not the per-step distanceY, and
            // it is positive when the finger moves up. For example, down y=500 and current y=300
            // give 200.
            float distanceV = downEvent.getY() - upEvent.getY();
            Log.d("gesture_dev", "handleScrollGesture: downEvent=" + downEvent.hashCode() + " dy=" + downEvent.getY() + " ey=" + upEvent.getY());
            mPlugin.setState(STATE_SCROLL_VERTICAL);
            new StringBuilder().append("post OnQMTGestureSeekVerticalEvent distanceV:").append(distanceV).append( " height:").append(h);
            mPlugin.postStateEvent(new OnQMTVerticalScrollingEvent(distanceV,
                    w,
                    h,
                    downEvent.getX(),
                    downEvent.getY(),
                    mGestureView.getLeft()));
        } else {
            // This is the total distance from the gesture start, and it is positive when the
            // finger moves right, the opposite sign convention to the vertical case. For example,
            // down x=100 and current x=250 give 150.
            float distanceH = upEvent.getX()- downEvent.getX();
            mPlugin.setState(STATE_SCROLL_HORIZONTAL);
            new StringBuilder().append("post OnQMTGestureSeekHorizontalEvent distanceH:").append(distanceH).append( " width:").append(w);
            mPlugin.postStateEvent(new OnQMTHorizontalScrollingEvent(distanceH, w));
        }
    }

    @Override
    public void onSingeTapUpGesture(MotionEvent event) {
        mPlugin.postStateEvent(new OnQMTSingleTapUpEvent(event));
    }

    @Override
    public void onSingleTapConfirmedGesture(MotionEvent event) {
        mPlugin.postStateEvent(new OnQMTSingleTapConfirmedEvent(event));
    }

    @Override
    public void onLongPressGesture(MotionEvent event) {
        // The long-press event carries the press point together with the current view width and
        // height.
        int w = mGestureView.getRight() - mGestureView.getLeft();
        int h = mGestureView.getBottom() - mGestureView.getTop();
        new StringBuilder().append("OnQMTGestureLongClickEvent x:").append(event.getX()).append( " y:").append(event.getY() ).append( " width:").append(w).append(" height:").append(h);

        mPlugin.postStateEvent(new OnQMTLongPressEvent(event.getX(), event.getY(), w, h));
    }

    @Override
    public void onDoubleTapUpGesture(MotionEvent event) {
        mPlugin.postStateEvent(new OnQMTDoubleTapEvent(event.getX(), event.getY(),mGestureView));
    }
}
