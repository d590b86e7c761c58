/*
 * A toggle view for repeat play: it inflates a layout with an icon and a label, then recolors both
 * for the on, off or disabled look. updateState picks the selected or default tint, but only while
 * the view is enabled. setEnabled(false) paints the disabled look at once, and that look stays in
 * place until the view is enabled again and updateState runs.
 */
package com.tencent.qqlive.plugin.repeatplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.qqlive.plugin.common.QMTShareConstant;

import app.util.ColorUtils;
import app.util.DisplayUtils;

public class QMTRepeatPlayButton extends FrameLayout {
    private View mLayout;
    private ImageButton mIconView;
    private TextView mTextView;

    public QMTRepeatPlayButton(Context context, boolean isOnlyOneScreen) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        // With attachToRoot true, inflate returns the root, so mLayout is this FrameLayout itself
        // and the lookups below search its inflated children.
        mLayout = LayoutInflater.from(context).inflate(R.layout.qmt_repeat_button, this, true);
        mIconView = mLayout.findViewById(R.id.repeat_icon);
        mTextView = mLayout.findViewById(R.id.repeat_text);
    }

    /**
     * isRepeat must not be null, because it is unboxed at the branch below.
     */
    public void updateState(Boolean isRepeat) {
        Drawable repeatIcon;
        // Returning early keeps the disabled colors set by setEnabled(false) from being replaced
        // by the on or off look.
        if (!isEnabled()) {
            return;
        }
        if (isRepeat) {
            repeatIcon = DisplayUtils.getTintedDrawable(R.drawable.player_plug_in_loop_act_new, QMTShareConstant.ICON_COLOR_SELECTED);
            mTextView.setTextColor(ColorUtils.getColor(QMTShareConstant.TEXT_COLOR_SELECTED));
        } else {
            repeatIcon = DisplayUtils.getTintedDrawable(R.drawable.player_plug_in_loop_new, QMTShareConstant.ICON_COLOR_DEFAULT);
            mTextView.setTextColor(ColorUtils.getColor(QMTShareConstant.TEXT_COLOR_DEFAULT));
        }
        mIconView.setImageDrawable(repeatIcon);
    }


    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Only disabling repaints here; enabling keeps the disabled colors until the next
        // updateState call.
        if (!enable) {
            Drawable repeatIcon = DisplayUtils.getTintedDrawable(R.drawable.player_plug_in_loop_new, QMTShareConstant.ICON_COLOR_DISABLE);
            mTextView.setTextColor(ColorUtils.getColor(QMTShareConstant.TEXT_COLOR_DISABLE));
            mIconView.setImageDrawable(repeatIcon);
        }
    }
}
