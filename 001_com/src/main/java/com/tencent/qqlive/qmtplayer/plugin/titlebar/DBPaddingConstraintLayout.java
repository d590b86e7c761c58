/*
 * A ConstraintLayout subclass with no behaviour of its own: each of its three constructors only
 * forwards its arguments to the matching ConstraintLayout constructor, so it measures and lays out
 * exactly like its parent class.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class DBPaddingConstraintLayout extends ConstraintLayout {
    public DBPaddingConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public DBPaddingConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DBPaddingConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
