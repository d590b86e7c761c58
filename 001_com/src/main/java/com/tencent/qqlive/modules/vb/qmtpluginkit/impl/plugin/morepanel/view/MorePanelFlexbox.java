/*
 * Flexbox that orders its children by the index passed to addView rather than by current position.
 * Each child is tagged with the index it asked for and is inserted after every existing child
 * whose tag is not larger.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.R;
import com.tencent.qqlive.plugin.common.view.FlexboxLayout;

/**
 * 更多面板使用 FlexboxLayout，且需要按照配置的 index 进行插入
 */
public class MorePanelFlexbox extends FlexboxLayout {
    private  static final String PANEL_INDEX = "panel_index";

    public MorePanelFlexbox(Context context) {
        super(context);
    }

    public MorePanelFlexbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MorePanelFlexbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scans backwards and returns the slot after the first child whose tag is <= index, or 0 if
     * every tag is larger or there are no children. Example: tags [1,3,5] with index 4 give 2,
     * between 3 and 5. Every child must carry the panel_index tag.
     */
    private int getRealIndex(View view, int index) {
        int realIndex = getChildCount();
        int startIndex = getChildCount() - 1;
        for (int i = startIndex; i >= 0; i--) {
            int addedViewIndex = (int) getChildAt(i).getTag(R.id.panel_index);
            if (index < addedViewIndex) {
                realIndex = i;
            } else {
                realIndex = i + 1;
                break;
            }
        }
        return realIndex;
    }

    @Override
    public void addView(View child, int index) {
        // The tag is set before the lookup, but the child is not yet added, so getRealIndex
        // compares only against existing children.
        child.setTag(R.id.panel_index, index);
        int realIndex = getRealIndex(child, index);
        super.addView(child, realIndex);
    }
}
