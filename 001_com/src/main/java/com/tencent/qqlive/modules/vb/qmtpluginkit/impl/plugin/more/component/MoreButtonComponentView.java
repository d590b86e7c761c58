/*
 * Inflates the more-button view and wires its click handler from the bound
 * MoreButtonComponentViewModel. Binding sets the view model's more-click listener on the root view
 * and unbinding clears it, so taps reach a view model only while it is bound. Inflation also
 * caches the tag row, color tag and speed text views.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.component;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.R;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class MoreButtonComponentView extends VMTBaseView<MoreButtonComponentViewModel> {

    /**
     * Found by id in onCreateView and null until then.
     */
    protected LinearLayout mLayoutTag;
    protected ImageView mColorTag;
    protected TextView mSpeedTextView;

    /**
     * Returns the existing view when there is one, so the layout is inflated once. Inflation uses
     * attachToRoot false, which leaves adding the view to viewGroup to the caller.
     */
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        if (getView() != null) {
            return getView();
        } else {
            View v = inflater.inflate(R.layout.qmt_component_bottombar_more_button, viewGroup, false);
            mLayoutTag = v.findViewById(R.id.layout_tag);
            mColorTag = v.findViewById(R.id.color_tag);
            mSpeedTextView = v.findViewById(R.id.speed_text_view);
            return v;
        }
    }

    @Override
    protected void onBindViewModel(MoreButtonComponentViewModel viewModel) {
        //更多按钮点击事件
        setOnClickListener(viewModel.getMoreClickListener());
    }

    @Override
    protected void onUnbindViewModel() {
        // Passing null removes the listener the bound view model supplied, so a later tap cannot
        // call into an unbound view model.
        setOnClickListener(null);
    }

    /**
     * Does nothing before the view exists, so binding before onCreateView sets no listener.
     */
    private void setOnClickListener(View.OnClickListener listener) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    private void setColorTag(String type) {
        if (mColorTag == null) {
            return;
        }
        if (type.equals("DEFAULT")) {
            mColorTag.setVisibility(View.GONE);
        } else {
            mColorTag.setVisibility((View.VISIBLE));
        }
        updateLayoutTagGravity();
    }

    private void updateLayoutTagGravity() {
        if (mLayoutTag != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutTag.getLayoutParams();
            if (mColorTag.getVisibility() == View.VISIBLE && mSpeedTextView.getVisibility() == View.VISIBLE) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            }
            mLayoutTag.requestLayout();
        }
    }

}
