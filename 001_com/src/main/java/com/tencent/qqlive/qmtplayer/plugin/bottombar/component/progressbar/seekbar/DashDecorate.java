/*
 * Paints a solid colored band over the part of a seek bar's track between two progress values.
 * onLayout turns that range into pixel bounds from the bar's size, padding and progress-drawable
 * height, and onDraw fills the rectangle with the paint it is given, so layout has to run before
 * each draw. Equality on range and color lets the host find and remove a matching band.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.seekbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import app.util.ColorUtils;

public class DashDecorate implements IDecorate {

    public static final int DETAULT_COLOR = ColorUtils.parseColor("#e67300");

    public final int mStartPrg;
    public final int mEndPrg;
    public final int mColor;

    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    public DashDecorate(int startPrg, int endPrg, int color) {
        this.mStartPrg = startPrg;
        this.mEndPrg = endPrg;
        this.mColor = color;
    }

    public boolean isVaild() {
        // Gate for onLayout: with an empty or reversed range, such as start 50 and end 50, the
        // bounds keep their previous values, zero on a new instance, so nothing visible is drawn.
        return mEndPrg > mStartPrg;
    }

    @Override
    public void onDraw(Canvas c, Paint paint) {
        paint.setColor(mColor);
        c.drawRect(mLeft, mTop, mRight, mBottom, paint);
    }

    @Override
    public void onLayout(ProgressBar view) {
        if (view.getMax() <= 0) {
            return;
        }
        if (!isVaild()) {
            return;
        }
        // Maps progress to pixels across the padded track: with max 100, start 20, width 500 and
        // padding 10 on each side, left is 0.2 * 480 + 10 = 106.
        this.mLeft = ((float) mStartPrg) / view.getMax() * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) + view.getPaddingLeft();
        this.mRight = ((float) mEndPrg) / view.getMax() * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) + view.getPaddingLeft();
        final Drawable drawable;
        if (view.isIndeterminate()) {
            drawable = view.getIndeterminateDrawable();
        } else {
            drawable = view.getProgressDrawable();
        }
        // Centers the band on the intrinsic height of the current progress drawable using integer
        // division: height 40 and intrinsic 9 give top 15 and bottom 24.
        this.mTop = (view.getHeight() - drawable.getIntrinsicHeight()) / 2;
        this.mBottom = mTop + drawable.getIntrinsicHeight();
    }

    @Override
    public float getLeft() {
        return mLeft;
    }

    @Override
    public float getTop() {
        return mTop;
    }

    @Override
    public float getRight() {
        return mRight;
    }

    @Override
    public float getBottom() {
        return mBottom;
    }

    @Override
    public void setDrawer(IDrawer painter) {
    }

    @Override
    public boolean canClick() {
        // Bands are never clickable, so the seek bar's touch hit test passes over them.
        return false;
    }

    @Override
    public void setCanClick(boolean canClick) {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        boolean r = obj instanceof DashDecorate;
        if (r) {
            final DashDecorate o = (DashDecorate) obj;
            r &= this.mStartPrg == o.mStartPrg;
            r &= this.mEndPrg == o.mEndPrg;
            r &= this.mColor == o.mColor;
        }
        return r;
    }

    @Override
    public int hashCode() {
        int hash = this.mStartPrg;
        hash *= 31;
        hash += this.mEndPrg;
        hash *= 31;
        hash += this.mColor;
        return hash;
    }
}
