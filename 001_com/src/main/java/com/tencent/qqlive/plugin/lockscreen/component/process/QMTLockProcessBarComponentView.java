/*
 * Shows a progress bar on the lock screen that cannot be dragged and that slides in from below and
 * out downward instead of switching visibility directly. Binding attaches two observers to the
 * view model: one maps play and buffer fractions to primary and secondary progress, and the other
 * applies equal left and right padding. The slide animations are built in onCreateView, so
 * visibility changes made before the view exists do nothing. Unbinding detaches both observers
 * from the stored view model.
 */
package com.tencent.qqlive.plugin.lockscreen.component.process;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.ProcessInfo;
import com.tencent.qqlive.plugin.lockscreen.R;

public class QMTLockProcessBarComponentView extends VMTBaseView<QMTLockProcessBarComponentVM> {

    private static final String TAG = "QMTLockProcessBarComponentView";

    private SeekBar mProcessBar;

    private QMTLockProcessBarComponentVM mSeekBarIconComponentVM;

    private static final int ANIMATION_DURATION = 300;

    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;

    /**
     * Method reference created once per instance; keeping the same object lets onUnbindViewModel
     * remove exactly the observer that was added.
     */
    private final OnDataChangedObserver<Integer> mPaddingHorizonObserver = this::supportNotchDisplay;

    /**
     * Scales a 0..1 fraction to the bar's max and clamps it: with max 100, 0.456 rounds to 46, 1.2
     * gives 120 and is clamped to 100, and -0.1 gives -10 and is clamped to 0.
     */
    private int getProgress(@NonNull SeekBar seekBar, float progress) {
        int value = Math.round(progress * seekBar.getMax());
        return Math.max(0, Math.min(seekBar.getMax(), value));
    }

    private final OnDataChangedObserver<ProcessInfo> mProcessInfoObserver = new OnDataChangedObserver<ProcessInfo>() {
        @Override
        public void onDataChanged(@Nullable ProcessInfo oldValue, @Nullable ProcessInfo newValue) {
            // A null value resets both played and buffered progress to zero.
            if (newValue == null) {
                mProcessBar.setProgress(0);
                mProcessBar.setSecondaryProgress(0);
            } else {
                mProcessBar.setProgress(getProgress(mProcessBar, newValue.mPlayProcess));
                mProcessBar.setSecondaryProgress(getProgress(mProcessBar, newValue.mBufferProcess));
            }

        }
    };

    private void fadeOut() {
        if (mFadeOutAnimation == null) {
            return;
        }

        final View contentView = getView();
        if (contentView == null) {
            return;
        }

        // Clearing and resetting first drops any slide still in flight, so the fade-out starts
        // from the view's resting position.
        contentView.clearAnimation();
        mFadeOutAnimation.reset();
        mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only after the slide finishes, so it stays visible while
                // moving down. The animation is then cleared so its filled end state does not
                // linger.
                if (getView() != null && getView().getVisibility() == View.VISIBLE) {
                    getView().setVisibility(View.GONE);
                }
                getView().clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.setAnimation(mFadeOutAnimation);
        mFadeOutAnimation.start();
    }

    private void fadeIn() {
        if (mFadeInAnimation == null) {
            return;
        }

        final View contentView = getView();
        if (contentView == null) {
            return;
        }

        contentView.clearAnimation();
        mFadeInAnimation.reset();
        contentView.setAnimation(mFadeInAnimation);
        // Visibility is set before starting so the slide-up is actually drawn.
        contentView.setVisibility(View.VISIBLE);
        mFadeInAnimation.start();
    }

    /**
     * Both slides move by one full height of the view itself: fade-in goes from one height below
     * into place, and fade-out does the reverse. Each runs for ANIMATION_DURATION ms, with
     * fill-after holding the final position.
     */
    private void initAnimation() {
        // 淡入时由下至上
        mFadeInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mFadeInAnimation.setDuration(ANIMATION_DURATION);
        mFadeInAnimation.setFillAfter(true);

        // 淡出时由上至下
        mFadeOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        mFadeOutAnimation.setDuration(ANIMATION_DURATION);
        mFadeOutAnimation.setFillAfter(true);
    }

    private void supportNotchDisplay(@Nullable Integer oldValue, @Nullable Integer newValue) {
        View contentView = getView();
        if (contentView == null) {
            return;
        }

        // A null padding is treated as zero, which removes any notch inset.
        if (newValue == null) {
            newValue = 0;
        }

        int curPaddingLeft = contentView.getPaddingLeft();
        int curPaddingRight = contentView.getPaddingRight();
        // Only left and right change while top and bottom are kept, and setPadding is skipped when
        // both sides already match.
        if (curPaddingLeft != newValue || curPaddingRight != newValue) {
            contentView.setPadding(newValue,
                    contentView.getPaddingTop(),
                    newValue,
                    contentView.getPaddingBottom());
        }

    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (getView() != null) {
            return getView();
        }

        View bottomProgressView = inflater.inflate(R.layout.qmt_component_processbar, parent, false);
        mProcessBar = bottomProgressView.findViewById(R.id.qmt_lock_screen_process_bar);

        // 拦截进度条的触摸事件，禁止拖动
        mProcessBar.setOnTouchListener((v, event) -> true);
        // The animations exist only from here on; fadeIn and fadeOut return early while they are
        // null.
        initAnimation();
        return bottomProgressView;
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility goes through the slide animations rather than being set directly: VISIBLE
        // slides in, and any other value slides out and ends as GONE.
        if (visibility == View.VISIBLE) {
            fadeIn();
        } else {
            fadeOut();
        }
    }

    @Override
    protected void onBindViewModel(QMTLockProcessBarComponentVM lockProcessBarComponentVM) {
        if (lockProcessBarComponentVM == null) {
            return;
        }

        lockProcessBarComponentVM.mProcessInfoField.addObserver(mProcessInfoObserver);
        lockProcessBarComponentVM.mPaddingHorizontalField.addObserver(mPaddingHorizonObserver);
        // Stored so that onUnbindViewModel can detach the same observers.
        mSeekBarIconComponentVM = lockProcessBarComponentVM;

    }

    @Override
    protected void onUnbindViewModel() {
        if (mSeekBarIconComponentVM != null) {
            mSeekBarIconComponentVM.mProcessInfoField.removeObserver(mProcessInfoObserver);
            mSeekBarIconComponentVM.mPaddingHorizontalField.removeObserver(mPaddingHorizonObserver);
        }
    }

}
