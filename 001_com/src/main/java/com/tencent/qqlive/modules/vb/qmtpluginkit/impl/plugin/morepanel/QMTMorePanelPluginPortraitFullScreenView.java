/*
 * Portrait full-screen variant of the more panel view. It inflates a vertical layout and, unlike
 * the base view, applies the padding value to the top and bottom of more_root_layout while keeping
 * its left and right padding.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.R;

public class QMTMorePanelPluginPortraitFullScreenView extends QMTMorePanelPluginView {

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        if (getView() != null) {
            return getView();
        } else {
            return inflater.inflate(R.layout.qmt_plugin_more_panel_vertical_stream, viewGroup, false);
        }
    }

    @Override
    protected void supportNotchDisplay(Integer left) {
        View view = getView();
        if (view == null) {
            return;
        }
        ConstraintLayout rootLayout = view.findViewById(R.id.more_root_layout);
        if (rootLayout == null) {
            return;
        }

        // Null means 0. setPadding is called only when top or bottom differs: top 0 and bottom 30
        // with value 0 gives top 0 and bottom 0, with left and right unchanged.
        int padding = left == null ? 0 : left;
        int oldTop = rootLayout.getPaddingTop();
        int oldBottom = rootLayout.getPaddingBottom();
        if (oldTop != padding || oldBottom != padding) {
            int oldLeft = rootLayout.getPaddingLeft();
            int oldRight = rootLayout.getPaddingRight();
            rootLayout.setPadding(oldLeft, padding, oldRight, padding);
        }
    }


}
