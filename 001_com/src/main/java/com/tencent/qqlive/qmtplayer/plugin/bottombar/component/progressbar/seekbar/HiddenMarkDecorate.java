/*
 * Marks one progress position on a seek bar with a fixed-size drawable: a selected drawable once
 * progress reaches the position and a normal one before then. onLayout records the bar and centers
 * a DOT_WIDTH square on the track at that position. onDraw sets the chosen drawable's bounds to
 * that square and draws it, but only after setPreparedDraw(true) and a first layout.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;

import app.util.DisplayUtils;

/**
 * 滑动引导打点Decorate
 *
 */
public class HiddenMarkDecorate implements IDecorate {

    /**
     * 标识点的高和宽
     */
    private static final int DOT_WIDTH = DisplayUtils.getDimenPixelSize(R.dimen.simple_hidden_video_mark_width);

    /**
     * Integer half: for an odd width such as 15 it is 7, so the square spans 7 px left of the
     * center and 8 px right of it.
     */
    private static final int HALF_DOT_WIDTH = DOT_WIDTH / 2;

    private Drawable mNormalDrawable;

    private Drawable mSelectedDrawable;

    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;
    private int mPosition;
    private boolean mIsPreparedDraw;//标识是否需要绘制内容
    private boolean mCanClick = true;//默认是可点的

    private IDrawer mDrawer;
    private ProgressBar mProgressBar;


    public HiddenMarkDecorate(Context context, int pos) {
        this.mPosition = pos;
        // Both drawables are loaded once here with no theme; if one is missing, onDraw skips
        // drawing for that state.
        this.mNormalDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.simple_hidden_mark_dot_normal, null);
        this.mSelectedDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.simple_hidden_mark_dot_selected, null);
    }


    @Override
    public void onDraw(Canvas c, Paint paint) {
        if (mIsPreparedDraw && (mProgressBar != null)) {
            Drawable draw = null;
            // Progress equal to the position already counts as reached.
            if (mProgressBar.getProgress() >= mPosition) {
                draw = mSelectedDrawable;
            } else {
                draw = mNormalDrawable;
            }
            if (draw != null) {
                //全部拿整数来承接mLeft mRight mTop mBottom
                draw.setBounds((int) mLeft, (int) mTop, (int) mRight, (int) mBottom);
                draw.draw(c);
            }
        }
    }

    @Override
    public void onLayout(ProgressBar view) {
        this.mProgressBar = view;
        final float p = mPosition / ((float) view.getMax());
        final float width = view.getWidth();
        final float paddingLeft = view.getPaddingLeft();
        final float paddingRight = view.getPaddingRight();
        final float height = view.getHeight();

        // With max 200, position 50, width 420 and padding 10 on each side, the center is 0.25 *
        // 400 + 10 = 110, and left is 110 minus HALF_DOT_WIDTH.
        mLeft = p * (width - paddingLeft - paddingRight) + paddingLeft - HALF_DOT_WIDTH;
        mRight = mLeft + DOT_WIDTH;
        mTop = (float) (height / 2 - HALF_DOT_WIDTH);
        mBottom = mTop + DOT_WIDTH;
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
    public boolean canClick() {
        return mCanClick;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof HiddenMarkDecorate) {
            final HiddenMarkDecorate o = (HiddenMarkDecorate) obj;
            // Only the position decides equality, so two marks at the same position match for
            // removeDecorate; hashCode combines the position with a constant, which keeps it
            // consistent with this.
            return (o.mPosition == this.mPosition);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + mPosition;
        hash = hash * 31 + DOT_WIDTH;
        return hash;
    }

    @Override
    public void setDrawer(IDrawer painter) {
        this.mDrawer = painter;
    }

    public void setPreparedDraw(boolean preparedDraw) {
        mIsPreparedDraw = preparedDraw;
        // The drawer is asked to redraw whether drawing was turned on or off.
        if (mDrawer != null) {
            mDrawer.postInvalidate();
        }
    }

    /**
     * 设置是否可点的标识位
     */
    @Override
    public void setCanClick(boolean enable) {
        mCanClick = enable;
    }
}
