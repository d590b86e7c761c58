/*
 * Fades views by animating their alpha. The running animator is stored in the view's animator_tag
 * slot, so each new fade on a view first cancels the one before it.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import app.util.AnimatorUtils;

public class ViewAnimationHelper {

  public static void fadeIn(View targetView, long duration) {
    fadeIn(targetView, duration, 0f, 1f);
  }

  /**
   * A null view is ignored. The view is set VISIBLE before animating, so a hidden view appears and
   * rises from alpha start.
   */
  public static void fadeIn(View targetView, long duration, float start, float end) {
    if (targetView == null) {
      return;
    }
    cancelAnimation(targetView);

    targetView.setVisibility(View.VISIBLE);

    ObjectAnimator showAnim = AnimatorUtils.createFloatAnimator(targetView, "alpha", new float[]{start, end});
    showAnim.setDuration(duration);
    targetView.setTag(R.id.animator_tag, showAnim);
    AnimatorUtils.startSafely(showAnim);
  }

  /**
   * targetView must be non-null. This stops both a classic view animation and the animator stored
   * by an earlier fade.
   */
  public static void cancelAnimation(View targetView) {
    targetView.clearAnimation();
    if (targetView.getTag(R.id.animator_tag) instanceof ObjectAnimator) {
      ((ObjectAnimator) targetView.getTag(R.id.animator_tag)).cancel();
    }
  }

  public static void fadeOut(View targetView, long duration) {
    fadeOut(targetView, duration, 1f, 0f);
  }

  /**
   * Visibility is left unchanged, so a view faded to alpha 0 stays VISIBLE.
   */
  public static void fadeOut(View targetView, long duration, float from, float to) {
    if (targetView == null) {
      return;
    }
    cancelAnimation(targetView);

    ObjectAnimator hideAnim = AnimatorUtils.createFloatAnimator(targetView, "alpha", new float[]{from, to});
    hideAnim.setDuration(duration);
    targetView.setTag(R.id.animator_tag, hideAnim);
    AnimatorUtils.startSafely(hideAnim);
  }
}
