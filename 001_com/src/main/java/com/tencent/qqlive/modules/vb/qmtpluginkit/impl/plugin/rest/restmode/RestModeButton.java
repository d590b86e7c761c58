/*
 * A compact rest button with an icon and a label that mirror the global rest state. refresh reads
 * the remaining duration, sets the label, decides enabled and selected on the TextView, then tints
 * the icon and text from those two flags. It runs once in the constructor and again on every
 * countdown tick. A supplier passed to setStateSupplier only takes effect at the next refresh.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.R;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.RestModeStateSupplier;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChangeMonitor;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeCountDownTimer;

import app.util.ColorUtils;
import app.util.DisplayUtils;

public class RestModeButton extends FrameLayout implements RestModeCountDownTimer.OnCountDownTimeListener {
    public RestModeButton(@NonNull Context context) {
        super(context);
        // Registers before the views are inflated; refresh returns early while mTextView is still
        // null.
        RestModeCountDownTimer.registerOnCountDownTimeListener(this);
        initView(context);
        refresh();
    }

    private void initView(Context context) {
        mLayout = LayoutInflater.from(context).inflate(R.layout.qmt_rest_button, this);
        mIconView = mLayout.findViewById(R.id.rest_mode_icon);
        mTextView = mLayout.findViewById(R.id.rest_mode_text);
    }

    private static final int ICON_COLOR_SELECTED = R.color.skin_cb;
    private static final int ICON_COLOR_DEFAULT = R.color.skin_c1;
    private static final int ICON_COLOR_DISABLE = R.color.old_kc5_30;
    private static final int TEXT_COLOR_SELECTED = R.color.skin_cb;
    private static final int TEXT_COLOR_DEFAULT = R.color.skin_c1;
    private static final int TEXT_COLOR_DISABLE = R.color.old_kc1_30;
    private View mLayout;
    private ImageButton mIconView;
    private TextView mTextView;
    private RestModeStateSupplier mStateSupplier;

    public void refresh() {
        if (mTextView == null) {
            return;
        }
        int duration = RestModeCountDownTimer.getRestDuration();
        updateText(duration);
        updateState();
        // Colors are read back from the TextView, so the decision made in updateState is the only
        // source for the tint.
        updateColor(mTextView.isEnabled(), mTextView.isSelected());
    }

    private void updateState() {
        // A null supplier counts as enabled; a disabled button is also forced to unselected.
        if (mStateSupplier != null && !mStateSupplier.isEnable()){
            mTextView.setEnabled(false);
            mTextView.setSelected(false);
        } else {
            mTextView.setEnabled(true);
            // Selected in any mode other than MODE_UN_REST and MODE_RESTING.
            boolean isSelected = RestModeChangeMonitor.getCurrentMode() != RestModeChangeMonitor.MODE_UN_REST &&
                    RestModeChangeMonitor.getCurrentMode() != RestModeChangeMonitor.MODE_RESTING;

            // mode 2 counts down: only selected while time remains
            if (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_EXACTLY
                    && RestModeCountDownTimer.getRestDuration() <= 0) {
                // For example, if the countdown reaches 0 while the mode is still MODE_EXACTLY,
                // the button is shown unselected.
                isSelected = false;
            }

            mTextView.setSelected(isSelected);
        }
    }

    /**
     * Disabled takes priority over selected, so there are three combinations: disabled, selected
     * and default.
     */
    private void updateColor(boolean isEnabled, boolean isSelected) {
        Drawable drawable = null;
        if (!isEnabled) {
            drawable = DisplayUtils.getTintedDrawable(R.drawable.player_plug_in_rest_new, ICON_COLOR_DISABLE);
            mTextView.setTextColor(ColorUtils.getColor(TEXT_COLOR_DISABLE));
        } else {
            if (isSelected) {
                drawable = DisplayUtils.getTintedDrawable(R.drawable.player_plug_in_rest_new, ICON_COLOR_SELECTED);
                mTextView.setTextColor(ColorUtils.getColor(TEXT_COLOR_SELECTED));
            } else {
                drawable = DisplayUtils.getTintedDrawable(R.drawable.player_plug_in_rest_new, ICON_COLOR_DEFAULT);
                mTextView.setTextColor(ColorUtils.getColor(TEXT_COLOR_DEFAULT));
            }
        }
        mIconView.setImageDrawable(drawable);
    }

    @Override
    public void onTime(int restDuration) {
        refresh();
    }

    public void setStateSupplier(RestModeStateSupplier stateSupplier) {
        // Nothing is redrawn here; the new supplier is applied on the next refresh or tick.
        mStateSupplier = stateSupplier;
    }

    protected void updateText(int restDuration) {
        // A countdown is shown only in MODE_EXACTLY with time left. For example, restDuration 0
        // falls back to the rest_mode text.
        if (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_EXACTLY && restDuration > 0) {
            mTextView.setText(RestModeCountDownTimer.formatDurationTime(restDuration));
        } else {
            mTextView.setText(R.string.rest_mode);
        }
    }

}
