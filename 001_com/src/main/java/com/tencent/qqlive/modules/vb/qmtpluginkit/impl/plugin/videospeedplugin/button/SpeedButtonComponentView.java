/*
 * Shows the current playback speed as the text of a button and passes its clicks on. Binding
 * registers an observer on the view model's speed field and installs its click listener. Each new
 * speed value rewrites the text, and unbinding removes both the observer and the listener.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.button;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.R;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.utils.AndroidUtils;

public class SpeedButtonComponentView extends VMTBaseView<SpeedButtonComponentViewModel> {

    private SpeedButtonComponentViewModel mSpeedButtonComponentViewModel;
    /**
     * Kept in a final field so that removeObserver receives the same instance that observeForever
     * registered.
     */
    private final Observer<Float> mOnSpeedValueObserver = this::updateSpeedText;

    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = getView();
        if (view != null) {
            return view;
        }

        return inflater.inflate(R.layout.qmt_component_bottombar_speed, parent, false);
    }

    @Override
    protected void onBindViewModel(SpeedButtonComponentViewModel speedButtonComponentViewModel) {
        if (speedButtonComponentViewModel != null) {
            mSpeedButtonComponentViewModel = speedButtonComponentViewModel;
            // observeForever is not tied to any lifecycle, so onUnbindViewModel has to remove the
            // observer or the view keeps receiving updates.
            speedButtonComponentViewModel.mSpeedValueField.observeForever(mOnSpeedValueObserver);
            setOnClickListener(speedButtonComponentViewModel.mOnClickListener);
        }
    }

    @Override
    protected void onUnbindViewModel() {
        if (mSpeedButtonComponentViewModel != null) {
            mSpeedButtonComponentViewModel.mSpeedValueField.removeObserver(mOnSpeedValueObserver);
        }
        setOnClickListener(null);
    }

    private void setOnClickListener(View.OnClickListener onClickListener) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(onClickListener);
    }

    @SuppressLint("SetTextI18n")
    private void updateSpeedText(float currentSpeed) {
        // Updates are ignored unless the inflated root is a TextView.
        if (!(getView() instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) getView();
        // A tolerance of 0.001 treats values such as 1.0005 as normal speed, which shows the
        // multi_speed string instead of a number.
        if (Math.abs(currentSpeed - 1f) < 0.001) {
            textView.setText(AndroidUtils.getStringSafe(R.string.multi_speed));
        } else {
            // 整数倍速不显示小数
            if (AndroidUtils.floatsEqual(currentSpeed % 1.0f, 0.0f)) {
                textView.setText((int)currentSpeed + "X");
            } else {
                textView.setText(currentSpeed + "X");
            }
        }
    }
}
