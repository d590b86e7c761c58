/*
 * Shows or hides a view with alpha and translate animations. show and hide create a Builder bound
 * to a view; chained with calls collect the animations, a duration and a listener, and a second
 * animation merges the first into an AnimationSet. start cancels any running animation, makes the
 * view visible and runs the result; when hiding with no listener set, the view becomes GONE when
 * the animation ends. The static getters build the alpha animations and the translate animations,
 * measured either relative to the view's size or in pixels.
 */
package com.tencent.qqlive.plugin.common.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * [显示 | 隐藏]的动画工具类
 */
public class VisibleAnimationUtils {

    /**
     * Duration in milliseconds, used unless with(long) overrides it.
     */
    public static final long DEFAULT_DURATION = 300L;
    /**
     * A ratio of 1 moves the view by one full width or height of itself.
     */
    public static final float DEFAULT_TRANS_RATIO = 1f;

    /**
     * Builder 类
     * 可以连续设置配置信息
     */
    public static class Builder {
        /**
         * A null view makes start do nothing.
         */
        private final View mView;
        /**
         * Decides the fade direction of alpha() and whether the GONE-on-end listener is added.
         */
        private final boolean mIsToHide;

        private long mDuration = DEFAULT_DURATION;
        /**
         * After a second animation is added, all animations live in this set and start uses it in
         * place of mAnimation.
         */
        private AnimationSet mAnimationSet;
        private Animation mAnimation;
        private AnimationListener mListener;

        private Builder(View view, boolean isToHide) {
            mView = view;
            mIsToHide = isToHide;
        }

        private void startAnimation(@NonNull final View view, @NonNull Animation animation) {
            // The default listener is added only when hiding and no listener was supplied, so a
            // caller-supplied listener for a hide must set the view GONE itself.
            if (mIsToHide && mListener == null) {
                mListener = new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束后需要隐藏视图
                        view.setVisibility(View.GONE);
                    }
                };
            }
            if (mListener != null) {
                animation.setAnimationListener(mListener);
            }
            // 清理之前的动画
            clearAnimation(view.getAnimation());

            // On an AnimationSet the duration is pushed to each child, so all merged animations
            // run for the same time.
            animation.setDuration(mDuration);
            // The view is made visible even for a hide, so the fade or slide-out can be seen
            // before the end listener hides it.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }

        private void clearAnimation(Animation animation) {
            if (animation == null) {
                return;
            }

            // 移除 listener
            animation.setAnimationListener(null);
            // 取消动画状态
            animation.cancel();
        }

        public Builder with(long duration) {
            mDuration = duration;
            return this;
        }

        /**
         * The first animation is held on its own; the second creates a set that shares one
         * interpolator and holds both; each later one is added to that set.
         */
        public Builder with(Animation animation) {
            if (mAnimationSet != null) {
                mAnimationSet.addAnimation(animation);
            } else if (mAnimation != null) {
                // 已有一个动画时，合并为动画集合
                mAnimationSet = new AnimationSet(true);
                mAnimationSet.addAnimation(mAnimation);
                mAnimationSet.addAnimation(animation);
            } else {
                mAnimation = animation;
            }
            return this;
        }

        /**
         * Replaces any earlier listener; passing null brings back the default GONE-on-end
         * behaviour for a hide.
         */
        public Builder with(AnimationListener listener) {
            mListener = listener;
            return this;
        }

        public Builder with(TransOrientation orientation) {
            return with(getTranslateAnim(orientation));
        }

        /**
         * The TransBuilder's ratio or value call adds the translation and returns this same
         * Builder, so the chain can go on.
         */
        public TransBuilder trans(TransOrientation orientation) {
            return new TransBuilder(this, orientation);
        }

        /**
         * Gives 0 to 1 when showing and 1 to 0 when hiding.
         */
        public Builder alpha() {
            return with(getAlphaAnim(!mIsToHide));
        }

