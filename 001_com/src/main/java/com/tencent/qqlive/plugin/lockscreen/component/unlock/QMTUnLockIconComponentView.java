/*
 * Renders the unlock icon and connects it to its view model. onCreateView inflates the layout once
 * and returns the existing root on later calls. onBindViewModel sets the click listener on the
 * root and registers observers on the lock flag and padding field, and onUnbindViewModel removes
 * them and clears the listener. A true lock value shows the icon and restarts its frame animation,
 * and a padding value shifts the root's left padding.
 */
package com.tencent.qqlive.plugin.lockscreen.component.unlock;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.lockscreen.R;

public class QMTUnLockIconComponentView extends VMTBaseView<QMTUnLockIconComponentVM> {

    protected ImageView mLock;

    private QMTUnLockIconComponentVM mUnLockIconComponentVM;
    private OnDataChangedObserver<Boolean> mLockStateObserver;
    /**
     * Kept in a field so that unbind passes removeObserver the same instance that bind registered.
     */
    private final OnDataChangedObserver<Integer> mPaddingHorizonObserver = this::supportNotchDisplay;

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        if (getView() != null) {
            return getView();
        }
        View rootView = inflater.inflate(R.layout.qmt_component_lock_icon, container, false);
        mLock = rootView.findViewById(R.id.qmt_lock_icon);
        mLock.setImageResource(R.drawable.qmt_player_surface_lock);

        return rootView;
    }

    @Override
    protected void onBindViewModel(QMTUnLockIconComponentVM viewModel) {
        if (viewModel == null) {
            return;
        }
        setUnLockClickListener(viewModel.getUnLockClickListener());

        // Created on each bind and stored so that onUnbindViewModel removes this exact instance.
        mLockStateObserver = this::startLockAnimation;
        viewModel.mLockStateField.addObserver(mLockStateObserver);

        viewModel.mPaddingHorizontalField.addObserver(mPaddingHorizonObserver);

        // Stored after registration so that unbind knows which view model's fields to detach from.
        mUnLockIconComponentVM = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        if (mUnLockIconComponentVM != null) {
            mUnLockIconComponentVM.mLockStateField.removeObserver(mLockStateObserver);
            mUnLockIconComponentVM.mPaddingHorizontalField.removeObserver(mPaddingHorizonObserver);
        }
        setUnLockClickListener(null);
    }

    /**
     * Does nothing before the root view exists, so a bind that runs before onCreateView leaves no
     * listener attached.
     */
    private void setUnLockClickListener(View.OnClickListener unLockClickListener) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(unLockClickListener);
    }

    /**
     * 锁屏按钮的启停动画
     */
    private void startLockAnimation(@Nullable Boolean previous, @Nullable Boolean isLocked) {
        // Only a true value starts the animation; false or null leaves the icon and its animation
        // as they are.
        if (isLocked == null || !isLocked) {
            return;
        }
        if (mLock == null) {
            return;
        }
        mLock.setVisibility(View.VISIBLE);
        Drawable drawable = mLock.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        // AnimationDrawable.start ignores an animation that is already running, so stopping it
        // first makes the animation replay from the first frame.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
    }

    private void supportNotchDisplay(@Nullable Integer previous, @Nullable Integer leftMargin) {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // A null value resets the left padding to 0; a value of 48 sets the left padding to 48 and
        // keeps the top, right and bottom padding.
        int padding = leftMargin == null ? 0 : leftMargin;
        if (rootView.getPaddingLeft() != padding) {
            rootView.setPadding(padding, rootView.getPaddingTop(), rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
    }
}
