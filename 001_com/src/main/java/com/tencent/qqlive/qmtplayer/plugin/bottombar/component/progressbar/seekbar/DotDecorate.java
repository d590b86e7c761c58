/*
 * Draws a small circle at one progress position on a seek bar, in one color once progress reaches
 * that position and in another before then. onLayout records the bar and computes a square
 * bounding box centered on the track. onDraw paints the circle only after setPreparedDraw(true),
 * and that setter asks the attached drawer to redraw. Dots start clickable, so the bar's hit test
 * can report them.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.seekbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ProgressBar;

import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;

import app.util.ColorUtils;

public class DotDecorate implements IDecorate {

    private static final int WHITE_COLOR = ColorUtils.getColor(R.color.white_60);
    private static final int PROGRESS_COLOR = ColorUtils.getColor(R.color.cb1);


    private float mRadius;//圆形半径
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;
    private int mPosition;
    private boolean mIsPreparedDraw;//标识是否需要绘制内容
    private boolean mCanClick = true;//小圆点默认是可点的

    private IDrawer mDrawer;
    private ProgressBar mProgressBar;

    public DotDecorate(int r, int pos) {
        this.mRadius = r;
        this.mPosition = pos;
    }

    private boolean isValid() {
        return mRadius > 0 && mPosition >= 0;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void onDraw(Canvas c, Paint paint) {
        if (mIsPreparedDraw) {
            // Checks against the bar captured in onLayout, so before the first layout the
            // unreached color is used.
            if ((mProgressBar != null) && (mProgressBar.getProgress() >= mPosition)) {
                paint.setColor(PROGRESS_COLOR);
            } else {
                paint.setColor(WHITE_COLOR);
            }

            c.drawCircle((mLeft + mRight) / 2, (mTop + mBottom) / 2, mRadius, paint);
        }
    }

    @Override
    public void onLayout(ProgressBar view) {
        this.mProgressBar = view;
        // The center x is the position's share of max across the padded track: max 100, position
        // 25, width 500 and padding 10 on each side give 130, so a radius of 6 yields left 124 and
        // right 136.
        final float p = mPosition / ((float) view.getMax());
        final float width = view.getWidth();
        final float paddingLeft = view.getPaddingLeft();
        final float paddingRight = view.getPaddingRight();
        final float height = view.getHeight();

        mLeft = p * (width - paddingLeft - paddingRight) + paddingLeft - mRadius;
        mRight = mLeft + mRadius * 2;
        // Centered on the full view height, not on the progress drawable's height as bands are.
        mTop = (float) (height / 2 - mRadius);
        mBottom = mTop + mRadius * 2;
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
        this.mDrawer = painter;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof DotDecorate) {
            final DotDecorate o = (DotDecorate) obj;
            // Radius and position decide equality, and these are the varying terms hashCode mixes
            // in; removeDecorate relies on this match.
            return (o.mPosition == this.mPosition)
                    && (o.mRadius == this.mRadius);

        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = mRadius != 0 ? Float.floatToIntBits(mRadius) : 0;
        hash = hash * 31 + mPosition;
        hash = hash * 31 + WHITE_COLOR;
        return hash;
    }

    public void setPreparedDraw(boolean preparedDraw) {
        mIsPreparedDraw = preparedDraw;
        if (mDrawer != null) {
            // postInvalidate allows this to be called off the UI thread.
            mDrawer.postInvalidate();
        }
    }

    @Override
    public boolean canClick() {
        return mCanClick;
    }

    /**
     * 设置是否可点的标识位
     */
    @Override
    public void setCanClick(boolean enable) {
        mCanClick = enable;
    }
}