        public Builder alpha(float fromAlpha, float toAlpha) {
            return with(getAlphaAnim(fromAlpha, toAlpha));
        }

        /**
         * Without any animation added this does nothing, and the view's visibility is left as it
         * was.
         */
        public void start() {
            if (mView == null) {
                return;
            }

            if (mAnimationSet != null) {
                startAnimation(mView, mAnimationSet);
            } else if (mAnimation != null) {
                startAnimation(mView, mAnimation);
            }
        }
    }

    /**
     * 平移动画 辅助类
     * 可设置参数
     * 1、移动的比例
     * 2、移动的距离
     */
    public static class TransBuilder {
        final Builder builder;
        final TransOrientation orientation;

        private TransBuilder(Builder builder, TransOrientation orientation) {
            this.builder = builder;
            this.orientation = orientation;
        }

        /**
         * For example, FROM_RIGHT with ratio 0.5 starts half the view's width to the right and
         * slides into place.
         */
        public Builder ratio(float ratio) {
            return builder.with(getTranslateAnim(orientation, ratio));
        }

        /**
         * Distance in pixels; for example, FROM_UP with 100 starts 100 px above.
         */
        public Builder value(int value) {
            return builder.with(getTranslateAnim(orientation, value));
        }
    }

    /**
     * 显示视图
     */
    public static Builder show(View view) {
        return new Builder(view, false);
    }

    /**
     * 隐藏视图
     */
    public static Builder hide(View view) {
        return new Builder(view, true);
    }

    /**
     * 显示视图
     * 使用默认的 alpha 动画
     * 默认时长、监听无设置
     */
    public static void showWithAlphaAnim(View view) {
        // No listener is set, so when showing nothing runs at the end.
        show(view).with(new CustomAlphaAnimation(0f, 1f)).start();
    }

    /**
     * 隐藏视图
     * 使用默认的 alpha 动画
     * 默认时长、监听无设置
     */
    public static void hideWithAlphaAnim(View view) {
        hide(view).with(new CustomAlphaAnimation(1f, 0f)).start();
    }

    /**
     * 隐藏视图
     * 使用默认的 alpha 动画
     * 默认时长
     * 外部设置监听
     */
    public static void hideWithAlphaAnim(View view,
                                         @Nullable AnimationListener listener) {
        // A non-null listener replaces the default, so the view only becomes GONE if that listener
        // does it; null keeps the default.
        hide(view).with(listener).with(new CustomAlphaAnimation(1f, 0f)).start();
    }

    /**
     * 显示视图
     * 使用默认的 trans 动画
     * 默认时长、监听无设置
     * 默认时移动距离为视图的尺寸
     */
    public static void showWithTransAnim(View view,
                                         @NonNull TransOrientation orientation) {
        // Uses the default ratio, so the view slides in across its full width or height.
        show(view).with(getTranslateAnim(orientation)).start();
    }

    /**
     * 隐藏视图
     * 使用默认的 trans 动画
     * 默认时长、监听无设置
     * 默认时移动距离为视图的尺寸
     */
    public static void hideWithTransAnim(View view,
                                         @NonNull TransOrientation orientation) {
        hide(view).with(getTranslateAnim(orientation)).start();
    }

    /**
     * 隐藏视图
     * 使用默认的 trans 动画
     * 默认时长
     * 默认时移动距离为视图的尺寸
     * 外部设置监听
     */
    public static void hideWithTransAnim(View view,
                                         @NonNull TransOrientation orientation,
                                         @Nullable AnimationListener listener) {
        hide(view).with(listener).with(getTranslateAnim(orientation)).start();
    }

    /**
     * 默认 Alpha 动画
     */
    public static AlphaAnimation getAlphaAnim(boolean toShow) {
        if (toShow) {
            return getAlphaAnim(0f, 1f);
        } else {
            return getAlphaAnim(1f, 0f);
        }
    }

    /**
     * 非默认 Alpha 动画
     */
    public static AlphaAnimation getAlphaAnim(float fromA, float toA) {
        return new CustomAlphaAnimation(fromA, toA);
    }

    /**
     * Uses DEFAULT_TRANS_RATIO, giving one full view size of movement.
     */
    public static TranslateAnimation getTranslateAnim(@NonNull TransOrientation orientation) {
        return getTranslateAnim(orientation, DEFAULT_TRANS_RATIO);
    }

    /**
     * 默认 Trans 动画
     * 移动距离 = 视图大小 * 比例
     */
    public static TranslateAnimation getTranslateAnim(@NonNull TransOrientation orientation,
                                                      float ratio) {
        // With RELATIVE_TO_SELF, each value is a multiple of the view's own width (for X) or
        // height (for Y).
        final int ra = Animation.RELATIVE_TO_SELF;
        // 相对于自己的长宽缩放比例
        // 根据方向修改起止位置
        float fromX = 0f, toX = 0f, fromY = 0f, toY = 0f;
        // Each case sets one coordinate only. FROM_* cases offset the start and end at the resting
        // position; TO_* cases start at rest and end offset. For example, FROM_LEFT gives fromX =
        // -1, so the view starts one width to the left.
        switch (orientation) {
            case FROM_RIGHT:
                fromX = 1f;
                break;
            case FROM_LEFT:
                fromX = -1f;
                break;
            case FROM_UP:
                fromY = -1f;
                break;
            case FROM_DOWN:
                fromY = 1f;
                break;
            case TO_RIGHT:
                toX = 1f;
                break;
            case TO_LEFT:
                toX = -1f;
                break;
            case TO_UP:
                toY = -1f;
                break;
            case TO_DOWN:
                toY = 1f;
                break;
            default:
                // Any other orientation gets no animation and returns null.
                return null;
        }

        // The ratio scales every coordinate; for example, TO_DOWN with ratio 0.5 ends half the
        // view's height lower.
        return new TranslateAnimation(ra, fromX * ratio, ra, toX * ratio, ra, fromY * ratio, ra, toY * ratio);
    }

    /**
     * Trans 动画
     * 移动距离 = 参数指定
     */
    public static TranslateAnimation getTranslateAnim(@NonNull TransOrientation orientation,
                                                      int distance) {
        // 根据不同的项直接修改
        int fromX = 0, toX = 0, fromY = 0, toY = 0;
        // The same mapping as the ratio version, but the values are absolute pixel offsets and not
        // view-relative multiples.
        switch (orientation) {
            case FROM_RIGHT:
                fromX = distance;
                break;
            case FROM_LEFT:
                fromX = -distance;
                break;
            case FROM_UP:
                fromY = -distance;
                break;
            case FROM_DOWN:
                fromY = distance;
                break;
            case TO_RIGHT:
                toX = distance;
                break;
            case TO_LEFT:
                toX = -distance;
                break;
            case TO_UP:
                toY = -distance;
                break;
            case TO_DOWN:
                toY = distance;
                break;
            default:
                return null;
        }
        // The four-argument constructor treats all values as absolute deltas, so distance is in
        // pixels whatever the view's size.
        return new TranslateAnimation(fromX, toX, fromY, toY);
    }

    /**
     * 动画监听
     */
    public interface AnimationListener extends Animation.AnimationListener {

        /**
         * Notifies the start of the animation.
         *
         * @param animation The started animation.
         */
        default void onAnimationStart(Animation animation) {
        }

        /**
         * Notifies the end of the animation.
         *
         * @param animation The ended animation.
         */
        default void onAnimationEnd(Animation animation) {
        }

        /**
         * Notifies the repetition of the animation.
         *
         * @param animation The animation which reached its end and restarted
         *                  for another iteration.
         */
        default void onAnimationRepeat(Animation animation) {
        }
    }
}
