/*
 * Moves the player layout into or out of a split arrangement by resizing it and setting its
 * margins to a rect from SplitAnimationParams. When the player's parent is already laid out, the
 * change is animated with a ChangeBounds transition. setSplitMode is the entry point: it checks
 * the enter/exit order, stores the view model, pushes params to the SplitLayoutConfig listener and
 * starts the transition. The transition listener reports animating state and, when an exit ends,
 * clears split state and hides the container. While entered, container size changes recompute
 * params and re-apply the rect without a transition.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionValues;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseSplitPluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTPlayerLayout;

public class SplitLayoutHelper implements View.OnLayoutChangeListener {
    private final static String TAG = "SplitLayoutHelper";
    /**
     * Target for exit: width() and height() of this rect are both -1, which is
     * ViewGroup.LayoutParams.MATCH_PARENT, and its left and top margins are 0.
     */
    private static final Rect INVALID_RECT = new Rect(0, 0, -1, -1);
    /**
     * One listener serves every transition. Only the end of an exit clears the view model, so a
     * new enter passes checkSplitMode only after the exit transition has finished.
     */
    private final SplitTransitionListener mTransitionListener = new SplitTransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            mListener.setAnimating(true);
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            mListener.setAnimating(false);
            // mEnter holds the direction of the latest accepted setSplitMode call, read here when
            // the transition ends.
            if (!mEnter) {
                mListener.setInSplitLayout(false);
                mSplitViewModel = null;
                hideContainer();
            }
        }
    };
    private final SplitLayoutConfig mListener;
    private final FrameLayout mContainer;
    private final VMTPlayerLayout mPlayerLayout;
    /**
     * Forwards the animator's fraction, from 0 to 1, as split progress. It is built once, so the
     * same listener is attached to the animator of each transition.
     */
    private final ValueAnimator.AnimatorUpdateListener mProgressListener;
    /**
     * Non-null from an accepted setSplitMode until an exit transition ends. It marks split mode
     * and is the only view model whose progress calls are accepted.
     */
    private VMTBaseSplitPluginViewModel mSplitViewModel;
    private boolean mUseCustomProgress;
    private boolean mEnter;

    public SplitLayoutHelper(SplitLayoutConfig listener, FrameLayout container, VMTPlayerLayout playerLayout) {
        mListener = listener;
        mContainer = container;
        mContainer.addOnLayoutChangeListener(this);
        mPlayerLayout = playerLayout;
        mProgressListener = animation -> mListener.setSplitAnimationProgress(animation.getAnimatedFraction());
    }

    /**
     * Returns false, logging a stack trace, for enter while a view model is stored or exit while
     * none is; otherwise returns true.
     */
    private boolean checkSplitMode(boolean enter) {
        if (enter) {
            if (mSplitViewModel != null) {
                VMTPlayerLogger.e(TAG, "try enter split mode, but already in split mode", new Throwable());
                return false;
            }
        } else {
            if (mSplitViewModel == null) {
                VMTPlayerLogger.e(TAG, "try exit split mode, but not in split mode", new Throwable());
                return false;
            }
        }
        return true;
    }

    /**
     * Enter needs params to compute the target rect. Exit may run with null params, and then the
     * transition keeps its default duration.
     */
    private void doSplitAnimation(VMTPlayerLayout playerLayout, boolean enter, SplitAnimationParams splitAnimationParams) {
        if (enter && splitAnimationParams == null) {
            VMTPlayerLogger.e(TAG, "doSplitAnimation splitAnimationParams is null");
            return;
        }
        // Bounds change animated by a transition; its animator reports the progress unless the
        // view model drives the progress itself.
        Transition transition = new ChangeBounds() {
            @Override
            public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
                Animator animator = super.createAnimator(sceneRoot, startValues, endValues);
                ValueAnimator progressAnimator = findValueAnimator(animator);
                // When the view model drives progress, the animator's fraction is not forwarded,
                // so the listener's progress has a single writer.
                if (progressAnimator != null && !mUseCustomProgress) {
                    progressAnimator.addUpdateListener(mProgressListener);
                }
                return animator;
            }
        };
        if (splitAnimationParams != null) {
            transition.setDuration(splitAnimationParams.getDuration());
        }
        transition.addListener(mTransitionListener);
        ViewGroup parent = (ViewGroup) playerLayout.getParent();
        // beginDelayedTransition records the current bounds, so the layout params must change
        // after it in the same pass for ChangeBounds to see a difference.
        if (parent != null && parent.isLaidOut()) {
            TransitionManager.beginDelayedTransition(parent, transition);
            updatePlayerLayer(enter, splitAnimationParams);
        } else {
            // Nothing on screen to animate: the layout changes at once.
            mTransitionListener.onTransitionStart(transition);
            updatePlayerLayer(enter, splitAnimationParams);
            mTransitionListener.onTransitionEnd(transition);
        }
    }

    /**
     * Searches depth-first: returns the animator itself if it is a ValueAnimator, otherwise the
     * first ValueAnimator among AnimatorSet children, otherwise null. A null animator also gives
     * null, because instanceof is false for null.
     */
    private static ValueAnimator findValueAnimator(Animator animator) {
        if (animator instanceof ValueAnimator) {
            return (ValueAnimator) animator;
        }
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                ValueAnimator found = findValueAnimator(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Enter uses the rect the params compute for 1f. For example, Rect(0, 100, 540, 404) gives
     * width 540, height 304, leftMargin 0 and topMargin 100.
     */
    private void updatePlayerLayer(boolean enter, SplitAnimationParams param) {
        ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
        if (layoutParams == null) {
            VMTPlayerLogger.e(TAG, "updatePlayerLayer layoutParams is null", new Throwable());
            return;
        }
        Rect rect;
        if (enter) {
            rect = param != null ? param.calculateRect(1f) : null;
        } else {
            rect = INVALID_RECT;
        }
        if (rect == null) {
            VMTPlayerLogger.e(TAG, "updatePlayerLayer rect is null", new Throwable());
            return;
        }

        VMTPlayerLogger.i(TAG, "doSplitAnimation enter:" + enter + " rect:" + rect + " splitAnimationParams:" + param);
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        // Margins are written only when the params support them; otherwise only the size changes.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = rect.left;
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = rect.top;
        }
        mPlayerLayout.requestLayout();
    }

    private void showContainer() {
        mContainer.setVisibility(View.VISIBLE);
    }

    private void hideContainer() {
        mContainer.setVisibility(View.GONE);
    }

    public boolean isInSplitMode() {
        return mSplitViewModel != null;
    }

    /**
     * Returns false with no side effects when the call does not fit the current state. Params are
     * requested with the player's current size, and on exit the passed view model replaces the
     * stored one until the transition ends.
     */
    public boolean setSplitMode(@NonNull VMTBaseSplitPluginViewModel view, boolean enter) {
        VMTPlayerLogger.i(TAG, "setSplitMode viewModel:" + view + " enter:" + enter);
        if (!checkSplitMode(enter)) {
            return false;
        }
        mEnter = enter;
        mSplitViewModel = view;
        mUseCustomProgress = view.useCustomProgress();
        SplitAnimationParams params =
                view.getSplitAnimationParams(new Size(mPlayerLayout.getWidth(), mPlayerLayout.getHeight()));
        mListener.applySplitParams(params, mUseCustomProgress);
        // On enter, the split flag and the container visibility are set before the transition
        // starts; on exit they are cleared only when it ends.
        if (enter) {
            mListener.setInSplitLayout(true);
            showContainer();
        }
        doSplitAnimation(mPlayerLayout, enter, params);
        return true;
    }

    /**
     * Accepted only from the view model now in split mode and only when that view model chose
     * custom progress; any other call is logged and ignored.
     */
    public void setSplitAnimationProgress(@NonNull VMTBaseSplitPluginViewModel viewModel, float progress) {
        if (viewModel != mSplitViewModel) {
            VMTPlayerLogger.i(TAG, "setSplitAnimationProgress view is not in split mode, view:" + viewModel);
            return;
        }
        if (!mUseCustomProgress) {
            VMTPlayerLogger.i(TAG, "setSplitAnimationProgress split animation is not custom progress");
            return;
        }
        VMTPlayerLogger.i(TAG, "setSplitAnimationProgress progress:" + progress);
        mListener.setSplitAnimationProgress(progress);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Acts only while entered. During an exit transition mEnter is false, so container resizes
        // no longer move the player.
        if (mSplitViewModel == null || !mEnter) {
            VMTPlayerLogger.i(TAG, "onLayoutChange mSplitShowingViewModel is null:" + (mSplitViewModel == null) + " mEnter:" + mEnter);
            return;
        }

        int newHeight = bottom - top;
        int newWidth = right - left;
        boolean widthChanged = newWidth != oldRight - oldLeft;
        boolean heightChanged = newHeight != oldBottom - oldTop;
        // Changes of position alone are ignored. Params are recomputed from the container's new
        // size, whereas setSplitMode uses the player's size.
        if (widthChanged || heightChanged) {
            VMTPlayerLogger.i(TAG, "onLayoutChange left:" + left + " top:" + top + " right:" + right
                    + " bottom:" + bottom + " oldLeft:" + oldLeft + " oldTop:" + oldTop + " oldRight:" + oldRight + " oldBottom:" + oldBottom);
            SplitAnimationParams params = mSplitViewModel.getSplitAnimationParams(new Size(right - left, bottom - top));
            mListener.applySplitParams(params, mUseCustomProgress);
            updatePlayerLayer(true, params);
        }
    }
}
