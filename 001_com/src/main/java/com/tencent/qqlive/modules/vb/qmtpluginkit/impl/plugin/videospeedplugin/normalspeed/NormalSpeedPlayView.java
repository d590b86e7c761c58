/*
 * Hosts a NormalSpeedChoiceView inside the player view framework and connects it to an
 * ISpeedPlayDis taken from the bound view model. onCreateView creates the choice view;
 * onBindViewModel then builds its buttons, registers this class as the tap listener and subscribes
 * to the model's refresh and wrap fields. Taps flow back through onSpeedPlayChoiceChange to the
 * ISpeedPlayDis; onUnbindViewModel removes the subscriptions and drops the references.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.playrate.ISpeedChoiceChangeListener;
import com.tencent.qqlive.plugin.playrate.ISpeedPlayDis;

public class NormalSpeedPlayView extends VMTBaseView<NormalSpeedPlayViewModel> implements ISpeedChoiceChangeListener {
    private NormalSpeedChoiceView mSpeedPlayChoiceView;
    private ISpeedPlayDis mVideoDetailSpeedPlayDis;

    private NormalSpeedPlayViewModel mNormalSpeedPlayViewModel;

    /**
     * The posted Boolean is ignored; any update rebuilds the 2x/3x buttons from the current
     * casting state and max TV speed, then highlights the current rate.
     */
    private final Observer<Boolean> mOnRefreshListenerObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean refresh) {
            if (null != mSpeedPlayChoiceView && mVideoDetailSpeedPlayDis != null) {
                mSpeedPlayChoiceView.initSpeedButtons(mVideoDetailSpeedPlayDis.isDlnaCasting(), mVideoDetailSpeedPlayDis.getMaxTVSpeed());
                mSpeedPlayChoiceView.setSpeedPlayChoice(mVideoDetailSpeedPlayDis.getPlaySpeedRatio(), false);
            }
        }
    };
    private final Observer<Integer> mMultiWrapListenerObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer flexWrap) {
            if (null != mSpeedPlayChoiceView) {
                // The wrap mode pushed by setMultiWrap on the model overrides the WRAP set in the
                // big-style initView.
                mSpeedPlayChoiceView.setFlexWrap(flexWrap);
            }
        }
    };

    private void initChoiceView() {
        // Always the big-style layout. mSpeedPlayChoiceView is used without a null check, so
        // onCreateView must have run before binding.
        mSpeedPlayChoiceView.initView(false);
        mSpeedPlayChoiceView.initSpeedButtons(mVideoDetailSpeedPlayDis.isDlnaCasting(), mVideoDetailSpeedPlayDis.getMaxTVSpeed());
        mSpeedPlayChoiceView.setSpeedChoiceChangeListener(this);
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Reuses the existing view so repeated calls keep a single choice view.
        if (getView() != null) {
            return getView();
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSpeedPlayChoiceView = new NormalSpeedChoiceView(parent.getContext());
        mSpeedPlayChoiceView.setLayoutParams(params);
        return mSpeedPlayChoiceView;
    }

    @Override
    protected void onUnbindViewModel() {
        if (mNormalSpeedPlayViewModel != null) {
            // Observers were added with observeForever, so they stay attached until removed here.
            mNormalSpeedPlayViewModel.mNormalSpeedRefreshField.removeObserver(mOnRefreshListenerObserver);
            mNormalSpeedPlayViewModel.multiWrapField.removeObserver(mMultiWrapListenerObserver);
        }
        mNormalSpeedPlayViewModel = null;
        mVideoDetailSpeedPlayDis = null;
    }

    @Override
    protected void onBindViewModel(NormalSpeedPlayViewModel viewModel) {
        // A model without an ISpeedPlayDis is not bound at all: no buttons are built and no
        // observers are added.
        if (null != viewModel && null != viewModel.mVideoDetailSpeedPlayDis) {
            this.mNormalSpeedPlayViewModel = viewModel;
            this.mVideoDetailSpeedPlayDis = viewModel.mVideoDetailSpeedPlayDis;

            initChoiceView();

            mNormalSpeedPlayViewModel.mNormalSpeedRefreshField.observeForever(mOnRefreshListenerObserver);
            mNormalSpeedPlayViewModel.multiWrapField.observeForever(mMultiWrapListenerObserver);
        }
    }

    /**
     * 选择倍速回调
     *
     * @param speedPlayItem 倍速值
     */
    @Override
    public void onSpeedPlayChoiceChange(float speedPlayItem) {
        if (mVideoDetailSpeedPlayDis == null) {
            return;
        }
        float playSpeedRatio = mVideoDetailSpeedPlayDis.getPlaySpeedRatio();
        // Tapping the rate already in effect is not forwarded, e.g. tapping 1x while playing at 1x
        // does nothing.
        if (speedPlayItem != playSpeedRatio) {
            mVideoDetailSpeedPlayDis.onSpeedPlayChoiceChange(speedPlayItem);
        }
    }
}
