/*
 * Two process-wide static flags decide whether downward slide gestures are ignored. One flag is
 * held for the length of a touch that lands here. The other is set and cleared by callers, and
 * isBeingIntercepted reports true while either flag is set.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.seekbar;

import android.view.MotionEvent;

/**
 * RoofSlideIntercepter 当手指触摸到进度点时，就不处理任何手势事件。将点击事件传递给下一个onDispatch
 * 使用场景：当点击或长按到播放器的进度条拖动点时，就不处理任何手势事件。
 *          或者其他的子view，点击不期望处理向下滑动手势事件就调用 {@link #closeSlide}
 */
public class RoofSlideIntercepter {

  private static boolean sSlideIntercepted = false;
  private static boolean sSlideClosed = false;


  public static void closeSlide(){
    sSlideClosed = true;
  }

  public static void openSlide(){
    sSlideClosed = false;
  }

  public static void requestSlideIntercept() {
    sSlideIntercepted = true;
  }

  public static void cancelSlideIntercept() {
    sSlideIntercepted = false;
  }

  public static boolean isBeingIntercepted() {
    return sSlideIntercepted || sSlideClosed;
  }

  public static boolean dispatchTouchEvent(MotionEvent event) {
    boolean result = false;
    // The mask strips the pointer index, so a multi-touch ACTION_POINTER_UP still matches its
    // case. A DOWN claims the event and returns true; any other action returns false.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        requestSlideIntercept();
        result = true;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_POINTER_UP:
        cancelSlideIntercept();
        break;
    }

    return result;
  }

}
