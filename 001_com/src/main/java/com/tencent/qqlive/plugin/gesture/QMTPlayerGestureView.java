/*
 * Creates the PlayerGestureView that fills the player layer and installs each new chain head into
 * it. The view model's observable drives this: when its value changes to a non-null chain, every
 * node gets the view through installView and the view routes touches to that head.
 */
package com.tencent.qqlive.plugin.gesture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

/**
 * 实际完成手势插入操作
 */
public class QMTPlayerGestureView extends VMTBaseView<QMTPlayerGestureViewModel> {
    private static final String TAG = "QMTPlayerGestureView";

    private PlayerGestureView mGestureView;
    private OnDataChangedObserver<GestureChain> mGestureChainObserver;

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Zero width and height with all four edges constrained to the parent makes
        // ConstraintLayout stretch the view to fill the parent.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0,0);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        mGestureView = new PlayerGestureView(parent.getContext());
        mGestureView.setLayoutParams(layoutParams);
        return mGestureView;
    }

    @Override
    protected void onBindViewModel(QMTPlayerGestureViewModel viewModel) {
        mGestureChainObserver = new OnDataChangedObserver<GestureChain>() {
            @Override
            public void onDataChanged(GestureChain prev, GestureChain current) {
                // A null head, or a change that arrives before the view exists, is skipped, which
                // leaves the previous chain installed.
                if(current != null && mGestureView != null) {
                    current.installView(mGestureView);
                    mGestureView.installController(current);
                }
            }
        };

        viewModel.mCheckGestureChain.addObserver(mGestureChainObserver);
    }

    @Override
    protected void onUnbindViewModel() {
        mGestureChainObserver = null;
    }
}
