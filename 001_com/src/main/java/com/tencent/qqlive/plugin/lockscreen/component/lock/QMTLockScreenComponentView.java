/*
 * Shows the lock icon and plays an unlock frame animation when the bound view model's lock state
 * turns false. On bind, the view model's click listener is set on the root view and an observer is
 * attached to its lock-state field; unbind removes both. The icon starts as a static image and is
 * swapped for an animated drawable only when an unlock is first animated.
 */
package com.tencent.qqlive.plugin.lockscreen.component.lock;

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

public class QMTLockScreenComponentView extends VMTBaseView<QMTLockIconComponentVM> {

    protected ImageView mLock;
    private QMTLockIconComponentVM mLockIconComponentVM;
    private OnDataChangedObserver<Boolean> mLockStateObserver;

    private void setLockClickListener(View.OnClickListener onClickListener) {
        View contentView = getView();
        if (contentView == null) {
            return;
        }
        contentView.setOnClickListener(onClickListener);
    }

    /**
     * Acts only on a non-null false; true and null leave the icon untouched. A running animation
     * is stopped before starting so each unlock replays from the first frame, and the cast relies
     * on the resource set by setImageResource being an AnimationDrawable.
     */
    private void startUnLockAnimation(Boolean lockState) {
        if (lockState != null && !lockState) {
            if (mLock == null) {
                return;
            }

            mLock.setVisibility(View.VISIBLE);
            Drawable drawable = mLock.getDrawable();
            if (!(drawable instanceof AnimationDrawable)) {
                setImageResource();
            }

            AnimationDrawable animationDrawable = (AnimationDrawable)mLock.getDrawable();
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }

            animationDrawable.start();
        }
    }


    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Returns the view that is already inflated, so repeated calls do not inflate a second
        // layout.
        if (getView() != null) {
            return getView();
        }

        View contentView = inflater.inflate(R.layout.qmt_component_lock_icon, parent, false);
        mLock = contentView.findViewById(R.id.qmt_lock_icon);
        mLock.setImageResource(R.drawable.unlock_15);
        return contentView;
    }

    @Override
    protected void onBindViewModel(QMTLockIconComponentVM lockIconComponentVM) {
        if (lockIconComponentVM == null) {
            return;
        }

        setLockClickListener(lockIconComponentVM.getLockClickListener());
        mLockStateObserver = new OnDataChangedObserver<Boolean>() {
            // Captures the value present at bind time. A notification carrying that same reference
            // (== compares references here) is skipped and the capture is cleared to null, so only
            // later values reach startUnLockAnimation.
            Boolean originalValue = lockIconComponentVM.mLockStateField.get();

            @Override
            public void onDataChanged(@Nullable Boolean oldValue, @Nullable Boolean newValue) {
                if (originalValue == newValue) {
                    originalValue = null;
                } else {
                    startUnLockAnimation(newValue);
                }
            }
        };
        lockIconComponentVM.mLockStateField.addObserver(mLockStateObserver);
        mLockIconComponentVM = lockIconComponentVM;
    }

    @Override
    protected void onUnbindViewModel() {
        if (mLockIconComponentVM != null) {
            mLockIconComponentVM.mLockStateField.removeObserver(mLockStateObserver);
        }
        // Clearing the listener stops clicks on a view that is no longer bound.
        setLockClickListener(null);
    }

    protected void setImageResource() {
        if (mLock == null) {
            return;
        }
        mLock.setImageResource(R.drawable.qmt_player_surface_unlock);
    }
}
