/*
 * Detects a tap from raw touch events without consuming them. ACTION_DOWN records the start point.
 * ACTION_UP fires the callback only when the finger moved less than the scaled touch slop on both
 * axes and the gesture lasted less than pressed-state duration plus tap timeout. Move, cancel and
 * pointer events are ignored. Only the down position is kept between calls, so one instance should
 * serve one touch stream.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 根据触摸事件判断是否发生了点击。
 * <p/>
 * <pre>
 *       QMTFullViewEventHelper eventHelper = new QMTFullViewEventHelper(context);
 *       View touchView = findViewById(R.id.view_event_touch);
 *       touchView.setOnTouchListener((view, event) -> {
 *           eventHelper.onTouchEvent(event, () -> {
 *              // 点击事件回调
 *           });
 *           return false;   // 使touch事件继续传递给子View
 *       });
 *
 * </pre>
 */
public class QMTFullViewEventHelper {

    /**
     * 判断为点击事件的最大滑动距离
     */
    private final int mTouchSlop;

    /**
     * 判断为点击事件的最大时间间隔
     */
    private final int mClickTimeOut;

    /**
     * 首次按住的位置
     */
    private float mFirstDownX;
    private float mFirstDownY;

    public QMTFullViewEventHelper(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: with a pressed-state duration of 64 ms and a tap timeout of 100 ms, a release
        // must come within 164 ms of the press.
        mClickTimeOut = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
    }

    /**
     * 放在View的OnTouch事件里判断是否为点击事件
     *
     * @param event      OnTouch事件
     * @param touchEvent 点击回调
     */
    public void onTouchEvent(MotionEvent event, OnFullViewTouchListener touchEvent) {
        // Masking strips the pointer index bits, so multi-touch variants are reduced to their base
        // action. Pointer down and up still differ from DOWN and UP and fall through the switch.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float eventX = event.getX();
        float eventY = event.getY();
        // The deltas are computed before the switch. On DOWN they refer to the previous gesture
        // and are not used; only the UP branch reads them.
        float deltaX = Math.abs(eventX - mFirstDownX);
        float deltaY = Math.abs(eventY - mFirstDownY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mFirstDownX = eventX;
                mFirstDownY = eventY;
                break;
            case MotionEvent.ACTION_UP:
                // The duration comes from the event's own down time, not from stored state.
                float deltaT = event.getEventTime() - event.getDownTime();
                // The comparisons are strict. With a slop of 24 px, a 23 px drift still counts as
                // a tap but 24 px does not. A null callback makes the tap a no-op.
                if (Math.abs(deltaY) < mTouchSlop && Math.abs(deltaX) < mTouchSlop &&
                        deltaT < mClickTimeOut && touchEvent != null) {
                    touchEvent.onClick();
                }
                break;
        }

    }

    /**
     * 判断点击回调接口
     */
    public interface OnFullViewTouchListener {
        /**
         * 发生点击事件
         */
        void onClick();
    }
}
