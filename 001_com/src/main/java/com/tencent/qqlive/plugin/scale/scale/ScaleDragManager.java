package com.tencent.qqlive.plugin.scale.scale;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;

/**
 * Sends multi-pointer touches to a two-finger drag detector and a pinch detector, and applies both
 * to the TVK video view. It also acts as the scroll listener of its own DoubleDragDetector.
 */
public final class ScaleDragManager extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String            TAG                        = "ScaleGestureManager";

    private Context                        context;
    private IScaleCallback                 scaleCallback;
    private DoubleDragDetector             doubleDragDetector;              // 双指移动-相同速度方向
    private ScaleGestureDetector           scaleGestureDetector;            // 双指缩放
    private ITVKVideoViewBase              tvkVideoView;

    // 在双指情况下，记录第一次的位置点
    private float                          focusX, focusY;
    private VideoScaleAnimator             scaleAnimator               ;
    /**
     * A move step larger than this many pixels on either axis is dropped instead of applied.
     */
    private final static int SECURE_DISTANCE = 300;
    private boolean isResetScale = false;

    public ScaleDragManager(Context context, ITVKVideoViewBase tvkVideoView, IScaleCallback callback) {
        this.context = context;
        this.tvkVideoView = tvkVideoView;
        this.scaleCallback = callback;
        initTouchHandler();
    }

    private void initTouchHandler() {
        doubleDragDetector = new DoubleDragDetector(this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    private void cancelTransToAnimEnd() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
    }

    /**
     * Cancels any running reset animation. It then starts a new one from the view's current scale
     * and offset, going back to scale 1.0 and the start offset.
     */
    private void startTransToAnimEnd() {
        cancelTransToAnimEnd();
        Pair<Float, Float> startXY = tvkVideoView.getStartXY();
        Pair<Float, Float> curXY = tvkVideoView.getCurXY();
        float curScale = tvkVideoView.getScale();

        if (null == scaleAnimator) {
            scaleAnimator = new VideoScaleAnimator(startXY, curXY, curScale) {
                @Override
                protected void updateScaleAndXY(float curScale, float curX, float curY) {
                    tvkVideoView.setScaleParam(curScale);
                    // doTranslation moves by a distance: the step from where the picture is to the animated position
                    Pair<Float, Float> atXY = tvkVideoView.getCurXY();
                    tvkVideoView.doTranslation(curX - atXY.first, curY - atXY.second);
                }

            };
            scaleAnimator.start();
        }

    }

    public void setResetScale(Boolean isResetScale) {
        this.isResetScale = isResetScale;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int pointCount = event.getPointerCount();
        // The raw action is compared, so ACTION_POINTER_UP matches only when pointer index 0
        // lifts.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            if (isResetScale) {
               resetScale();
            }
        }
        // Single-pointer events never reach the detectors, so one finger neither drags nor scales.
        // The event is still reported as consumed.
        if (pointCount > 1) {
            doubleDragDetector.onTouch(event);
            scaleGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Called repeatedly during a scale gesture. Return true if the event was
     * handled.
     *
     * @param detector
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // The factor is relative to the previous onScale call. It is applied around the focus
        // saved when the gesture began, not the live focus.
        tvkVideoView.doScale(focusX, focusY, scaleFactor);
        if (scaleCallback != null) {
            // Shows the view's overall scale as a truncated percentage. For example, 1.257 becomes
            // "125%".
            scaleCallback.showScale((int) (tvkVideoView.getScale() * 100) + "" + "%");
            scaleCallback.onScaleChanged(scaleFactor);
        }
        return true;
    }

    /**
     * Called when a scale gesture starts. Return true to continue interacting
     * with this gesture. Return false to ignore the rest of this gesture.
     *
     * @param detector
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A pinch that starts while the reset animation runs takes the picture over from it.
        cancelTransToAnimEnd();
        // The focus is fixed for the whole gesture, so zooming stays anchored where the pinch
        // began.
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        return true;
    }

    /**
     * Called once a scale gesture ends. The handler is required to call
     * {@link ScaleGestureDetector#getFocusX()} and {@link ScaleGestureDetector#getFocusY()}
     * if it references these values.
     *
     * @param detector
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (scaleCallback != null) {
            scaleCallback.onEndScale();
        }
    }

    /***
     * 缩放比例的设定
     *
     * @param scale
     */
    public void scaleSpecify(float scale) {
        // Uses the focus of the last pinch. Before any pinch, both coordinates are 0.
        tvkVideoView.doScale(focusX, focusY, scale);
    }

    public void setMaxScale(float scale) {
        tvkVideoView.setMaxScale(scale);
    }

    public void setMinScale(float scale) {
        tvkVideoView.setMinScale(scale);
    }

    public void setEnableDragging(boolean enableDragging) {
        tvkVideoView.setEnableDragging(enableDragging);
    }

    public void setSensitivity(float sensitivity) {
        tvkVideoView.setSensitivity(sensitivity);
    }

    /**
     * Notified of a scroll event. See class description for details of
     * the event-spamming danger of this method.
     *
     * @param e1         The first down motion event that started the scrolling.
     * @param e2         The move motion event that triggered the current onScroll.
     * @param distanceX  The distance along the X axis that has been scrolled since
     *                   the last call to onScroll. This is NOT the distance between
     *                   {@code e1} and {@code e2}.
     * @param distanceY  The distance along the Y axis that has been scrolled since
     *                   the last call to onScroll. This is NOT the distance between
     *                   {@code e1} and {@code e2}.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Guards against large single-step jumps on either axis.
        if (Math.abs(distanceX) > SECURE_DISTANCE || Math.abs(distanceY) > SECURE_DISTANCE) {
            return false;
        }
        cancelTransToAnimEnd();
        // The detector sends negated deltas, so negating again moves the view by the actual finger
        // movement.
        tvkVideoView.doTranslation(-distanceX, -distanceY);
        // Returns false even after the translation has been applied.
        return false;
    }



    public void resetScale() {
        startTransToAnimEnd();
    }

    // 是否有缩放
    public boolean isScaling() {
        // Uses an exact comparison with 1.0. A null view counts as not scaled.
        return tvkVideoView != null && tvkVideoView.getScale() != 1.0f;
    }
}
