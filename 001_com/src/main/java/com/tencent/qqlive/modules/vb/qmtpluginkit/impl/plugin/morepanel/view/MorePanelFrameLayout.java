/*
 * FrameLayout for the more panel that hides itself as soon as any touch reaches its intercept
 * check.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MorePanelFrameLayout extends FrameLayout {

    public MorePanelFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MorePanelFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MorePanelFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MorePanelFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * This also runs for touches aimed at the panel's own children. The default intercept result
     * is returned, so the event still reaches those children. INVISIBLE keeps the layout's space,
     * unlike GONE.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 收到任何触摸事件时都隐藏掉面板
        setVisibility(INVISIBLE);
        return super.onInterceptTouchEvent(ev);
    }
}
