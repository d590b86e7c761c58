/*
 * Plugs pinch-zoom into a gesture chain. shouldDetectGesture decides whether this link claims the
 * touch stream, and onTouchEvent then forwards each claimed event to the ScaleDragManager given at
 * construction. The other methods pass a specified scale or a setting straight to that manager,
 * and each one does nothing when the manager is null.
 */
package com.tencent.qqlive.plugin.scale.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.tencent.qqlive.plugin.gesture.GestureChain;
import com.tencent.qqlive.plugin.gesture.IGestureControllerCallback;
import com.tencent.qqlive.plugin.scale.scale.ScaleDragManager;

public class ScaleController extends GestureChain {
    private static final String TAG = "ScaleController";
    /**
     * This flag is kept across the events of one gesture: it is cleared on the first finger down
     * and set once two pointers are seen, so the gesture stays claimed after one finger lifts.
     */
    private boolean scaleFlag = false;
    private ScaleDragManager scaleDragManager;

    public ScaleController(IGestureControllerCallback callback, Context context, ScaleDragManager scaleDragManager) {
        super(callback, context);
        this.scaleDragManager = scaleDragManager;
    }

    @Override
    public boolean shouldDetectGesture(MotionEvent event) {
        // The whole action is compared, not the masked one, so this matches only when the pointer
        // at index 1 goes down; StartScaleEvent is posted through the plugin before the gesture is
        // claimed.
        if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            mPlugin.postStateEvent(new StartScaleEvent());
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleFlag = false;
        }
        if (event.getPointerCount() == 2) {
            scaleFlag = true;
        }
        return scaleFlag;
    }

    public void resetScale() {
        // A reset starts only when the video view's scale differs from 1.0, which is what
        // isScaling checks; at scale 1 this call does nothing.
        if (scaleDragManager != null && scaleDragManager.isScaling()) {
            scaleDragManager.resetScale();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, int action) {
        if (scaleDragManager != null) {
            // onTouchEvent in ScaleDragManager always returns true, so a chain with a manager
            // reports every event as handled.
            return scaleDragManager.onTouchEvent(event);
        }
        return false;
    }

    public void scaleSpecify(float scale) {
        if (scaleDragManager != null) {
            scaleDragManager.scaleSpecify(scale);
        }
    }

    public void setMaxScale(float scale) {
        if (scaleDragManager != null) {
            scaleDragManager.setMaxScale(scale);
        }
    }

    public void setMinScale(float scale) {
        if (scaleDragManager != null) {
            scaleDragManager.setMinScale(scale);
        }
    }

    public void setSensitivity(float sensitivity) {
        if (scaleDragManager != null) {
            scaleDragManager.setSensitivity(sensitivity);
        }
    }

    public void setEnableDragging(boolean enableDragging) {
        if (scaleDragManager != null) {
            scaleDragManager.setEnableDragging(enableDragging);
        }
    }

    public void setResetScale(boolean isResetScale) {
        if (scaleDragManager != null) {
            scaleDragManager.setResetScale(isResetScale);
        }
    }
}
