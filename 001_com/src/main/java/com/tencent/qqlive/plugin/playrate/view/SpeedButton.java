/*
 * A compound button with an icon and a label that shows the playback speed in one of three looks:
 * default, selected (any non-default speed) or disabled. updateIcon does nothing while the button
 * is disabled. To leave the disabled look, a caller must re-enable the button and then call
 * updateIcon again. setEnabled(false) replaces the label with a fixed string and applies the
 * disabled colors.
 */
package com.tencent.qqlive.plugin.playrate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.plugin.common.QMTShareConstant;
import com.tencent.qqlive.plugin.common.QMTSpeedConstant;
import com.tencent.qqlive.plugin.playrate.R;
import com.tencent.qqlive.utils.AndroidUtils;

import app.util.ColorUtils;
import app.util.DisplayUtils;

public class SpeedButton extends FrameLayout {

    private TextView mTextView;
    private ImageButton mIconView;
    private View mLayout;
    public static final String PLAYSPEED = "playspeed";
    public static final String PLAYSPEED_TYPE = "playspeed_type";
    public static final String SHARE_CHNL_FULLSCREEN = "is_fullscreen";

    public SpeedButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With this as root, inflate attaches the layout and returns the button itself, so both
        // lookups search its children.
        mLayout = LayoutInflater.from(context).inflate(R.layout.qmt_speed_button, this);
        mIconView = mLayout.findViewById(R.id.speed_play_icon);
        mTextView = mLayout.findViewById(R.id.speed_play_text);
    }

    private void updateTextColorAndDrawable(int normalColor, int textColorId,
                                            int imgId) {
        // If the tinted drawable cannot be built, the text color and the icon are both left as
        // they were.
        Drawable drawable = DisplayUtils.getTintedDrawable(imgId, normalColor);
        if (drawable != null) {
            mTextView.setTextColor(ColorUtils.getColor(textColorId));
            mIconView.setImageDrawable(drawable);
        }
    }

    public void updateIcon(float speed) {
        // Keeps the label and colors that setEnabled(false) applied.
        if (!isEnabled()) {
            return;
        }
        // For a non-default speed, the button is marked selected and the speed_playing string,
        // formatted with the speed, is appended to the speed text. For example, 1.5 shows its
        // speed text plus that suffix, while the default speed shows its speed text alone.
        boolean isNormal = QMTSpeedConstant.isDefaultSpeed(speed);
        setSelected(!isNormal);
        String speedPlayText = AndroidUtils.getStringSafe(
                QMTSpeedConstant.getSpeedText(speed));
        if (!isNormal) {
            speedPlayText += AndroidUtils.getString(R.string.speed_playing, speed);
        }
        mTextView.setText(speedPlayText);
        int normalColor = isNormal ? QMTShareConstant.ICON_COLOR_DEFAULT : QMTShareConstant.ICON_COLOR_SELECTED;
        int textColorId = isNormal ? QMTShareConstant.TEXT_COLOR_DEFAULT : QMTShareConstant.TEXT_COLOR_SELECTED;
        updateTextColorAndDrawable(normalColor, textColorId, R.drawable.player_plug_in_speed_small_new);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling only changes the state; the speed look comes back on the next updateIcon call.
        super.setEnabled(enabled);
        if (!enabled) {
            mTextView.setText(R.string.control_btn_play_speed);
            updateTextColorAndDrawable(QMTShareConstant.ICON_COLOR_DISABLE,
                    QMTShareConstant.TEXT_COLOR_DISABLE, R.drawable.player_plug_in_speed_small_new);
        }
    }
}
