/*
 * The interface has only one method, so a lambda can implement it.
 */
package com.tencent.qqlive.plugin.lockscreen.mask;

import android.view.MotionEvent;

/**
 * 锁屏根视图分发的每个触摸事件；hasMoved 表示本次按下后手指是否移动过
 */
public interface OnDispatchTouchEventListener {
    void dispatchTouchEvent(MotionEvent event, boolean hasMoved);
}
