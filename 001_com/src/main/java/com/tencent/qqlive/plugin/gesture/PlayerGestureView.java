/*
 * Full-size layout that forwards every touch event it receives to the installed head of the
 * gesture chain.
 */
package com.tencent.qqlive.plugin.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 手势view
 */
@SuppressLint("ViewConstructor")
public class PlayerGestureView extends RelativeLayout {

    private GestureChain mGestureController;

    public PlayerGestureView(Context context) {
        super(context);
    }

    public void installController(GestureChain controller) {
        mGestureController = controller;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mGestureController != null) {
            mGestureController.dealTouchEvent(event, event.getAction());
        }

        // Always consumes the event, even with no chain installed, so later events of the same
        // gesture keep arriving at this view.
        return true;
    }
}
