/*
 * Builds a single-line, centered, white-text toast view on a fixed background, taking its default
 * text and optional start icon from a ToastType.
 */
package com.tencent.qqlive.plugin.networkinterrupt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.qqlive.plugin.networkinterrupt.R;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsLayoutParamHelper;

/**
 * Toast提示 生成view
 */

public class NetworkToastTips {

    /**
     * 创建Toast展示 view信息
     * @param context 上下文
     * @param toastType 展示的文字和icon类型
     * @param text 展示的文字 null使用 {@link ToastType} 默认的
     */
    public static TextView createToastView(Context context, ToastType toastType, String text) {
        TextView tv = new TextView(context);
        // Only null falls back to the type's text; an empty string is kept as is and shows an
        // empty toast.
        if (text == null) {
            text = toastType.getText();
        }
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setLines(1);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setBackgroundResource(R.drawable.network_interrupt_toast_bg);
        // A start drawable of -1 means no icon, so null is passed and no compound drawable is
        // drawn; any other value is loaded as a drawable resource.
        Drawable left = toastType.getDrawableStart() == -1? null:
                tv.getContext().getDrawable(toastType.getDrawableStart());
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(left,null,null,null);
        // Layout params come from the tips manager helper, so callers can add the view without
        // setting their own.
        tv.setLayoutParams(QMTTipsLayoutParamHelper.centerLayoutParam());
        return tv;
    }
}
