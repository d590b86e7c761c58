/*
 * A centered LinearLayout that wraps one TextView from the layout given by getLayoutId(). Its
 * text, drawable, padding and clickable-text setters all delegate to that TextView. A subclass may
 * override getLayoutId to use another layout, which must still contain content_text. init runs
 * from the constructor, so such an override executes before the subclass's own fields are
 * assigned.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodoubletap;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.utils.AndroidUtils;

import app.util.DisplayUtils;

public class ToastView extends LinearLayout {
    protected TextView mTextView;

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root adds the layout's views as children of this
        // LinearLayout.
        View rootView = inflater.inflate(getLayoutId(), this);
        // Every setter below dereferences mTextView, so the inflated layout must provide
        // content_text.
        mTextView = rootView.findViewById(R.id.content_text);
    }

    public void initCommonToastStyle() {
        setBackgroundResource(R.drawable.qqlive_toast_bg);

        // Vertical and horizontal padding come from the spacedp_15 and spacedp_20 theme
        // attributes. 30 and 40 are passed as the second argument.
        int vPadding = DisplayUtils.getStyledDimension(new int[]{R.attr.spacedp_15}, 30);
        int hPadding = DisplayUtils.getStyledDimension(new int[]{R.attr.spacedp_20}, 40);
        mTextView.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    protected int getLayoutId() {
        return R.layout.ona_qqlive_toast_ui_layout;
    }

    public void setText(int resId) {
        // Resolves the string resource, then uses the CharSequence overload.
        String text = getContext().getResources().getString(resId);
        setText(text);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * Java chooses this overload at compile time for arguments typed as Spanned. It has the same
     * effect as the CharSequence version.
     */
    public void setText(Spanned text) {
        mTextView.setText(text);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top,
                                                        int right, int bottom) {
        mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setCompoundDrawablePadding(int padding) {
        mTextView.setCompoundDrawablePadding(padding);
    }

    public void setClickableSpan(CharSequence clickString) {
        mTextView.setText(clickString);
        // LinkMovementMethod makes ClickableSpans in the text respond to taps. The transparent
        // highlight removes the colored background shown while a link is pressed.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setHighlightColor(AndroidUtils.getColor(com.tencent.qqlive.plugin.gesture.R.color.transparent));
    }
}
