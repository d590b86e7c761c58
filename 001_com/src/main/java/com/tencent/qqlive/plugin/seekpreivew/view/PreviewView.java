/*
 * Draws one region of a sprite bitmap, stretched over the whole view with its corners rounded off,
 * and shows a spinning loading icon while no usable image has been given. show() stores the bitmap
 * and source rectangle or falls back to the spinner. onSizeChanged keeps the destination rectangle
 * and the corner mask matched to the view size, and onDraw draws the region into an offscreen
 * layer and then clears the area outside a rounded rectangle. The spinner is stopped when the view
 * is hidden, when its window stops being visible, or when it is detached.
 */
package com.tencent.qqlive.plugin.seekpreivew.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.tencent.qqlive.plugin.seekpreivew.R;

import app.util.AppUtils;

/**
 * 预览图
 */
public class PreviewView extends AppCompatImageView {

    /**
     * A 5 dp corner radius, converted to pixels once when the view is created.
     */
    private final int mCornerRadius = AppUtils.dpToPx(5.0F);

    /**
     * Set in init to CLEAR mode, so drawing the mask path erases the pixels under it.
     */
    private final Paint mMaskPaint = new Paint();

    private final Paint mPaint = new Paint();

    /**
     * Covers the whole view and is set in onSizeChanged; it stays empty until the first layout, so
     * nothing is drawn before then.
     */
    private final Rect mDesRect = new Rect();

    private final Rect mSrcRect = new Rect();

    /**
     * The bitmap is held by reference and compared by identity in show().
     */
    private Bitmap mBitmap = null;

    private Path mMaskPath;

    private Drawable mLoadingDrawable;

    private RotateAnimation mRotateAnimation;

    public PreviewView(Context context) {
        super(context);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * The drawable and the animation are each created on first use and then reused; the animation
     * makes one full turn about the view centre every 420 ms, at constant speed, with no end. The
     * hasStarted/hasEnded check keeps repeated show() calls without an image from restarting a
     * spin that is already running.
     */
    private void startLoadingAnim() {
        if (mLoadingDrawable == null) {
            mLoadingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_player_loading, null);
        }
        setImageDrawable(mLoadingDrawable);
        if (mRotateAnimation == null) {
            mRotateAnimation = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            mRotateAnimation.setDuration(420);
            mRotateAnimation.setRepeatMode(Animation.RESTART);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
        }
        if (!mRotateAnimation.hasStarted() || mRotateAnimation.hasEnded()) {
            startAnimation(mRotateAnimation);
        }
    }

    /**
     * Clears the ImageView drawable and the animation; the sprite region itself is drawn in onDraw
     * and does not depend on the drawable.
     */
    private void stopLoadingAnim() {
        setImageDrawable(null);
        clearAnimation();
    }

    /**
     * The path is a rounded rectangle over the full size, and the inverse fill below makes the
     * path cover only the corners outside it.
     */
    private void generateMaskPath(int width, int height) {
        mMaskPath = new Path();
        RectF rect = new RectF(0, 0, width, height);
        mMaskPath.addRoundRect(rect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // 反向填充，使清除画笔只擦除圆角以外的区域
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * A null bitmap, a null rectangle or an empty rectangle clears the stored image and starts the
     * spinner. The same bitmap with an equal rectangle changes nothing but still redraws. The same
     * sheet with a region moved from (0,0,160,90) to (160,0,320,90) counts as new and stops the
     * spinner.
     */
    public void show(Bitmap bitmap, Rect rect) {
        if (bitmap == null || rect == null || rect.isEmpty()) {
            mBitmap = null;
            mSrcRect.setEmpty();
            startLoadingAnim();
        } else if (mBitmap != bitmap || !mSrcRect.equals(rect)) {
            mBitmap = bitmap;
            mSrcRect.set(rect);

            stopLoadingAnim();
        }
        invalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE) {
            stopLoadingAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoadingAnim();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            stopLoadingAnim();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDesRect.set(0, 0, w, h);

        // The mask is rebuilt only when the size really changes.
        if (w != oldw || h != oldh) {
            generateMaskPath(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The source region must fit inside the bitmap's right and bottom edges, or only the
        // superclass drawing, such as the spinner, appears. For example, a 320x180 bitmap with a
        // region whose right edge is 400 is skipped.
        if (mBitmap != null && !mSrcRect.isEmpty() && mSrcRect.bottom <= mBitmap.getHeight() && mSrcRect.right <= mBitmap.getWidth()) {
            // An opaque offscreen layer makes the CLEAR mask erase only the bitmap just drawn in
            // it, not whatever lies beneath the view; restoreToCount then composites the layer
            // back.
            int count = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 255, Canvas.ALL_SAVE_FLAG);

            canvas.drawBitmap(mBitmap, mSrcRect, mDesRect, mPaint);
            if (mMaskPath != null) {
                canvas.drawPath(mMaskPath, mMaskPaint);
            }

            canvas.restoreToCount(count);
        }
    }
}
