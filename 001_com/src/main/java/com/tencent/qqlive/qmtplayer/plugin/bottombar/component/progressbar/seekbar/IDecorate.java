/*
 * Contract for a marker drawn over a progress bar: onLayout computes bounds from the bar, the
 * getters expose those bounds for hit-testing, and IDrawer lets a marker ask for a redraw.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.seekbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ProgressBar;

public interface IDecorate {
    interface IDrawer {
        void invalidate();
        void postInvalidate();
    }

    void onDraw(Canvas c, Paint paint);

    void onLayout(ProgressBar view);

    float getLeft();

    float getTop();

    float getRight();

    float getBottom();

    void setDrawer(IDrawer painter);

    boolean canClick();
    void setCanClick(boolean enable);
}
