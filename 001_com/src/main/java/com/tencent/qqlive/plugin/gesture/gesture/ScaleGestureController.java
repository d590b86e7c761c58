/*
 * Feeds each touch event to a ScaleGestureDetector and posts an OnQMTScaleGestureEvent for the
 * begin, doing and end phases, each carrying the detector. Scale begin sets the plugin state to
 * scaling, and onTouchEvent reports an event consumed only while that state holds. Nothing in this
 * class clears the scaling state.
 */
package com.tencent.qqlive.plugin.gesture.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tencent.qqlive.plugin.gesture.GestureChain;
import com.tencent.qqlive.plugin.gesture.IGestureControllerCallback;
import com.tencent.qqlive.plugin.gesture.event.OnQMTScaleGestureEvent;

public class ScaleGestureController extends GestureChain {
    private static final String TAG = "ScaleGestureController";

    private static final float DEFAULT_SCALE_RATIO = 1.0f;

    public static final String STATE_SCALING = "ScaleGestureController_Scale";

    private final ScaleGestureDetector mScaleGestureDetector;

    public ScaleGestureController(IGestureControllerCallback callback, Context context) {
        super(callback, context);
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The state is set before the begin event is posted, so handlers of that event
                // already see scaling.
                mPlugin.setState(STATE_SCALING);
                mPlugin.postStateEvent(new OnQMTScaleGestureEvent(OnQMTScaleGestureEvent.SCALE_BEGIN, detector));
                return super.onScaleBegin(detector);


            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mPlugin.postStateEvent(new OnQMTScaleGestureEvent(OnQMTScaleGestureEvent.SCALE_DOING, detector));

                // The default returns false, so the detector keeps measuring from the last step
                // that returned true. Here that is the scale begin, which makes getScaleFactor
                // cumulative for the whole gesture.
                return super.onScale(detector);

            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mPlugin.postStateEvent(new OnQMTScaleGestureEvent(OnQMTScaleGestureEvent.SCALE_END, detector));
                super.onScaleEnd(detector);
            }
        });
    }

    @Override
    public boolean shouldDetectGesture(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, int action) {
        mScaleGestureDetector.onTouchEvent(event);
        // Consumed only while the plugin state is scaling. Once another controller changes the
        // state, events are no longer claimed here.
        return STATE_SCALING.equals(mPlugin.getState());
    }
}
