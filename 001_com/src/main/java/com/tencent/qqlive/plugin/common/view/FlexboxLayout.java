/*
 * Subclasses the flexbox library layout without changes; the three constructors cover creation in
 * code, XML inflation, and XML with a default style attribute, each passing its arguments straight
 * through.
 */
package com.tencent.qqlive.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放器面板使用的 FlexboxLayout，布局能力来自 com.google.android.flexbox
 */
public class FlexboxLayout extends com.google.android.flexbox.FlexboxLayout {

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
