/*
 * Routes touch events for pinch-zoom and two-finger panning of the video. Only events with more
 * than one pointer reach the DoubleDragDetector and the ScaleGestureDetector. Scale callbacks pass
 * through VideoScaleGestureListener to a VideoScaleHandler built on the same adapter. Pans from
 * the drag detector arrive in onScroll and reach the handler only while it reports a scale state.
 * When a finger lifts after such a pan, the handler's end animation runs, and for short videos the
 * scale is reset as well.
 */
package com.tencent.qqlive.plugin.scale.scale;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

//专门处理缩放的类
public final class ScaleGestureManager extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "ScaleGestureManager";

    private Context                        context;
    private IScaleAdapter videoTouchAdapter;
    private DoubleDragDetector             doubleDragDetector;              // 双指移动-相同速度方向
    private ScaleGestureDetector           scaleGestureDetector;          // 双指缩放
    private VideoScaleHandler              scaleHandler;
    private VideoScaleGestureListener               scaleGestureListener;

    /**
     * Set when onScroll hands a pan to the handler; the next qualifying lift clears it, so the end
     * animation runs once per pan.
     */
    private boolean isScrolling = false;
    private boolean isShortVideo = false;

    public ScaleGestureManager(Context context, IScaleAdapter videoTouchAdapter) {
        this.context = context;
        this.videoTouchAdapter = videoTouchAdapter;
        initTouchHandler();
    }

    private void initTouchHandler() {
        doubleDragDetector = new DoubleDragDetector(this);
        scaleHandler = new VideoScaleHandler(videoTouchAdapter);
        scaleGestureListener = new VideoScaleGestureListener(scaleHandler);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }

    public void setIsShortVideo(Boolean isShortVideo) {
        this.isShortVideo = isShortVideo;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int pointCount = event.getPointerCount();
        // The action is compared unmasked, so POINTER_UP matches only when the pointer at index 0
        // lifts, and ACTION_UP matches the last finger leaving.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            if (isScrolling) {
                isScrolling = false;
                scaleHandler.doScaleEndAnim();
                if (isShortVideo) {
                    resetScale();
                }
            }
        }
        // Single-finger events skip both detectors, so they never pan or scale here, though the
        // method still returns true.
        if (pointCount > 1) {
            doubleDragDetector.onTouch(event);
            scaleGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A step larger than 300 on either axis is dropped without marking a scroll; for example,
        // a distanceX of 350 returns false and leaves the handler untouched.
        if (Math.abs(distanceX) > 300 || Math.abs(distanceY) > 300) {
            return false;
        }
        if (scaleHandler.isInScaleStatus()) {
            isScrolling = true;
            return scaleHandler.onScroll(distanceX, distanceY);
        }
        return false;
    }

    public void resetScale(){
        scaleHandler.resetScale();
    }
}
