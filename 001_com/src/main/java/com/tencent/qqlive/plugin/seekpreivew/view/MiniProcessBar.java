/*
 * A SeekBar that adds no behaviour of its own. The three constructors pass straight to the
 * superclass, so it can be created in code or inflated from XML with attributes and a default
 * style.
 */
package com.tencent.qqlive.plugin.seekpreivew.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 迷你进度条
 */
public class MiniProcessBar extends AppCompatSeekBar {

    public MiniProcessBar(@NonNull Context context) {
        super(context);
    }

    public MiniProcessBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniProcessBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
