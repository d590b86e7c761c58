/*
 * Builds fresh ConstraintLayout params for placing a tip inside its parent: wrap-content tips
 * pinned to the top, centre or bottom, and a match-parent variant that fills it. Each call returns
 * a new object, so a caller can adjust its params without touching those of other tips.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import androidx.constraintlayout.widget.ConstraintLayout;

public class QMTTipsLayoutParamHelper {

    public static ConstraintLayout.LayoutParams topLayoutParam() {
        ConstraintLayout.LayoutParams topLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Constraining both left and right to the parent centres the wrap-content tip
        // horizontally, and the top constraint alone holds it at the top edge.
        topLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        topLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        topLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        return topLayoutParams;
    }

    public static ConstraintLayout.LayoutParams centerLayoutParam() {
        ConstraintLayout.LayoutParams centerLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // All four sides constrained to the parent with wrap-content size centre the tip both
        // horizontally and vertically.
        centerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return centerLayoutParams;
    }

    public static ConstraintLayout.LayoutParams bottomLayoutParam() {
        ConstraintLayout.LayoutParams bottomLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Left and right centre the tip across the width, and only the bottom constraint pins it,
        // so it sits against the bottom edge.
        bottomLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        bottomLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        bottomLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return bottomLayoutParams;
    }

    public static ConstraintLayout.LayoutParams fullScreenLayoutParam() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT size the four constraints bind the view to the parent's edges, so it
        // covers the whole parent.
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        return layoutParams;
    }
}
