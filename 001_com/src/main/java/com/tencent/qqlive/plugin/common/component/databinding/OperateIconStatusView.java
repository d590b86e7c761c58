/*
 * Custom layout that draws one IconStatus as an icon image with a text label. It inflates its own
 * children once at construction. refreshView then picks one StatusResource from the status flags
 * and pushes its title, color and image into those children. It keeps no status of its own, so
 * every call redraws entirely from the status passed in.
 */
package com.tencent.qqlive.plugin.common.component.databinding;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.common.R;

import app.util.ColorUtils;

public class OperateIconStatusView extends ConstraintLayout {

    private View mLayout;
    private ImageView mIconView;
    private TextView  mTextView;

    public OperateIconStatusView(Context context) {
        super(context);
        initView(context);
    }

    public OperateIconStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OperateIconStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context){
        // With attachToRoot true, inflate returns this view itself, so the children are looked up
        // under it.
        mLayout = LayoutInflater.from(context).inflate(R.layout.qmt_operate_button,this, true);
        mIconView = mLayout.findViewById(R.id.operate_icon);
        mTextView = mLayout.findViewById(R.id.operate_text);
    }

    public void refreshView(IconStatus othersIconStatus) {
        if (othersIconStatus == null) {
            return;
        }

        // Disabled beats selected, and a state whose resource is null falls back to normalRes.
        // Example: with isDisabled and isSelected both true and disableRes null, normalRes is
        // drawn, not selectedRes.
        IconStatus.StatusResource resource = othersIconStatus.normalRes;
        if (othersIconStatus.isDisabled()) {
            if (othersIconStatus.disableRes != null) {
                resource = othersIconStatus.disableRes;
            }
        } else if (othersIconStatus.isSelected()) {
            if (othersIconStatus.selectedRes != null) {
                resource = othersIconStatus.selectedRes;
            }
        }

        // An empty or null title borrows the normal title, so normalRes must be non-null whenever
        // this fallback or the one above is taken.
        String text;
        if (TextUtils.isEmpty(resource.title)) {
            text = othersIconStatus.normalRes.title;
        } else {
            text = resource.title;
        }

        mTextView.setText(text);
        mTextView.setTextColor(ColorUtils.getColor(resource.titleColor));
        mIconView.setImageResource(resource.imageRes);
    }

}
