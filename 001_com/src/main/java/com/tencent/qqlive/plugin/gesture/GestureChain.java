/*
 * Links gesture handlers into a singly linked list that touch events walk from the head. In
 * dealTouchEvent, a node handles the event only if shouldDetectGesture accepts it, and the walk
 * stops only when that node's onTouchEvent returns true; otherwise the event passes on to the next
 * node. installView should be called on the head so that every node downstream gets the same view.
 */
package com.tencent.qqlive.plugin.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 让手势做成一个链表，运作模式时从头开始
 * 任意一个节点的任意一个手势捕获到症状后，执行各自的对应动作
 */
public abstract class GestureChain {
    protected IGestureControllerCallback mPlugin;
    protected Context mContext;
    protected PlayerGestureView mGestureView;
    private GestureChain mNext;

    protected GestureChain(IGestureControllerCallback plugin, Context context) {
        mPlugin = plugin;
        mContext = context;
    }

    /**
     * 是否应该检测手势事件
     */
    protected abstract boolean shouldDetectGesture(MotionEvent event);

    /**
     * 手势事件分发
     * @return true的话标识拦截说下不进行下一个的手势事件处理
     */
    protected abstract boolean onTouchEvent(MotionEvent event, int action);

    /**
     * Replaces this node's successor and returns the new node, so calls can be chained as
     * a.add(b).add(c) to build a list in order.
     */
    protected GestureChain add(GestureChain next) {
        mNext = next;
        return next;
    }

    public GestureChain next() {
        return mNext;
    }

    public void installView(PlayerGestureView playerGestureView) {
        mGestureView = playerGestureView;

        if(mNext == null) {
            return;
        }

        mNext.installView(playerGestureView);
    }

    /**
     * Only asks each node whether it would detect the event, without handling it; returns true at
     * the first node that would, and false if no node does.
     */
    protected boolean dispatchTouchEvent(MotionEvent event, int state) {
        if(shouldDetectGesture(event)) {
            return true;
        } else {
            if(mNext == null) {
                return false;
            } else {
                return mNext.dispatchTouchEvent(event, state);
            }
        }
    }

    protected boolean dealTouchEvent(MotionEvent event, int action) {
        //判断当前节点是否应该检测，如果检测到的话执行
        if(shouldDetectGesture(event)) {
            if(onTouchEvent(event, action)) {
                return true;
            }
        }

        if(mNext == null) {
            return false;
        }

        return mNext.dealTouchEvent(event, action);
    }
}
