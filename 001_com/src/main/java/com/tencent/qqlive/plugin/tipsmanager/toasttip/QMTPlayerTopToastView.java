/*
 * Builds the view shown for a top toast: a bar with centered content, inflated from a layout,
 * holding one text view and pinned to the top of a ConstraintLayout parent. Callers set the text
 * and the horizontal padding. The default layout params built at creation can be restored later.
 */
package com.tencent.qqlive.plugin.tipsmanager.toasttip;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.tipsmanager.R;
import com.tencent.qqlive.utils.AndroidUtils;

import app.util.DisplayUtils;

/**
 * Toast View的托管类
 */
public class QMTPlayerTopToastView extends LinearLayout {

    private ConstraintLayout.LayoutParams mDefaultLayoutParams;
    TextView mTextView;
    public QMTPlayerTopToastView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.tipsmanager_toast, this);
        mTextView = view.findViewById(R.id.content_text);
        setBackgroundResource(R.drawable.player_mask_top);
        setGravity(Gravity.CENTER);
        // Full parent width and 52 dp high, anchored to the parent's top and left edges. It is
        // kept in a field so resetLayoutParams can put it back after other params were set.
        mDefaultLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 52));
        mDefaultLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        mDefaultLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(mDefaultLayoutParams);
        int padding = DisplayUtils.dpToPx(60.0F);
        setPadding(padding, 0, padding, 0);
    }

    private void setSpannableString(SpannableString string) {
        mTextView.setText(string);
        // LinkMovementMethod lets clickable spans in the text react to taps; the transparent
        // highlight hides the colored box that is shown while a span is pressed.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setHighlightColor(AndroidUtils.getColor(R.color.transparent));
    }

    public void resetLayoutParams() {
        setLayoutParams(mDefaultLayoutParams);
    }

    public void setText(CharSequence sequence) {
        // A SpannableStringBuilder is not a SpannableString, so it takes the plain branch: its
        // spans still render, but no link handling is set.
        if (sequence instanceof SpannableString) {
            setSpannableString((SpannableString) sequence);
        }else {
            mTextView.setText(sequence);
        }
    }

    public void setSmallScreen(boolean isSmallScreen) {
        // Small screens get 60 dp on each side and other screens 100 dp, so the wider layout keeps
        // the text further from the edges.
        int padding = isSmallScreen ? DisplayUtils.dpToPx(60.0F) : DisplayUtils.dpToPx(100.0F);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
